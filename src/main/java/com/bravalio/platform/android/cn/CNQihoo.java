/*
 * Connects the shared channel flow to the Matrix game-center SDK. init registers the SDK on the UI
 * thread and sets isInitFinished. channelLogin opens the SDK login screen and trades the returned
 * access_token for a XinydUser on a worker thread. channelPay opens the SDK pay screen with fields
 * taken from the server's order JSON. Pay depends on login having run first, because it reads the
 * accessToken and appUserId fields that only the login path fills in. The static helpers build the
 * quit intent, report role events and open the forum.
 */
package com.bravalio.platform.android.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydResponse;
import com.bravalio.platform.android.model.CNChannelParams;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import org.json.JSONObject;

public class CNQihoo extends CNChannel {

	/**
	 * Filled from the login response's access_token and sent to the pay screen; it stays null
	 * until a login callback has stored it.
	 */
	private String accessToken;
	/**
	 * User id returned by makeLoginRequest after login, sent as app_user_id when paying; a pay
	 * made before login sends null.
	 */
	private String appUserId;
	
	public CNQihoo(Activity activity, JSONObject paramsJSON) {
		super(activity, paramsJSON);
	}

	@Override
	protected void init(Activity activity) {
		if (activity == null) {
			XinydUtils.logE("360 init failed");
		} else {
			// Matrix.init runs on the UI thread, and isInitFinished is set only after that call
			// returns, so the flag cannot be true before init has finished.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Matrix.init(activity);
					isInitFinished = true;
				}
			});
		}
		
	}

	@Override
	protected void channelLogin(Activity activity) {
		final CNChannelParams initParams = getParams();
		Intent intent = new Intent(activity, ContainerActivity.class);
		// 登录功能代码
		intent.putExtra("function_code", 257);
		intent.putExtra("screen_orientation", true); // 横屏
		intent.putExtra("show_autologin_switch", true);// 显示自动登录开关
		Matrix.execute(activity, intent, new IDispatcherCallback() {

			@Override
			public void onFinished(String data) {
				try {
					JSONObject joData = new JSONObject(data);
					// Only a missing errno (defaulting to -1) or errno -1 counts as failure here.
					// Any other errno, 0 included, goes on to read data.access_token, and a
					// missing data object or token throws into the catch below.
					if (joData.optInt("errno", -1) != -1) {
						JSONObject joRes = joData.getJSONObject("data");
						accessToken = joRes.getString("access_token");
						if (!TextUtils.isEmpty(accessToken)) {
							final JSONObject json = new JSONObject();
							json.put("access_token", accessToken);
							
							// makeLoginRequest runs on a new thread, so the listener's onComplete
							// or onFail is invoked from that thread and not from the UI thread.
							new Thread() {
								public void run() {
									XinydUser user = makeLoginRequest(json.toString());
									appUserId = user.getUserId();
									// The two checks exclude each other. A non-empty user id
									// yields onComplete with a zero-code response, and an empty
									// one yields onFail(-1).
									if (!TextUtils.isEmpty(user.getUserId())
											&& initParams.getLoginListener() != null) {
										initParams.getLoginListener().onComplete(
												new XinydResponse(0, "", ""), user);
									}
									
									if (TextUtils.isEmpty(user.getUserId())
											&& initParams.getLoginListener() != null) {
										initParams.getLoginListener().onFail(-1, "login failed");
									}
								};
							}.start();
						} else {
							XinydUtils.logE("login failed : accessToken is null");
							initParams.getLoginListener().onFail(-1, "login failed");
						}
					} else {
						XinydUtils.logE("login failed : joData false");
						initParams.getLoginListener().onFail(-1, "login failed");
					}
				} catch (Exception e) {
					e.printStackTrace();
					XinydUtils.logE("login failed : " + e.getMessage());
					initParams.getLoginListener().onFail(-1, "login failed");
				}
			}
			
		});
	}

	@Override
	protected void channelPay(Activity activity, String goodsInfo) {
		// A parse failure leaves json or initialRes null, which sends the call to the failure
		// toast below.
		JSONObject json = null;
		JSONObject initialRes = null;
		try {
			XinydUtils.logE("cn goods info:" + goodsInfo);
			json = new JSONObject(goodsInfo);
			initialRes = json.optJSONObject("initial_res");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// Pay goes ahead only when error_code is exactly 0 and initial_res is an object; a missing
		// error_code reads as -1 and fails.
		if(json != null && json.optInt("error_code", -1) == 0 && initialRes!=null) {
			XinydUtils.logE("start Qihoo pay");
			
			Intent intent = new Intent(activity, ContainerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("screen_orientation", true);
			bundle.putString("access_token", accessToken);// 登录时取得的access_token
			bundle.putString("qihoo_user_id", initialRes.optString("qihoo_user_id"));// 360用户id
			// pay_amount is read as an int and multiplied by 100 before it becomes a string:
			// pay_amount 6 gives "600", and a missing pay_amount gives "0".
			bundle.putString("amount", String.valueOf(initialRes.optInt("pay_amount")*100));// 充值金额
			bundle.putString("product_name", initialRes.optString("product_name"));// 商品名称
			bundle.putString("product_id", initialRes.optString("product_id"));// 商品Id
			bundle.putString("notify_uri", initialRes.optString("notify_uri"));// 商品回调地址
			bundle.putString("app_name", initialRes.optString("app_name"));// app名称
			bundle.putString("app_user_name", initialRes.optString("user_name"));// 用户名
            bundle.putString("app_user_id", appUserId);// 用户id
            // order_sn is read from the top-level reply, not from initial_res.
            bundle.putString("app_order_id", json.optString("order_sn"));
			intent.putExtras(bundle);
			// 支付功能代码
			intent.putExtra("function_code", 1025);
			Matrix.invokeActivity(activity, intent, new IDispatcherCallback() {
				@Override
				public void onFinished(String data) {
					// 支付页面关闭后的数据回调
					if (TextUtils.isEmpty(data)) {
						return;
					}
					// error_code selects the toast. Codes 0 and 1 show the localized success or
					// failure words, and every other code shows the SDK's error_msg; -2, -1,
					// 4010201 and 4009911 also log it. A missing error_code reads as 0 and shows
					// the success toast.
					try {
						JSONObject jsonRes = new JSONObject(data);
						int errorCode = jsonRes.optInt("error_code");
						String errorMsg = jsonRes.optString("error_msg");
						switch (errorCode) {
						case 0:
							XinydToastUtil.showMessage(activity, XinydUtils.getWords("Stored value success"));
							break;
						case 1:
							XinydToastUtil.showMessage(activity, XinydUtils.getWords("Stored value failure"));
							break;
						case -2:
							XinydToastUtil.showMessage(activity, errorMsg);
							XinydUtils.logE("错误码：" + errorCode + "    原因：" + errorMsg);
							break;
						case 4010201:
							XinydToastUtil.showMessage(activity, errorMsg);
							XinydUtils.logE("错误码：" + errorCode + "    原因：" + errorMsg);
							break;
						case 4009911:
							XinydToastUtil.showMessage(activity, errorMsg);
							XinydUtils.logE("错误码：" + errorCode + "    原因：" + errorMsg);
							break;
						case -1:
							XinydToastUtil.showMessage(activity, errorMsg);
							XinydUtils.logE("错误码：" + errorCode + "    原因：" + errorMsg);
							break;
						default:
							XinydToastUtil.showMessage(activity, errorMsg);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			// Failure path: the toast shows the reply's error_msg, or the localized failure words
			// when that message is empty or the reply did not parse. The toast is posted through
			// runOnUiThread.
			String msg = "";
			if(json!=null){
				msg = json.optString("error_msg");
			}
			final String msg1 = msg;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					XinydToastUtil.showMessage(activity, TextUtils.isEmpty(msg1) ? XinydUtils.getWords("Stored value failure"): msg1);
				}
			});
		}
	}

	@Override
	protected boolean checklibs() {
		// Probes each SDK class by name; any lookup exception makes the method return false
		// instead of propagating.
		try {
			Class.forName("com.qihoo.gamecenter.sdk.matrix.Matrix");
			Class.forName("com.qihoo.gamecenter.sdk.activity.ContainerActivity");
			Class.forName("com.qihoo.gamecenter.sdk.common.IDispatcherCallback");
			Class.forName("com.qihoo.gamecenter.sdk.protocols.ProtocolConfigs");
			Class.forName("com.qihoo.gamecenter.sdk.protocols.ProtocolKeys");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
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
		// Releases the SDK against the shared Constant.activity rather than an activity passed in.
		if (Constant.activity != null) {
			Matrix.destroy(Constant.activity);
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
	
	/**
	 * Builds the intent with the exit function code and landscape flag, anchored on
	 * Constant.activity, but does not launch it; the caller must start it.
	 */
	public static Intent quitSdk(Activity activity) {
		Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", true);
        // 退出功能代码
        bundle.putInt("function_code", 2050);
        Intent intent = new Intent(Constant.activity, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
	}

	 public static boolean submitUserData(String scene, String roleId,
				String roleName, String roleLevel, String zoneId,
				String zoneName, String vip, String partyName) {
		    // Forwards the role data to Matrix.statEvent with a fixed "0" after zoneName and null
		    // as the last argument, and returns the SDK's boolean.
		    return Matrix.statEvent(scene, roleId, roleName, roleLevel, zoneId, zoneName, "0", vip, partyName, null);
	 }
	 
		public static void intoBBS(final Activity activity,
				final boolean isLandScape) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("screen_orientation", isLandScape);
			bundle.putInt("function_code", 2049);// 进入游戏论坛的功能代码
			Intent intent = new Intent(activity, ContainerActivity.class);
			intent.putExtras(bundle);
			// Opens the forum screen with no result callback; isLandScape goes straight into
			// screen_orientation.
			Matrix.invokeActivity(activity, intent, null);
		}

}
