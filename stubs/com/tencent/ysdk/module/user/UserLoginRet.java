/*
 * Stand-in for Tencent YSDK, a sign-in and billing service that cannot be had here. Sign-in answers
 * with this device's QQ or WeChat account; billing (recharge) answers unpaid: the player cancels.
 */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;

public class UserLoginRet extends BaseRet {
	public String open_id = "";
	public String pf = "";
	public String pf_key = "";
	private String payToken = "";
	private String accessToken = "";

	public void setTokens(String payToken, String accessToken) {
		this.payToken = payToken;
		this.accessToken = accessToken;
	}

	public String getPayToken() {
		return payToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
