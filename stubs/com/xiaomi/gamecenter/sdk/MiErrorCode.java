/*
 * Stand-in for the Xiaomi game center SDK, a sign-in and billing service that cannot be had here.
 * Sign-in answers with this device's signed-in account; billing answers unpaid (cancelled) unless a
 * test sets the next result.
 */
package com.xiaomi.gamecenter.sdk;

/** The result codes that the stand-in answers with. */
public class MiErrorCode {
	public static final int SUCCESS = 0;
	public static final int LOGIN_CANCEL = -12;
	public static final int PAY_FAILURE = -18003;
	public static final int PAY_CANCEL = -18004;
}
