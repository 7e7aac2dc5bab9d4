/*
 * Stand-in for the vivo union SDK, a sign-in and billing service that cannot be had here. Sign-in
 * answers with this device's signed-in account; billing answers unpaid (cancelled) unless a test
 * sets the next result.
 */
package com.vivo.sdkplugin.aidl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.bbk.payment.payment.OnVivoPayResultListener;
import com.vivo.sdkplugin.accounts.OnVivoAccountChangedListener;

import java.util.ArrayList;

public class VivoUnionManager {
	public static final String PAY_SUCCESS = "9000";
	public static final String PAY_CANCELLED = "6001";
	private static boolean nextLoginCancelled = false;
	private static String nextPayCode = PAY_CANCELLED;
	private final ArrayList<OnVivoAccountChangedListener> accountListeners = new ArrayList<OnVivoAccountChangedListener>();
	private final ArrayList<OnVivoPayResultListener> payListeners = new ArrayList<OnVivoPayResultListener>();

	public VivoUnionManager(Context context) {
	}

	/** For tests: the player cancels the next login. */
	public static void cancelNextLogin() {
		nextLoginCancelled = true;
	}

	/** For tests: the result code that the next payment answers. */
	public static void setNextPayCode(String code) {
		nextPayCode = code;
	}

	public void registVivoAccountChangeListener(OnVivoAccountChangedListener listener) {
		accountListeners.add(listener);
	}

	public void unRegistVivoAccountChangeListener(OnVivoAccountChangedListener listener) {
		accountListeners.remove(listener);
	}

	public void initVivoPaymentAndRecharge(Activity activity, OnVivoPayResultListener listener) {
		payListeners.add(listener);
	}

	public void cancelVivoPaymentAndRecharge(OnVivoPayResultListener listener) {
		payListeners.remove(listener);
	}

	public void bindUnionService() {
		Log.i("StandIn", "VivoUnionManager.bindUnionService");
	}

	public void startLogin(String appId) {
		boolean cancelled = nextLoginCancelled;
		nextLoginCancelled = false;
		Log.i("StandIn", "VivoUnionManager.startLogin " + appId + (cancelled ? " -> cancelled" : "")
				+ " to " + accountListeners.size() + " listeners");
		for (OnVivoAccountChangedListener listener : new ArrayList<OnVivoAccountChangedListener>(accountListeners)) {
			if (cancelled) {
				listener.onAccountLoginCancled();
			} else {
				listener.onAccountLogin("vivo-player", "vivo-openid-400001", "vivo-auth-400001");
			}
		}
	}

	public void payment(Activity activity, Bundle bundle) {
		String code = nextPayCode;
		nextPayCode = PAY_CANCELLED;
		Log.i("StandIn", "VivoUnionManager.payment transNo " + bundle.getString("transNo") + " price "
				+ bundle.getLong("price") + " -> " + code);
		for (OnVivoPayResultListener listener : new ArrayList<OnVivoPayResultListener>(payListeners)) {
			listener.payResult(bundle.getString("transNo"), false, code,
					PAY_SUCCESS.equals(code) ? "pay success" : "pay not completed");
		}
	}

	public void showVivoAssitView(Activity activity) {
		Log.i("StandIn", "VivoUnionManager.showVivoAssitView");
	}

	public void hideVivoAssitView(Activity activity) {
		Log.i("StandIn", "VivoUnionManager.hideVivoAssitView");
	}
}
