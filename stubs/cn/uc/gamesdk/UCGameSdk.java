/*
 * Stand-in for the UC game SDK, a sign-in and billing service that cannot be had here. Sign-in
 * answers with this device's signed-in account; billing answers unpaid (the player leaves the pay
 * page).
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.util.Log;

import cn.uc.gamesdk.exception.UCCallbackListenerNullException;
import cn.uc.gamesdk.exception.UCMissActivityException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.PaymentInfo;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.open.UCGameSdkStatusCode;
import cn.uc.gamesdk.open.UCLogLevel;

import org.json.JSONObject;

public class UCGameSdk {
	private static final String ACCOUNT_SID = "uc-sid-300001";
	private static final UCGameSdk sdk = new UCGameSdk();
	private static int nextLoginCode = UCGameSdkStatusCode.SUCCESS;
	private boolean initialized = false;
	private String sid = "";

	public static UCGameSdk defaultSdk() {
		return sdk;
	}

	/** For tests: the status code that the next login answers. */
	public static void setNextLoginCode(int code) {
		nextLoginCode = code;
	}

	public void initSdk(Activity activity, UCLogLevel logLevel, boolean debug, GameParamInfo info,
			UCCallbackListener<String> listener) throws UCMissActivityException, UCCallbackListenerNullException {
		if (activity == null) {
			throw new UCMissActivityException("no activity");
		}
		if (listener == null) {
			throw new UCCallbackListenerNullException("no listener");
		}
		Log.i("StandIn", "UCGameSdk.initSdk " + info);
		initialized = true;
		listener.callback(UCGameSdkStatusCode.SUCCESS, "init success");
	}

	public void login(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException("no listener");
		}
		int code = initialized ? nextLoginCode : UCGameSdkStatusCode.NO_INIT;
		nextLoginCode = UCGameSdkStatusCode.SUCCESS;
		sid = code == UCGameSdkStatusCode.SUCCESS ? ACCOUNT_SID : "";
		Log.i("StandIn", "UCGameSdk.login -> " + code);
		listener.callback(code, code == UCGameSdkStatusCode.SUCCESS ? "login success" : "login not completed");
	}

	public String getSid() {
		return sid;
	}

	public void createFloatButton(Activity activity) {
		Log.i("StandIn", "UCGameSdk.createFloatButton");
	}

	public void showFloatButton(Activity activity, double x, double y) {
		Log.i("StandIn", "UCGameSdk.showFloatButton at " + x + "," + y);
	}

	public void destoryFloatButton(Activity activity) {
		Log.i("StandIn", "UCGameSdk.destoryFloatButton");
	}

	public void pay(PaymentInfo info, UCCallbackListener<OrderInfo> listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException("no listener");
		}
		Log.i("StandIn", "UCGameSdk.pay " + info + " -> " + UCGameSdkStatusCode.PAY_USER_EXIT);
		listener.callback(UCGameSdkStatusCode.PAY_USER_EXIT, null);
	}

	public void submitExtendData(String type, JSONObject data) {
		Log.i("StandIn", "UCGameSdk.submitExtendData " + type + " " + data);
	}
}
