/*
 * Connects the game to the YSDK library for login and payment, and to the game's own platform
 * server for account checks and purchases. init registers the login and crash listeners, and each
 * login result either records the player's credentials in static fields or logs out and reopens
 * the login chooser. A successful login sends those credentials to the server and then queries the
 * account's balance and cumulative save_amt. channelPay relies on that shared balance. It buys
 * straight from the balance when the balance is enough. Otherwise it opens YSDK recharge, polls
 * until save_amt changes, and then buys from the balance.
 */
package com.bravalio.platform.android.cn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydMid;
import com.bravalio.platform.android.XinydResponse;
import com.bravalio.platform.android.model.CNChannelParams;
import com.bravalio.platform.android.model.ChooseLoginType;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CNYyb extends CNChannel {

	/**
	 * A value of -1 means no account query has stored a balance yet. Query threads write it while
	 * the paying thread re-reads it in a loop, and volatile makes those writes visible to that
	 * loop.
	 */
	private static volatile int balance = -1;
	/**
	 * These two hold the account's cumulative save_amt. A query with isRecharge false writes the
	 * first one and the recharge polling writes the second. Recharge counts as done when the two
	 * differ.
	 */
	private static int save_amt_before_recharge = 0;
	private static int save_amt_after_recharge = 0;
	/**
	 * These five are filled by letUserLogin from the login record. The account and balance-pay
	 * requests read them, and makeCheckAccountRequest refuses to run while any of them is empty.
	 */
	private static String account_type;
	private static String openId;
	private static String openKey;
	private static String pf;
	private static String pfKey;

	public CNYyb(Activity activity, JSONObject paramsJSON) {
		super(activity, paramsJSON);
	}

	@Override
	protected void init(final Activity activity) {
		// YSDK is set up on the UI thread. The user listener is registered before handleIntent
		// receives the launch intent, and isInitFinished is set only after every step has run.
		final CNChannelParams initParams = getParams();
		if (activity != null && initParams != null) {
			activity.runOnUiThread(new Runnable() {

				@SuppressWarnings("static-access")
				@Override
				public void run() {
					YSDKApi.onCreate(activity);
					userInit(activity, initParams);
					buglyInit();
					YSDKApi.handleIntent(activity.getIntent());
					isInitFinished = true;
				}

			});
		} else {
			// If activity or params is null, no listener is registered and isInitFinished is left
			// as it was.
			XinydUtils.logE("Tencent init failed");
		}
	}
	
	/**
	 * initParams is captured here so that a successful login can report to its login listener.
	 */
	private void userInit(final Activity activity, final CNChannelParams initParams) {
		YSDKApi.setUserListener(new UserListener() {

			@Override
			public void OnWakeupNotify(WakeupRet ret) {
				// Only flag 3302 is ignored. Flag 3303 opens the account choice dialog. Flag 3301
				// and every other flag log out, which reopens the login chooser.
				if (3302 != ret.flag) {
					if (ret.flag == 3303) {
						XinydUtils.logE("different account");
						showDiffLogin(activity);
					} else if (ret.flag == 3301) {
						letUserLogout(activity);
					} else {
						letUserLogout(activity);
					}
				}
			}

			@Override
			public void OnRelationNotify(UserRelationRet relationRet) {
				// This callback only logs. It builds one text of the result fields.
				String text = "";
				text += ("flag:" + relationRet.flag + "\n");
				text += ("msg:" + relationRet.msg + "\n");
				text += ("platform:" + relationRet.platform + "\n");

				if (relationRet.persons != null && relationRet.persons.size() > 0) {
					// Only the first person in the list is logged. An empty or null list logs a
					// fixed note instead.
					PersonInfo info = relationRet.persons.firstElement();
					String nickName = "nick_name: " + info.nickName + '\n';
					String openIdT = "open_id: " + info.openId + "\n";
					String userId = "userId: " + info.userId + "\n";
					String gender = "gender: " + info.gender + "\n";
					String pictureSmall = "picture_small: " + info.pictureSmall + "\n";
					String pictureMiddle = "picture_middle: " + info.pictureMiddle + "\n";
					String pictureLarge = "picture_large: " + info.pictureLarge + "\n";
					String provice = "provice: " + info.province + "\n";
					String city = "city: " + info.city + "\n";
					String country = "country: " + info.country + "\n";
					String is_yellow_vip = "is_yellow_vip: " + info.is_yellow_vip + "\n";
					String is_yellow_year_vip = "is_yellow_year_vip: " + info.is_yellow_year_vip + "\n";
					String yellow_vip_level = "yellow_vip_level: " + info.yellow_vip_level + "\n";
					String is_yellow_high_vip = "is_yellow_high_vip: " + info.is_yellow_high_vip + "\n";
					text += ("UserInfoResponse json: \n" + nickName + openIdT + userId + gender +
							pictureSmall + pictureMiddle + pictureLarge + provice + city + country +
							is_yellow_vip + is_yellow_year_vip + yellow_vip_level + is_yellow_high_vip);

				} else {
					text += "relationRet.persons is bad";
				}
				XinydUtils.logE("OnRelationNotify --->" + text);
			}

			@Override
			public void OnLoginNotify(UserLoginRet ret) {
				XinydUtils.logE("-----------登录进入回调-------------");
				// Only flag 0 continues to letUserLogin. Each other listed flag logs and toasts
				// its message and then calls letUserLogout, so the chooser comes back for another
				// try.
				switch (ret.flag) {
				case 0:
					letUserLogin(activity, initParams);
					break;
				case 1001:// 用户取消授权
					XinydUtils.logE("用户取消授权，请重试");
					XinydToastUtil.showMessage(activity, "用户取消授权，请重试");
					letUserLogout(activity);
					break;
				case 1002:// 登录失败
					XinydUtils.logE("QQ登录失败，请重试");
					XinydToastUtil.showMessage(activity, "QQ登录失败，请重试");
					letUserLogout(activity);
					break;
				case 1003:// 网络失败
					XinydUtils.logE("QQ登录异常，请重试");
					XinydToastUtil.showMessage(activity, "QQ登录异常，请重试");
					letUserLogout(activity);
					break;
				case 1004:// 未安装手Q
					XinydUtils.logE("手机未安装手Q，请安装后重试");
					XinydToastUtil.showMessage(activity, "手机未安装手Q，请安装后重试");
					letUserLogout(activity);
					break;
				case 1005:// 安装的版本不支持
					XinydUtils.logE("手机手Q版本太低，请升级后重试");
					XinydToastUtil.showMessage(activity, "手机手Q版本太低，请升级后重试");
					letUserLogout(activity);
					break;
				case 2000:// 未安装微信
					XinydUtils.logE("手机未安装微信，请安装后重试");
					XinydToastUtil.showMessage(activity, "手机未安装微信，请安装后重试");
					letUserLogout(activity);
					break;
				case 2001:// 微信版本太低
					XinydUtils.logE("手机微信版本太低，请升级后重试");
					XinydToastUtil.showMessage(activity, "手机微信版本太低，请升级后重试");
					letUserLogout(activity);
					break;
				case 2002:// 微信登录用户取消
					XinydUtils.logE("用户取消授权，请重试");
					XinydToastUtil.showMessage(activity, "用户取消授权，请重试");
					letUserLogout(activity);
					break;
				case 2003:// 微信登录用户拒绝授权
					XinydUtils.logE("用户拒绝了授权，请重试");
					XinydToastUtil.showMessage(activity, "用户拒绝了授权，请重试");
					letUserLogout(activity);
					break;
				case 2004:// 微信登录失败
					XinydUtils.logE("微信登录失败，请重试");
					XinydToastUtil.showMessage(activity, "微信登录失败，请重试");
					letUserLogout(activity);
					break;
				case 3101:// 无实名信息
					XinydUtils.logE("您的账号没有进行实名认证，请实名认证后重试");
					XinydToastUtil.showMessage(activity, "您的账号没有进行实名认证，请实名认证后重试");
					letUserLogout(activity);
					break;
				case 3100:// 登录态过期
					XinydUtils.logE("您尚未登录或者之前的登录已过期，请重试");
					XinydToastUtil.showMessage(activity, "您尚未登录或者之前的登录已过期，请重试");
					letUserLogout(activity);
					break;
				// Flags not listed above log out without any message.
				default:
					letUserLogout(activity);
					break;
				}
			}
		});
	}
	
	private void buglyInit() {
		YSDKApi.setBuglyListener(new BuglyListener() {

			@Override
			public String OnCrashExtMessageNotify() {
				// Both the log line and the returned text format the same nowTime, so they carry
				// the same timestamp. No extra crash data is sent, because the data callback
				// returns null.
				Date nowTime = new Date();
				SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				XinydUtils.logE("new Upload extra crashing message for bugly on " + sdFormatter.format(nowTime));
				return "new Upload extra crashing message for bugly on " + sdFormatter.format(nowTime);
			}

			@Override
			public byte[] OnCrashExtDataNotify() {
				return null;
			}

		});
	}

	/**
	 * These lifecycle hooks, along with onNewIntent, onBackPressed and onActivityResult below, do
	 * nothing. YSDK's own onCreate is called from init instead.
	 */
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

	/**
	 * This starts the login type chooser activity. letUserLogout also comes here after each failed
	 * or rejected login.
	 */
	@Override
	protected void channelLogin(Activity activity) {
		Intent intent = new Intent(activity, ChooseLoginType.class);
		activity.startActivity(intent);
	}

	@Override
	protected void channelPay(final Activity activity, final String goodsInfo) {
		// goodsInfo must be a JSON object. If parsing fails, json stays null and a failure toast
		// is posted to the UI thread.
		JSONObject json = null;
		try {
			XinydUtils.logE("cn goods info:" + goodsInfo);
			json = new JSONObject(goodsInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (json == null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					XinydToastUtil.showMessage(activity, XinydUtils.getWords("Stored value failure"));
				}

			});
		} else {
			// optString returns "" for a missing key, so missing fields arrive as empty strings
			// and do not throw here.
			final String serverID = json.optString("server_id");
			final String payAmount = json.optString("pay_amount");
			final String giftbagID = json.optString("giftbag_id");
			final String payMethodData = json.optString("pay_method_data");
			XinydUtils.logE("serverID : " + serverID + " payAmount : " + payAmount + " giftbagID : " + giftbagID
					+ " payMethodData : " + payMethodData);
			// A balance of -1 means neither login nor an earlier payment has stored one. The query
			// started here writes save_amt_before_recharge, which gives the baseline that recharge
			// polling compares against.
			if (balance == -1) {
				getBalanceAndSaveAmt(false);
				// wait up to 10 seconds for the balance query to finish
				long startTime = System.currentTimeMillis();
				// The loop does not sleep. It keeps re-reading balance until a query thread sets
				// it or 10000 ms have passed.
				while (true) {
					long curTime = System.currentTimeMillis();
					if (curTime - startTime >= 10000) {
						break;
					}
					if (balance != -1) {
						break;
					}
				}
				// If no balance arrived in time, the payment stops here and nothing is bought.
				if (balance == -1) {
					XinydToastUtil.showMessage(activity, "余额查询异常，请重新登录");
					return;
				}
			}
			
			// The balance is too low for payAmount, so the app icon is encoded as PNG bytes for
			// the recharge call. For example, a balance of 3 against a payAmount of "6" takes this
			// branch.
			if (balance != -1 && balance < Integer.parseInt(payAmount)) {
				Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), activity.getResources()
						.getIdentifier("ic_launcher", "drawable", activity.getPackageName()));
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] appResData = baos.toByteArray();
				
				XinydUtils.logE("账户余额不足，唤起充值界面进行充值");
				// The recharge request asks for ten times the price, so a payAmount of "6" sends
				// "60". A payAmount that is empty or not an integer has already made parseInt throw
				// in the balance check above.
				YSDKApi.recharge("1", String.valueOf(Integer.parseInt(payAmount) * 10), false, appResData, payMethodData, new PayListener() {

					@Override
					public void OnPayNotify(PayRet ret) {
						// A ret of 0 means payState decides the outcome. Any other ret is sorted
						// by flag. A payState other than the four cases handled does nothing.
						if (ret.ret == 0) {
							
							switch (ret.payState) {
							case 2:
								XinydUtils.logE("pay failure");
								XinydToastUtil.showMessage(activity, "支付异常：" + ret.toString());
								break;
							case 1:
								XinydUtils.logE("pay cancel");
								XinydToastUtil.showMessage(activity, "用户取消支付：" + ret.toString());
								break;
							case 0:
								// isRechargeSucc returns at once and polls on its own thread. The
								// balance is read once that polling has ended, so it holds what the
								// last query stored.
								final Thread polling = isRechargeSucc();
								// The wait runs on its own thread, so the pay callback returns at
								// once instead of blocking for the whole polling time of up to
								// about two minutes.
								new Thread() {

									public void run() {
										try {
											polling.join();
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										// Buying from the balance needs it to be at least payAmount.
										if (balance >= Integer.parseInt(payAmount)) {
											payByBalance(serverID, payAmount, giftbagID, payMethodData);
										} else {
											XinydToastUtil.showMessage(activity, "充值延迟，请一段时间后重新登录并进行购买");
										}
									}
								}.start();
								break;
							case -1:
								XinydToastUtil.showMessage(activity, "用户支付结果未知，建议查询余额：" + ret.toString());
								break;
							}
						} else {
							
							// Flags 4001, 4002 and 3100 get their own messages. Any other flag
							// gets a generic payment error. None of these paths buys anything.
							switch (ret.flag) {
							case 4001:
								XinydUtils.logE("用户取消支付：" + ret.toString());
								XinydToastUtil.showMessage(activity, "用户取消支付：" + ret.toString());
								break;
							case 4002:
								XinydUtils.logE("支付失败，参数错误" + ret.toString());
								XinydToastUtil.showMessage(activity, "支付失败，参数错误：" + ret.toString());
								break;
							case 3100: // 登陆态失效
								XinydUtils.logE("登录态过期，请重新登录：" + ret.toString());
								XinydToastUtil.showMessage(activity, "登录态过期，请重新登录：" + ret.toString());
								break;
							default:
								XinydUtils.logE("支付异常" + ret.toString());
								XinydToastUtil.showMessage(activity, "支付异常：" + ret.toString());
							}
						}
					}

				});

			} else {
				// The balance is known and at least payAmount here.
				if (balance >= Integer.parseInt(payAmount)) {
					payByBalance(serverID, payAmount, giftbagID, payMethodData);
				}
			}
		}
	}

	@Override
	protected boolean checklibs() {
		// Each YSDK class that this channel uses is loaded by name. Any missing class throws,
		// which is caught here, so the method returns true only when all twelve classes load.
		try {
			Class.forName("com.tencent.ysdk.api.YSDKApi");
			Class.forName("com.tencent.ysdk.framework.common.BaseRet");
			Class.forName("com.tencent.ysdk.framework.common.eFlag");
			Class.forName("com.tencent.ysdk.framework.common.ePlatform");
			Class.forName("com.tencent.ysdk.module.bugly.BuglyListener");
			Class.forName("com.tencent.ysdk.module.pay.PayListener");
			Class.forName("com.tencent.ysdk.module.pay.PayRet");
			Class.forName("com.tencent.ysdk.module.user.PersonInfo");
			Class.forName("com.tencent.ysdk.module.user.UserListener");
			Class.forName("com.tencent.ysdk.module.user.UserLoginRet");
			Class.forName("com.tencent.ysdk.module.user.UserRelationRet");
			Class.forName("com.tencent.ysdk.module.user.WakeupRet");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	@Override
	public void onNewIntent(Intent intent) {
	}
	
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * The login record is read again from YSDK instead of taken from the callback. A non-zero ret
	 * fails the login right away.
	 */
	public void letUserLogin(Activity activity, final CNChannelParams initParams) {
		UserLoginRet ulRet = new UserLoginRet();
		YSDKApi.getLoginRecord(ulRet);
		if (ulRet.ret != 0) {
			XinydToastUtil.showMessage(activity, "登录失败");
			initParams.getLoginListener().onFail(-1, "login failed");
		} else {
			openId = ulRet.open_id;
			// For QQ, the pay token becomes openKey. For WeChat, the access token does. Any other
			// platform value leaves account_type and openKey as they were before.
			if (ulRet.platform == 1) {
				account_type = "qq";
				openKey = ulRet.getPayToken();
			} else if (ulRet.platform == 2) {
				account_type = "weixin";
				openKey = ulRet.getAccessToken();
			}
			pf = ulRet.pf;
			pfKey = ulRet.pf_key;
			
			// The server login always receives the access token, even for QQ, where openKey holds
			// the pay token instead.
			final JSONObject json = new JSONObject();
			try {
				json.put("platform", account_type);
				json.put("open_id", ulRet.open_id);
				json.put("access_token", ulRet.getAccessToken());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The server request runs off the UI thread. On success the balance query is started
			// but not awaited before onComplete. An empty user id reports onFail. With no login
			// listener, nothing is reported either way.
			new Thread() {

				public void run() {
					XinydUser user = makeLoginRequest(json.toString());
					if (!TextUtils.isEmpty(user.getUserId()) && initParams.getLoginListener() != null) {
						getBalanceAndSaveAmt(false);
						initParams.getLoginListener().onComplete(new XinydResponse(0, "", ""), user);
					}
					if (TextUtils.isEmpty(user.getUserId()) && initParams.getLoginListener() != null) {
						initParams.getLoginListener().onFail(-1, "login failed");
					}
				}
			}.start();
		}
	}
	
	/**
	 * loginType is ChooseLoginType.QQ or ChooseLoginType.WX. A login starts only when the recorded
	 * platform is None. A matching platform does nothing, and another platform shows a toast.
	 * Other loginType values do nothing.
	 */
	public static void login(int loginType) {
		// The logout runs before the platform is read, so the check below sees the record that is
		// left after logging out.
		YSDKApi.logout();
		ePlatform platform = getPlatform();
		switch (loginType) {
		case ChooseLoginType.QQ:
			switch (platform) {
			case None:
				XinydUtils.logE("-------QQ登录-------");
				YSDKApi.login(ePlatform.QQ);
				break;
			case QQ:
				break;
			default:
				XinydToastUtil.showMessage(Constant.activity, "请重新点击QQ登录");
				break;
			}
			break;
		case ChooseLoginType.WX:
			switch (platform) {
			case None:
				XinydUtils.logE("-------微信登录-------");
				YSDKApi.login(ePlatform.WX);
				break;
			case WX:
				break;
			default:
				XinydToastUtil.showMessage(Constant.activity, "请重新点击微信登录");
				break;
			}
			break;
		}
	}
	
	/**
	 * Any login record whose flag is not 0 counts as no platform.
	 */
	public static ePlatform getPlatform() {
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		return ret.flag == 0 ? ePlatform.getEnum(ret.platform) : ePlatform.None;
	}
	
	/**
	 * Every failed login path ends here: YSDK logs out and the chooser opens again.
	 */
	public void letUserLogout(Activity activity) {
		YSDKApi.logout();
		channelLogin(activity);
	}
	
	/**
	 * The dialog is built and shown on the UI thread, because YSDK callbacks are not guaranteed to
	 * arrive there.
	 */
	public void showDiffLogin(final Activity activity) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("异账号提示");
				builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
				// The first button keeps the local account, the second switches to the launched
				// one. A false result logs out.
				builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						XinydToastUtil.showMessage(activity, "选择使用本地账号");
						boolean flag = YSDKApi.switchUser(false);
						if (!flag) {
							letUserLogout(activity);
						}
					}

				});
				builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						XinydToastUtil.showMessage(activity, "选择使用拉起账号");
						boolean flag = YSDKApi.switchUser(true);
						if (!flag) {
							letUserLogout(activity);
						}
					}

				});
				builder.show();
			}
			
		});
	}
	
	/**
	 * If any credential is missing, this logs and returns "". The key values are logged only when
	 * they are empty and show as *** otherwise, so the log tells only whether a key is present.
	 */
	protected String makeCheckAccountRequest() {
		String result = "";
		HashMap<String, String> params = new HashMap<String, String>();

		if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(openKey) || TextUtils.isEmpty(pf)
				|| TextUtils.isEmpty(pfKey) || TextUtils.isEmpty(account_type)) {
			XinydUtils.logE("openid : " + openId + " openkey : " + (TextUtils.isEmpty(openKey) ? openKey : "***")
					+ " pf : " + pf + " pfkey : " + (TextUtils.isEmpty(pfKey) ? pfKey : "***")
					+ " account_type : " + account_type);
			return "";
		}
		
		params.put("openid", openId);
		params.put("openkey", openKey);
		params.put("pf", pf);
		params.put("pfkey", pfKey);
		params.put("account_type", account_type);
		// ts is whole seconds since the epoch. For example, 1234567 ms becomes "1234".
		params.put("ts", String.valueOf(Calendar.getInstance().getTimeInMillis() / 1000));

		try {
			// Any exception from the request leaves result as "". The caller then fails to parse
			// it and treats it as an error.
			result = XinydUtils.makeRequest(Constant.platformURL, params, XinydMid.mid("tencent_pay"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * isRecharge picks which save_amt field gets written. balance is written in both cases. On any
	 * failure no field changes, so balance can stay at -1. The query runs on the returned thread.
	 */
	protected Thread getBalanceAndSaveAmt(final boolean isRecharge) {
		// Every call starts a new thread. Callers that need the stored values must join the
		// returned thread, as the recharge polling does.
		Thread query = new Thread() {

			public void run() {
				String userAccount = makeCheckAccountRequest();
				XinydUtils.logE("用户账户信息：----->" + userAccount);
				JSONObject json = null;
				JSONObject accountRes = null;
				try {
					json = new JSONObject(userAccount);
					accountRes = json.optJSONObject("data");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// optInt defaults to -1 here, so a missing error_code counts as a failure. The
				// message for the toast comes from the nested data object.
				if (json == null || accountRes == null || json.optInt("error_code", -1) != 0) {
					String msg = "";
					if (accountRes != null) {
						msg = accountRes.optString("error_msg");
					}
					final String msg1 = msg;
					Constant.activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							XinydToastUtil.showMessage(Constant.activity, TextUtils.isEmpty(msg1) ? XinydUtils.getWords("Stored value failure") : msg1);
						}

					});
				} else {
					// optInt gives 0 for a missing balance or save_amt, so a successful response
					// without them stores 0 rather than -1.
					balance = accountRes.optInt("balance");
					XinydUtils.logE("balance ---------->" + balance);
					if (isRecharge) {
						save_amt_after_recharge = accountRes.optInt("save_amt");
						XinydUtils.logE("save_amt_after_recharge ---------->" + save_amt_after_recharge);
					} else {
						save_amt_before_recharge = accountRes.optInt("save_amt");
						XinydUtils.logE("save_amt_before_recharge ---------->" + save_amt_before_recharge);
					}
				}
			}

		};
		query.start();
		return query;
	}
	
	/**
	 * This polls every 15 s for up to 120000 ms (1000 * 60 * 2), which is at most about eight
	 * queries. A recharge counts as done when the cumulative save_amt differs from the value
	 * stored before recharging. The polling runs on the returned thread.
	 */
	protected Thread isRechargeSucc() {
		// The time check comes before each 15 s sleep. A round that starts just under the limit
		// still sleeps and queries before the loop ends. An interrupt is logged and the loop goes
		// on.
		Thread polling = new Thread() {

			public void run() {
				long startTime = System.currentTimeMillis();
				while (true) {
					long curTime = System.currentTimeMillis();
					if (curTime - startTime > 1000 * 60 * 2) {
						XinydUtils.logE("2分钟查询余额结束");
						// On timeout, balance keeps whatever the last query stored. The waiting
						// pay thread then decides using that value.
						XinydToastUtil.showMessage(Constant.activity, "充值延迟到账，请用户重新登录之后查看");
						return;
					}
					try {
						sleep(15 * 1000);
						getBalanceAndSaveAmt(true).join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The query has ended, so this reads the value that it stored.
					if (save_amt_after_recharge != save_amt_before_recharge) {
						XinydUtils.logE("累计金额改变，充值成功！");
						XinydToastUtil.showMessage(Constant.activity, XinydUtils.getWords("Stored value success"));
						return;
					}
				}
			}

		};
		polling.start();
		return polling;
	}
	
	/**
	 * Returns "" without sending anything unless there is a current user with an id and all four
	 * required fields are non-empty.
	 */
	protected String balancePayRequest(String serverID, String paymentID, String currencyName, String payAmount, String giftbagID, String payMethodData) {
		String result = "";

		HashMap<String, String> params = new HashMap<String, String>();
		
		if (Constant.CURRENT_USER == null || TextUtils.isEmpty(Constant.CURRENT_USER.getUserId())
				|| !checkPayParams(serverID, paymentID, currencyName, payAmount)) {
			return "";
		}
		
		params.put("uid", Constant.CURRENT_USER.getUserId());
		params.put("server_id", serverID);
		params.put("payment_id", paymentID);
		params.put("currency_name", currencyName);
		params.put("pay_amount", payAmount);
		// giftbag_id is sent only when it is non-empty. The other optional values are nested as
		// JSON strings inside single parameters.
		if (!TextUtils.isEmpty(giftbagID)) {
			params.put("giftbag_id", giftbagID);
		}
		// pay_method_data carries the login credentials stored by letUserLogin, plus payMethodData
		// when it is given, and is sent as one serialized string.
		JSONObject pay_method_data = new JSONObject();
		if (!TextUtils.isEmpty(payMethodData)) {
			try {
				pay_method_data.put("payMethodData", payMethodData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			pay_method_data.put("openid", openId);
			pay_method_data.put("openkey", openKey);
			pay_method_data.put("ts", String.valueOf(Calendar.getInstance().getTimeInMillis() / 1000));
			pay_method_data.put("pf", pf);
			pay_method_data.put("pfkey", pfKey);
			pay_method_data.put("account_type", account_type);
			// package_name and pay_method_data are added inside this try, so an exception from an
			// earlier put would leave both of them out.
			params.put("package_name", Constant.packageName);
			params.put("pay_method_data", pay_method_data.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONObject game_data = new JSONObject();
		try {
			// channelID is sent as a string. The purchase extra is added only when it is
			// non-empty.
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
			// An IOException is logged and leaves result as "", which payByBalance then reports as
			// a failure.
			result = XinydUtils.makeRequest(Constant.platformURL, params, XinydMid.mid("cnchannel_pay"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * True only when all four values are non-null and non-empty.
	 */
	private boolean checkPayParams(String serverID, String paymentID, String currencyName, String payAmount) {
		return !TextUtils.isEmpty(serverID) && !TextUtils.isEmpty(paymentID) && !TextUtils.isEmpty(currencyName)
				&& !TextUtils.isEmpty(payAmount);
	}
	
	/**
	 * paymentID and currencyName come from the channel params, and everything else is passed in.
	 * The request and its handling run on a new thread, so callers get no result back.
	 */
	protected void payByBalance(final String serverID, final String payAmount, final String giftbagID, final String payMethodData) {
		new Thread() {

			public void run() {
				CNChannelParams payParams = getParams();
				String res = balancePayRequest(serverID, payParams.getString("paymentID"),
						payParams.getString("currencyName"), payAmount, giftbagID, payMethodData);
				XinydUtils.logE("cn goods info:" + res);
				
				JSONObject json = null, initialRes = null, payRes = null;
				try {
					XinydUtils.logE("cn goods info:" + res);
					json = new JSONObject(res);
					initialRes = json.optJSONObject("initial_res");
					// If initial_res is missing, calling optJSONObject on null throws and is
					// caught. That leaves payRes null, which sends the result to the failure
					// branch below.
					payRes = initialRes.optJSONObject("pay_res");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Unlike the balance query, the error message here is read from the top-level JSON
				// object.
				if (json == null || json.optInt("error_code", -1) != 0 || initialRes == null || payRes == null) {
					String msg = "";
					if (json != null) {
						msg = json.optString("error_msg");
					}
					final String msg1 = msg;
					Constant.activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							XinydToastUtil.showMessage(Constant.activity, TextUtils.isEmpty(msg1) ? XinydUtils.getWords("Stored value failure") : msg1);
						}

					});
				} else {
					// optInt reads a missing ret as 0, so it takes the first case. Codes 1004 and
					// 1018 get their own messages, and any other code gets a general failure
					// message.
					switch (payRes.optInt("ret")) {
					case 0:
						XinydToastUtil.showMessage(Constant.activity, "充值成功，发货可能有延迟");
						break;
					case 1004:
						XinydToastUtil.showMessage(Constant.activity, "余额不足，若充值成功，将有可能延迟到账，可重新登录后再次购买");
						break;
					case 1018:
						XinydToastUtil.showMessage(Constant.activity, "登录校验失败，请重新登录");
						break;
					default:
						XinydToastUtil.showMessage(Constant.activity, "购买失败，请重新登录后查询余额");
						break;
					}
				}
			}

		}.start();
	}
	
}
