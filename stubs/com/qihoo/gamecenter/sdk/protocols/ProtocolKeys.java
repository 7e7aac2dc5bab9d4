/*
 * Stand-in for the 360 game center SDK, a sign-in and billing service that cannot be had here.
 * Sign-in answers with this device's signed-in account; billing answers unpaid (cancelled) unless a
 * test sets the next result.
 */
package com.qihoo.gamecenter.sdk.protocols;

/** The intent keys that the stand-in's pages read. */
public class ProtocolKeys {
	public static final String FUNCTION_CODE = "function_code";
	public static final String AMOUNT = "amount";
}
