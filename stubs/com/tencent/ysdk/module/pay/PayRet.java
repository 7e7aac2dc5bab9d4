/*
 * Stand-in for Tencent YSDK, a sign-in and billing service that cannot be had here. Sign-in answers
 * with this device's QQ or WeChat account; billing (recharge) answers unpaid: the player cancels.
 */
package com.tencent.ysdk.module.pay;

import com.tencent.ysdk.framework.common.BaseRet;

public class PayRet extends BaseRet {
	public int payState = -1;

	@Override
	public String toString() {
		return "ret=" + ret + " flag=" + flag + " payState=" + payState;
	}
}
