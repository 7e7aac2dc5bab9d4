/*
 * Stand-in for Tencent YSDK, a sign-in and billing service that cannot be had here. Sign-in answers
 * with this device's QQ or WeChat account; billing (recharge) answers unpaid: the player cancels.
 */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
	None, QQ, WX;

	public int val() {
		return ordinal();
	}

	public static ePlatform getEnum(int platform) {
		return platform > 0 && platform < values().length ? values()[platform] : None;
	}
}
