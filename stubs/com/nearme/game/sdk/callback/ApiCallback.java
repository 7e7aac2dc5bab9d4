/*
 * Stand-in for the Oppo (nearme) game center SDK, a sign-in and billing service that cannot be had
 * here. Sign-in answers with this device's signed-in account; billing answers unpaid (cancelled)
 * unless a test sets the next result.
 */
package com.nearme.game.sdk.callback;

public interface ApiCallback {
	void onSuccess(String resultMsg);

	void onFailure(String resultMsg, int resultCode);
}
