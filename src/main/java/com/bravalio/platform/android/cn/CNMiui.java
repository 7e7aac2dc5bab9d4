package com.bravalio.platform.android.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.bravalio.platform.android.XinydResponse;
import com.bravalio.platform.android.model.CNChannelParams;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import org.json.JSONObject;

/**
 * Channel for the Xiaomi game center SDK.
 */
public class CNMiui extends CNChannel {
	public CNMiui(Activity activity, JSONObject paramsJSON) {
		super(activity, paramsJSON);
	}

	@Override
	protected void init(final Activity activity) {
		final CNChannelParams initParams = getParams();
		if (activity != null && initParams != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					MiAppInfo appInfo = new MiAppInfo();
					appInfo.setAppId(initParams.getString("appId"));
					appInfo.setAppKey(initParams.getString("appKey"));
					appInfo.setAppType(MiAppType.online);
					MiCommplatform.Init(activity, appInfo);
					isInitFinished = true;
				}
			});
		} else {
			XinydUtils.logE("miui init failed");
		}
	}

	@Override
	protected void channelLogin(Activity activity) {
		final CNChannelParams initParams = getParams();
		MiCommplatform.getInstance().miLogin(activity,
				new OnLoginProcessListener() {

					// 0 means success, -18006 is ignored, -12 means cancelled, and anything else
					// counts as failure.
					public void finishLoginProcess(int code, MiAccountInfo info) {
						switch (code) {
						case 0: // success
							long uid = info.getUid();
							final String session = info.getSessionId();
							// String.valueOf on a long is never empty, so only the session decides
							// this branch.
							if (!TextUtils.isEmpty(session)
									&& !TextUtils.isEmpty(String.valueOf(uid))) {
								final JSONObject json = new JSONObject();
								try {
									json.put("session", session);
									json.put("uid", uid);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// The server login runs on a new thread, so the listener is called
								// from that thread and not the UI thread.
								new Thread() {

									@Override
									public void run() {
										XinydUser user = makeLoginRequest(json
												.toString());
										// Exactly one of onComplete or onFail fires, depending on
										// whether the server returned a user id.
										if (!TextUtils.isEmpty(user.getUserId())
												&& initParams
														.getLoginListener() != null) {
											initParams
													.getLoginListener()
													.onComplete(
															new XinydResponse(
																	0,
																	"", ""),
															user);
										}
										if (TextUtils.isEmpty(user.getUserId())
												&& initParams
														.getLoginListener() != null) {
											initParams
													.getLoginListener()
													.onFail(-1,
															"login failed");
										}
									}
								}.start();
							} else {
								XinydUtils
										.logE("miui login failed : session or uid is null");
								initParams.getLoginListener().onFail(
										-1, "login failed");
							}
							break;
						// Nothing is sent to the listener for this code.
						case -18006: // action already executed, ignored
							break;
						case -12: // login cancelled
							XinydUtils.logE("miui login cancel");
							initParams.getLoginListener().onFail(
									-1, "login cancel");
							break;
						default:
							XinydUtils.logE("miui login failed");
							initParams.getLoginListener().onFail(
									-1, "login failed");
							break;
						}
					}
				});
	}

	@Override
	protected void channelPay(final Activity activity, String goodsInfo) {
		// An empty or malformed goodsInfo leaves json null, which falls through to the failure
		// toast.
		JSONObject json = null;
		JSONObject initialRes = null;
		try {
			XinydUtils.logE("cn goods info:" + goodsInfo);
			json = new JSONObject(goodsInfo);
			initialRes = json.optJSONObject("initial_res");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// error_code must be exactly 0; a missing code counts as -1. initial_res must also be an
		// object.
		if (json != null && json.optInt("error_code", -1) == 0
				&& initialRes != null) {
			XinydUtils.logE("start miui pay");
			MiBuyInfo miBuyInfo = new MiBuyInfo();
			miBuyInfo.setCpOrderId(json.optString("order_sn"));
			// pay_amount is passed unscaled. optInt gives 0 when it is missing or not numeric.
			miBuyInfo.setAmount(initialRes.optInt("pay_amount"));
			// Missing extra fields are sent as "".
			Bundle bundle = new Bundle();
			bundle.putString("balance", initialRes.optString("user_balance"));
			bundle.putString("vip", initialRes.optString("user_vip"));
			bundle.putString("lv", initialRes.optString("user_level"));
			bundle.putString("partyName", initialRes.optString("party_name"));
			bundle.putString("roleName", initialRes.optString("user_name"));
			bundle.putString("roleId", initialRes.optString("user_id"));
			bundle.putString("serverName", initialRes.optString("server_name"));
			miBuyInfo.setExtraInfo(bundle);
			MiCommplatform.getInstance().miUniPay(activity, miBuyInfo,
					new OnPayProcessListener() {

						@Override
						public void finishPayProcess(int code) {
							// Only success and unknown codes show a toast. Cancel and failure are
							// only logged, and -18006 does nothing.
							switch (code) {
							case 0: // success
								XinydToastUtil.showMessage(activity, XinydUtils
										.getWords("Stored value success"));
								break;
							case -18006: // action already executed, ignored
								break;
							case -18004: // pay cancelled
								XinydUtils.logE("MIUI pay cancel");
								break;
							case -18003: // pay failed
								XinydUtils.logE("MIUI pay failure");
								break;
							default:
								XinydToastUtil.showMessage(activity, XinydUtils
										.getWords("Stored value failure"));
								break;
							}
						}
					});
		} else {
			// The server's error_msg is shown when present, otherwise the localized failure text.
			// This is posted to the UI thread.
			String msg = "";
			if (json != null) {
				msg = json.optString("error_msg");
			}
			final String msg1 = msg;
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					XinydToastUtil.showMessage(
							activity,
							TextUtils.isEmpty(msg1) ? XinydUtils
									.getWords("Stored value failure") : msg1);
				}
			});
		}
	}

	@Override
	protected boolean checklibs() {
		boolean result = false;
		try {
			Class.forName("com.xiaomi.gamecenter.sdk.GameInfoField");
			Class.forName("com.xiaomi.gamecenter.sdk.MiCommplatform");
			Class.forName("com.xiaomi.gamecenter.sdk.MiErrorCode");
			Class.forName("com.xiaomi.gamecenter.sdk.OnLoginProcessListener");
			Class.forName("com.xiaomi.gamecenter.sdk.OnPayProcessListener");
			Class.forName("com.xiaomi.gamecenter.sdk.entry.MiAccountInfo");
			Class.forName("com.xiaomi.gamecenter.sdk.entry.MiAppInfo");
			Class.forName("com.xiaomi.gamecenter.sdk.entry.MiAppType");
			Class.forName("com.xiaomi.gamecenter.sdk.entry.MiBuyInfo");
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}
}
