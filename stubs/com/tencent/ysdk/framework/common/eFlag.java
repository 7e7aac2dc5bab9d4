/*
 * Stand-in for Tencent YSDK, a sign-in and billing service that cannot be had here. Sign-in answers
 * with this device's QQ or WeChat account; billing (recharge) answers unpaid: the player cancels.
 */
package com.tencent.ysdk.framework.common;

/** The flags that the stand-in answers with. */
public class eFlag {
	public static final int SUCC = 0;
	public static final int NOT_LOGGED_IN = 3100;
	public static final int WAKEUP_NEED_LOGIN = 3301;
	public static final int WAKEUP_SAME_ACCOUNT = 3302;
	public static final int WAKEUP_DIFFERENT_ACCOUNT = 3303;
	public static final int PAY_USER_CANCEL = 4001;
}
