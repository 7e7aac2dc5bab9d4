/*
 * Stand-in for Tencent YSDK, a sign-in and billing service that cannot be had here. Sign-in answers
 * with this device's QQ or WeChat account; billing (recharge) answers unpaid: the player cancels.
 */
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
	String OnCrashExtMessageNotify();

	byte[] OnCrashExtDataNotify();
}
