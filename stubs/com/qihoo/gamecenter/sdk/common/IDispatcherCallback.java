/*
 * Stand-in for the 360 game center SDK, a sign-in and billing service that cannot be had here.
 * Sign-in answers with this device's signed-in account; billing answers unpaid (cancelled) unless a
 * test sets the next result.
 */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
