/*
 * Stand-in for the Xiaomi game center SDK, a sign-in and billing service that cannot be had here.
 * Sign-in answers with this device's signed-in account; billing answers unpaid (cancelled) unless a
 * test sets the next result.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
	private String appId;
	private String appKey;
	private MiAppType appType;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAppType(MiAppType appType) {
		this.appType = appType;
	}

	@Override
	public String toString() {
		return "appId=" + appId + " type=" + appType;
	}
}
