/*
 * Stand-in for the Xiaomi game center SDK, a sign-in and billing service that cannot be had here.
 * Sign-in answers with this device's signed-in account; billing answers unpaid (cancelled) unless a
 * test sets the next result.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {
	private static final long ACCOUNT_UID = 3000001L;
	private static MiCommplatform instance;
	private static int nextLoginCode = MiErrorCode.SUCCESS;
	private static int nextPayCode = MiErrorCode.PAY_CANCEL;

	public static void Init(Activity activity, MiAppInfo appInfo) {
		Log.i("StandIn", "MiCommplatform.Init " + appInfo);
		instance = new MiCommplatform();
	}

	public static MiCommplatform getInstance() {
		return instance;
	}

	/** For tests: the code that the next miLogin answers. */
	public static void setNextLoginCode(int code) {
		nextLoginCode = code;
	}

	/** For tests: the code that the next miUniPay answers. */
	public static void setNextPayCode(int code) {
		nextPayCode = code;
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		int code = nextLoginCode;
		nextLoginCode = MiErrorCode.SUCCESS;
		Log.i("StandIn", "miLogin -> " + code);
		listener.finishLoginProcess(code, code == MiErrorCode.SUCCESS
				? new MiAccountInfo(ACCOUNT_UID, UUID.randomUUID().toString()) : null);
	}

	public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
		int code = nextPayCode;
		nextPayCode = MiErrorCode.PAY_CANCEL;
		Log.i("StandIn", "miUniPay " + buyInfo + " -> " + code);
		listener.finishPayProcess(code);
	}
}
