/*
 * Stand-in for the Oppo (nearme) game center SDK, a sign-in and billing service that cannot be had
 * here. Sign-in answers with this device's signed-in account; billing answers unpaid (cancelled)
 * unless a test sets the next result.
 */
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

import java.util.UUID;

public class GameCenterSDK {
	public static final int SUCCESS = 0;
	public static final int LOGIN_FAILED = 1001;
	public static final int PAY_CANCELLED = 1004;
	private static final String ACCOUNT_SSOID = "oppo-ssoid-100001";
	private static GameCenterSDK instance;
	private static int nextLoginCode = SUCCESS;
	private static int nextPayCode = PAY_CANCELLED;

	public static void init(String appSecret, Context context) {
		Log.i("StandIn", "GameCenterSDK.init");
		instance = new GameCenterSDK();
	}

	public static GameCenterSDK getInstance() {
		return instance;
	}

	/** For tests: the code that the next doLogin answers, SUCCESS or a failure. */
	public static void setNextLoginCode(int code) {
		nextLoginCode = code;
	}

	/** For tests: the code that the next doPay answers, SUCCESS or a failure. */
	public static void setNextPayCode(int code) {
		nextPayCode = code;
	}

	public void doLogin(Context context, ApiCallback callback) {
		int code = nextLoginCode;
		nextLoginCode = SUCCESS;
		Log.i("StandIn", "doLogin -> " + code);
		if (code == SUCCESS) {
			callback.onSuccess("login success");
		} else {
			callback.onFailure("login failed", code);
		}
	}

	public void doGetTokenAndSsoid(ApiCallback callback) {
		callback.onSuccess("{\"token\":\"" + UUID.randomUUID() + "\",\"ssoid\":\"" + ACCOUNT_SSOID + "\"}");
	}

	public void doPay(Context context, PayInfo payInfo, ApiCallback callback) {
		int code = nextPayCode;
		nextPayCode = PAY_CANCELLED;
		Log.i("StandIn", "doPay " + payInfo + " -> " + code);
		if (code == SUCCESS) {
			callback.onSuccess("pay success");
		} else {
			callback.onFailure("pay not completed", code);
		}
	}

	public void onResume(Activity activity) {
		Log.i("StandIn", "GameCenterSDK.onResume");
	}

	public void onPause() {
		Log.i("StandIn", "GameCenterSDK.onPause");
	}

	/** The player confirms the exit dialog at once. */
	public void onExit(Activity activity, GameExitCallback callback) {
		Log.i("StandIn", "GameCenterSDK.onExit");
		callback.exitGame();
	}
}
