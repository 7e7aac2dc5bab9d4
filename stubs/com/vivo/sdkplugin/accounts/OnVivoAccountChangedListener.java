/*
 * Stand-in for the vivo union SDK, a sign-in and billing service that cannot be had here. Sign-in
 * answers with this device's signed-in account; billing answers unpaid (cancelled) unless a test
 * sets the next result.
 */
package com.vivo.sdkplugin.accounts;

public interface OnVivoAccountChangedListener {
	void onAccountLogin(String name, String openid, String authtoken);

	void onAccountRemove(boolean removed);

	void onAccountLoginCancled();
}
