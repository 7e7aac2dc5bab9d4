package com.bravalio.platform.android.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.util.AppUtil;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydResponse;
import com.bravalio.platform.android.model.CNChannelParams;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel for the nearme game center SDK.
 */
public class CNOppo extends CNChannel {
	public CNOppo(Activity activity, JSONObject paramsJSON) {
		super(activity, paramsJSON);
	}

	@Override
	protected void init(final Activity activity) {
		CNChannelParams initParams = getParams();
		String appSecret = initParams.getString("appSecret");
		if (activity != null && initParams != null
				&& !TextUtils.isEmpty(appSecret)) {
			GameCenterSDK.init(appSecret, activity);
			isInitFinished = true;
		} else {
			XinydUtils.logE("oppo init failed : null");
		}
	}

	@Override
	protected void channelLogin(Activity activity) {
		final CNChannelParams initParams = getParams();
		GameCenterSDK.getInstance().doLogin(activity, new ApiCallback() {

			@Override
			public void onSuccess(String resultMsg) {
				// Login takes two steps. After the SDK login, the token and ssoid are fetched, and
				// the whole token JSON is sent as login_info.
				GameCenterSDK.getInstance().doGetTokenAndSsoid(
						new ApiCallback() {

							@Override
							public void onSuccess(String tokenMsg) {
								try {
									final JSONObject json = new JSONObject(
											tokenMsg);
									// getString throws when a key is missing. The catch below then
									// reports a failed login.
									final String token = json
											.getString("token");
									final String ssoid = json.getString("ssoid");
									if (token != null && ssoid != null) {
										new Thread() {

											@Override
											public void run() {
												// This runs on a new thread because makeLoginRequest
												// blocks on the network. The listener is called from
												// that thread.
												XinydUser user = makeLoginRequest(json
														.toString());
												if (!TextUtils.isEmpty(user
														.getUserId())
														&& initParams
																.getLoginListener() != null) {
													initParams
															.getLoginListener()
															.onComplete(
																	new XinydResponse(
																			0,
																			"",
																			""),
																	user);
												}
												if (TextUtils.isEmpty(user
														.getUserId())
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
												.logE("token or ssoid is null");
										initParams.getLoginListener().onFail(
												-1,
												"login failed");
									}
								} catch (JSONException e) {
									XinydUtils.logE("login failed : "
											+ e.getMessage());
									initParams.getLoginListener().onFail(
											-1, "login failed");
								}
							}

							@Override
							public void onFailure(String resultMsg, int resultCode) {
								XinydUtils.logE("get token and ssoid failed");
								initParams.getLoginListener().onFail(
										-1, "login failed");
							}
						});
			}

			@Override
			public void onFailure(String resultMsg, int resultCode) {
				XinydUtils.logE("login failed");
				initParams.getLoginListener().onFail(-1,
						"login failed");
			}
		});
	}

	@Override
	protected void channelPay(final Activity activity, String goodsInfo) {
		JSONObject json = null;
		JSONObject initialRes = null;
		try {
			XinydUtils.logE("cn goods info:" + goodsInfo);
			json = new JSONObject(goodsInfo);
			initialRes = json.optJSONObject("initial_res");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (json != null && json.optInt("error_code", -1) == 0
				&& initialRes != null) {
			XinydUtils.logE("start oppo pay");
			String requestId = json.optString("order_sn");
			String attach = json.optString("attach");
			// The amount is multiplied by 100 after optInt truncates it. For example, "6.5"
			// becomes 6 and then 600. A missing amount gives 0.
			int amount = initialRes.optInt("pay_amount") * 100;
			String productName = initialRes.optString("product_name");
			String productDesc = initialRes.optString("product_desc");
			String callbackUrl = initialRes.optString("product_callbackurl");
			// optString never returns null, so a missing amount (0) is what fails this check.
			if (requestId != null && amount > 0 && productName != null
					&& callbackUrl != null) {
				// order_sn becomes the SDK request id. attach is read from the top level, not from
				// initial_res.
				PayInfo payInfo = new PayInfo(requestId, attach, amount);
				payInfo.setProductName(productName);
				payInfo.setProductDesc(productDesc);
				payInfo.setCallbackUrl(callbackUrl);
				GameCenterSDK.getInstance().doPay(activity, payInfo,
						new ApiCallback() {

							@Override
							public void onSuccess(String resultMsg) {
								XinydToastUtil.showMessage(activity,
										XinydUtils.getWords("Stored value success"));
							}

							@Override
							public void onFailure(String resultMsg,
									int resultCode) {
								XinydToastUtil.showMessage(activity,
										XinydUtils.getWords("Stored value failure"));
							}

						});
			} else {
				XinydToastUtil.showMessage(activity, XinydUtils.getWords("Stored value failure"));
			}
		} else {
			String msg = "";
			if (json != null) {
				msg = json.optString("error_msg");
			}
			final String msg1 = msg;
			// Shows the server's error_msg, or the localized failure text if none. This is posted
			// to the UI thread.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					XinydToastUtil.showMessage(activity, TextUtils
							.isEmpty(msg1) ? XinydUtils.getWords("Stored value failure") : msg1);
				}
			});
		}
	}

	@Override
	protected boolean checklibs() {
		boolean result = false;
		try {
			Class.forName("com.nearme.game.sdk.GameCenterSDK");
			Class.forName("com.nearme.game.sdk.callback.ApiCallback");
			Class.forName("com.nearme.game.sdk.common.model.biz.PayInfo");
			Class.forName("com.nearme.game.sdk.common.util.AppUtil");
			Class.forName("com.nearme.game.sdk.callback.GameExitCallback");
			result = true;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			XinydUtils.logE("missing class : " + e.getMessage());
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
		// This uses the shared Constant.activity, not the channel's own, and skips the call when
		// it is null.
		if (Constant.activity != null) {
			GameCenterSDK.getInstance().onResume(Constant.activity);
		}
	}

	@Override
	public void onPause() {
		GameCenterSDK.getInstance().onPause();
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onDestroy() {
		// On exit the SDK runs its exit flow, and the callback ends the game process through
		// AppUtil.
		if (Constant.activity != null) {
			GameCenterSDK.getInstance().onExit(Constant.activity,
					new GameExitCallback() {

						@Override
						public void exitGame() {
							AppUtil.exitGameProcess(Constant.activity);
						}
					});
		}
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
