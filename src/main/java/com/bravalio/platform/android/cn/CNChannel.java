package com.bravalio.platform.android.cn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydMid;
import com.bravalio.platform.android.model.CNChannelParams;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.utility.XinydUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for each store channel. The subclass sets isInitFinished when its SDK is ready, and login()
 * waits for that flag.
 */
public abstract class CNChannel {
	protected volatile boolean isInitFinished = false;
	protected CNChannelParams params = null;

	// initialize channel
	protected CNChannel(final Activity activity, final JSONObject paramsJSON) {
		// The library check runs only in debug mode, and a failure is only logged, so construction
		// still continues.
		if (Constant.isDebugMode) {
			if (!checklibs()) {
				XinydUtils.logE("checklibs failed.");
			}
		}

		// params must be filled before init(), because subclasses read getParams() inside init().
		params = new CNChannelParams();
		params.initParams(paramsJSON);
		// This is called from the base constructor, so any field declared in a subclass is still
		// unset while init() runs.
		init(activity);
	}

	public CNChannelParams getParams() {
		return params;
	}

	// user login
	public void login(final Activity activity) {
		final Dialog waitingDialog = XinydUtils.createLoadingDialog(activity,
				XinydUtils.getWords("loading"));
		// If the SDK is not ready yet, a loading dialog is shown and a background thread polls the
		// flag. channelLogin always runs on the UI thread.
		if (!isInitFinished) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (waitingDialog != null && !waitingDialog.isShowing()) {
						waitingDialog.show();
					}
				}
			});
			new Thread() {

				public void run() {
					// This sleeps at least once in 500 ms steps and keeps waiting until the flag
					// is set. An interrupt is only logged and does not end the loop.
					do {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} while (!isInitFinished);

					if (waitingDialog != null && waitingDialog.isShowing()) {
						waitingDialog.dismiss();
					}

					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							channelLogin(activity);
						}
					});
				};
			}.start();
		} else {
			channelLogin(activity);
		}
	}

	// user in-app purchase
	public void pay(final Activity activity, final String serverID,
			final String payAmount, final String giftbagID,
			final String payMethodData) {
		final Dialog waitingDialog = XinydUtils.createLoadingDialog(activity,
				XinydUtils.getWords("loading"));
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (waitingDialog != null && !waitingDialog.isShowing()) {
					waitingDialog.show();
				}
			}
		});
		// This runs off the UI thread because makePayRequest blocks on a network request.
		new Thread() {

			public void run() {
				CNChannelParams payParams = getParams();
				// The tencent type skips the server request and gives channelPay a JSON of the raw
				// fields. Every other type gives it the server's reply, so goodsInfo differs by
				// sdk_type.
				if ("tencent".equals(payParams.getString("sdk_type"))) {
					if (waitingDialog != null && waitingDialog.isShowing()) {
						waitingDialog.dismiss();
					}
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							XinydUtils.logE("start Midas channelPay");
							JSONObject json = new JSONObject();
							try {
								json.put("server_id", serverID);
								json.put("pay_amount", payAmount);
								if (!TextUtils.isEmpty(giftbagID)) {
									json.put("giftbag_id", giftbagID);
								}
								if (!TextUtils.isEmpty(payMethodData)) {
									json.put("pay_method_data", payMethodData);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							channelPay(activity, json.toString());
						}
					});
				} else {
					// This is "" when there is no logged-in user id, a required field is empty, or
					// the request throws IOException. channelPay must handle that.
					final String res = makePayRequest(serverID,
							payParams.getString("paymentID"),
							payParams.getString("currencyName"), payAmount,
							giftbagID, payMethodData);
					if (waitingDialog != null && waitingDialog.isShowing()) {
						waitingDialog.dismiss();
					}
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							XinydUtils.logE("start channelPay");
							channelPay(activity, res);
						}
					});
				}
			};
		}.start();
	}

	/**
	 * This blocks on the network, so call it off the UI thread. If uid is missing from the reply,
	 * optString leaves the user id empty. Other exceptions are only logged.
	 */
	protected XinydUser makeLoginRequest(String loginParamsJSON) {
		XinydUser user = new XinydUser();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_info", loginParamsJSON);
		params.put("sdk_type", getParams().getString("sdk_type"));
		// CURRENT_USER is set before the request, so it holds this user even when the request
		// fails.
		Constant.CURRENT_USER = user;
		String result;
		try {
			result = XinydUtils.makeRequest(Constant.platformURL, params,
					XinydMid.mid("cnchannel_login"));
			XinydUtils.logE("cn login result:" + result);
			JSONObject json = new JSONObject(result);
			user.setUserId(json.optString("uid"));
			if (Constant.CURRENT_USER != null) {
				// The session comes from the same params and request name as the login call.
				user.setSession(XinydUtils.getLoginSession(params,
						XinydMid.mid("cnchannel_login"), 0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	protected String makePayRequest(String serverID, String paymentID,
			String currencyName, String payAmount, String giftbagID,
			String payMethodData) {
		String result = "";
		HashMap<String, String> params = new HashMap<String, String>();
		// All checks pass before any field is added. Otherwise "" is returned without a request.
		if (Constant.CURRENT_USER == null
				|| TextUtils.isEmpty(Constant.CURRENT_USER.getUserId())
				|| !checkPayParams(serverID, paymentID, currencyName, payAmount)) {
			return result;
		}
		params.put("uid", Constant.CURRENT_USER.getUserId());
		params.put("server_id", serverID);
		params.put("payment_id", paymentID);
		params.put("currency_name", currencyName);
		params.put("pay_amount", payAmount);
		params.put("package_name", Constant.packageName);
		// Optional fields are sent only when non-empty.
		if (!TextUtils.isEmpty(giftbagID)) {
			params.put("giftbag_id", giftbagID);
		}
		if (!TextUtils.isEmpty(payMethodData)) {
			params.put("pay_method_data", payMethodData);
		}
		// game_data and extra_data are sent as JSON text inside single form fields. sdk_id is sent
		// as a string.
		JSONObject game_data = new JSONObject();
		try {
			game_data.put("sdk_id", String.valueOf(Constant.channelID));
			if (!TextUtils.isEmpty(Constant.purchaseExtra)) {
				game_data.put("extra", Constant.purchaseExtra);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("game_data", game_data.toString());
		JSONObject extra_data = new JSONObject();
		try {
			extra_data.put("channel", Constant.channel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("extra_data", extra_data.toString());
		try {
			result = XinydUtils.makeRequest(Constant.platformURL, params,
					XinydMid.mid("cnchannel_pay"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * All four values must be non-null and non-empty.
	 */
	private boolean checkPayParams(String serverID, String paymentID,
			String currencyName, String payAmount) {
		if (!TextUtils.isEmpty(serverID) && !TextUtils.isEmpty(paymentID)
				&& !TextUtils.isEmpty(currencyName)
				&& !TextUtils.isEmpty(payAmount)) {
			return true;
		}
		return false;
	}

	protected abstract void init(Activity activity);

	protected abstract void channelLogin(Activity activity);

	/**
	 * goodsInfo is either the server pay reply or the tencent JSON built in pay().
	 */
	protected abstract void channelPay(Activity activity, String goodsInfo);

	protected abstract boolean checklibs();

	public abstract void onCreate(Bundle savedInstanceState);

	public abstract void onStart();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onRestart();

	public abstract void onDestroy();

	public abstract void onBackPressed();

	public abstract void onActivityResult(int requestCode, int resultCode,
			Intent data);

	public abstract void onNewIntent(Intent intent);
}
