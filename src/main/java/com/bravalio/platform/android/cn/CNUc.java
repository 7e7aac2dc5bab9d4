/*
 * Connects the shared channel flow to UCGameSdk. init builds a GameParamInfo from the gameId
 * parameter and initializes the SDK on the UI thread; it creates the float button and sets
 * isInitFinished only on callback code 0. channelLogin opens the SDK login, exchanges the returned
 * sid for a XinydUser on a worker thread and shows the float button on success. channelPay
 * validates the server's order JSON and hands a PaymentInfo to the SDK. onDestroy removes the
 * float button for Constant.activity, and submitUserData reports the role as loginGameRole extend
 * data.
 */
package com.bravalio.platform.android.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.exception.UCCallbackListenerNullException;
import cn.uc.gamesdk.exception.UCMissActivityException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.PaymentInfo;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.open.UCLogLevel;
import cn.uc.gamesdk.open.UCOrientation;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydResponse;
import com.bravalio.platform.android.model.CNChannelParams;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import org.json.JSONObject;

public class CNUc extends CNChannel {

	public CNUc(Activity activity, JSONObject paramsJSON) {
		super(activity, paramsJSON);
	}

	@Override
	protected void init(final Activity activity) {
		final CNChannelParams initParams = getParams();
		// Returns without touching the SDK when the activity, the params or gameId is missing, so
		// isInitFinished stays false.
		if (activity==null || initParams==null || TextUtils.isEmpty(initParams.getString("gameId"))) {
			XinydUtils.logE("UC init failed");
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				GameParamInfo gpi = new GameParamInfo();
	            // gameId is kept as a string and parsed to an int here, so "12345" becomes 12345.
	            gpi.setGameId(Integer.parseInt(initParams.getString("gameId")));// 游戏ID
	            gpi.setEnablePayHistory(true);// 显示交易记录按钮
	            gpi.setEnableUserChange(false);// 不显示切换账号按钮
	            gpi.setOrientation(UCOrientation.LANDSCAPE);// 横屏
	            try {
	                UCGameSdk.defaultSdk().initSdk(activity, UCLogLevel.DEBUG, true, gpi, new UCCallbackListener<String>() {
						
						@Override
						public void callback(int code, String msg) {
							XinydUtils.logE("msg ----> " + msg);
		                    // Only code 0 counts as success. Code -2 and every other code just log
		                    // msg, which leaves isInitFinished false and no float button created.
		                    switch (code) {
		                        case 0://初始化成功
		                        	UCGameSdk.defaultSdk().createFloatButton(activity);
		                        	isInitFinished = true;
		                            break;
		                        case -2://初始化失败
		                        	XinydUtils.logE("UC init failed：" + msg);
		                            break;
		                        default:
		                        	XinydUtils.logE("UC init failed：" + msg);
		                            break;
		                    }
						}
					});
	            } catch (UCMissActivityException umae) {
	                XinydUtils.logE(umae.getMessage());
	            } catch (UCCallbackListenerNullException uclne) {
	            	XinydUtils.logE(uclne.getMessage());
	            }
			}
		});
		
	}

	@Override
	protected void channelLogin(final Activity activity) {
		final CNChannelParams initParams = getParams();
		try {
			UCGameSdk.defaultSdk().login(
					new UCCallbackListener<String>() {
						@Override
						public void callback(int statuscode, String msg) {
							// Code 0 continues to the sid exchange and -11 calls channelLogin
							// again. Codes -10, -600 and every other code report onFail(-1).
							switch (statuscode) {
							case -10:
								XinydUtils.logE("没有初始化就进行登录调用");
								initParams.getLoginListener().onFail(-1, "login failed");
								break;
							case 0:
								// 登录成功
								String sid = UCGameSdk.defaultSdk().getSid();
								XinydUtils.logE("sid -------------> " + sid);
								if(TextUtils.isEmpty(sid)) {
									initParams.getLoginListener().onFail(-1, "login failed");
									return;
								}
								final JSONObject json = new JSONObject();
								try {
									json.put("sid", sid);
								} catch (Exception e2) {
									e2.printStackTrace();
								}
								// The sid is posted as {"sid": ...} to makeLoginRequest on a new
								// thread, so showFloatButton and the listener calls both run on
								// that thread.
								new Thread() {
									public void run() {
										XinydUser user = makeLoginRequest(json.toString());
										if (!TextUtils.isEmpty(user.getUserId())
												&& initParams.getLoginListener() != null) {
											// The float button is shown at (0.0, 80.0) before
											// onComplete, and only when a user id came back.
											UCGameSdk.defaultSdk().showFloatButton(activity, 0.0, 80.0);
											initParams.getLoginListener().onComplete(
													new XinydResponse(0, "", ""), user);
										}
										
										if (TextUtils.isEmpty(user.getUserId())
												&& initParams.getLoginListener() != null) {
											initParams.getLoginListener().onFail(-1, "login failed");
										}
									};
								}.start();
								break;
							case -600:
								XinydUtils.logE("登录界面关闭，游戏需判断此时是否已登录成功进行相应操作 ");
								initParams.getLoginListener().onFail(-1, "login failed");
								break;
							case -11:
								XinydUtils.logE("未登陆成功，重新调用登录方法");
								// Each re-entry starts another SDK login with a fresh listener;
								// this repeats for as long as the SDK keeps answering -11.
								channelLogin(activity);
								break;

							default:
								initParams.getLoginListener().onFail(-1, "login failed");
								break;
							}
						}
					});
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
			XinydUtils.logE("login failed : " + e.getMessage());
			initParams.getLoginListener().onFail(-1, "login failed");
		}
	}

	@Override
	protected void channelPay(Activity activity, String goodsInfo) {
		JSONObject json = null;
		JSONObject initialRes = null;
		try {
			XinydUtils.logE("cn goods info:" + goodsInfo);
			json = new JSONObject(goodsInfo);
			initialRes = json.optJSONObject("initial_res");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// Requires error_code to be exactly 0 (a missing code reads as -1) and initial_res to be
		// an object.
		if(json != null && json.optInt("error_code", -1) == 0 && initialRes!=null) {
			XinydUtils.logE("start UC pay");
			// A second guard rejects an empty order_sn, an empty notify_url, or a pay_amount of 0
			// or less, absent included. The resulting toast is shown directly, not through
			// runOnUiThread.
			if(TextUtils.isEmpty(json.optString("order_sn")) || TextUtils.isEmpty(initialRes.optString("notify_url")) ||
					initialRes.optInt("pay_amount") <= 0) {
				XinydToastUtil.showMessage(activity, XinydUtils.getWords("Stored value failure"));
				return;
			}
			PaymentInfo payInfo = new PaymentInfo();
			payInfo.setAllowContinuousPay(false);// 不允许连续支付
	        payInfo.setServerId(0);// 支付时所在服务器的ID
	        // pay_amount is passed unscaled here: pay_amount 6 gives an amount of 6.
	        payInfo.setAmount(initialRes.optInt("pay_amount"));
	        payInfo.setNotifyUrl(initialRes.optString("notify_url"));
	        // The server's order_sn becomes the SDK's own-side transaction number, linking the
	        // payment to the server order.
	        payInfo.setTransactionNumCP(json.optString("order_sn"));
			try {
				UCGameSdk.defaultSdk().pay(payInfo, new UCCallbackListener<OrderInfo>() {
					@Override
					public void callback(int code, OrderInfo orderInfo) {
					}
				});
			} catch(UCCallbackListenerNullException uclne) {
				uclne.printStackTrace();
			}
		} else {
			// Failure path: the toast shows the reply's error_msg, or the localized failure words
			// when that message is empty or the reply did not parse.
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
		// Probes every listed SDK class by name; any lookup exception makes the method return
		// false.
		try {
			Class.forName("cn.uc.gamesdk.UCGameSdk");
			Class.forName("cn.uc.gamesdk.exception.UCCallbackListenerNullException");
			Class.forName("cn.uc.gamesdk.exception.UCMissActivityException");
			Class.forName("cn.uc.gamesdk.open.GameParamInfo");
			Class.forName("cn.uc.gamesdk.open.OrderInfo");
			Class.forName("cn.uc.gamesdk.open.PaymentInfo");
			Class.forName("cn.uc.gamesdk.open.UCCallbackListener");
			Class.forName("cn.uc.gamesdk.open.UCGameSdkStatusCode");
			Class.forName("cn.uc.gamesdk.open.UCLogLevel");
			Class.forName("cn.uc.gamesdk.open.UCOrientation");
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
		if (Constant.activity != null) {
			// Removes the float button created at init, using the shared Constant.activity.
			UCGameSdk.defaultSdk().destoryFloatButton(Constant.activity);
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
     *
     * @param roleId		角色ID
     * @param roleName		角色名
     * @param zoneId		游戏区Id
     * @param zoneName		游戏区名称
     * @param roleCTime		角色创建时间
     * @param roleLevel		角色等级
     * @param roleLevelMTime	游戏角色级别变更时间，10位秒级时间戳，其他值不提交
     */
    public static void submitUserData(String roleId, String roleName, String zoneId,
                                      String zoneName, long roleCTime, String roleLevel, long roleLevelMTime){
    	// Builds the role JSON and submits it under loginGameRole. roleLevelMTime is included only
    	// when it is positive and exactly 10 digits long, so 1234567890 is kept while 123456789 or
    	// 0 is dropped.
    	try {
	   	  	JSONObject jsonUserData = new JSONObject();
	   	  	jsonUserData.put("roleId", roleId);
	   	  	jsonUserData.put("roleName", roleName);
	   	  	jsonUserData.put("roleLevel", roleLevel);
	   	  	jsonUserData.put("zoneId", zoneId);
	   	  	jsonUserData.put("zoneName", zoneName);
	   	  	jsonUserData.put("roleCTime", roleCTime);
	   	  	if(roleLevelMTime > 0 && String.valueOf(roleLevelMTime).length() == 10){
	   	  		jsonUserData.put("roleLevelMTime", roleLevelMTime);
	   	  	}
	   	  	UCGameSdk.defaultSdk().submitExtendData("loginGameRole", jsonUserData);
    	} catch (Exception e) {
    		// Any JSON or SDK exception is printed and swallowed, so callers get no signal that
    		// the submit failed.
    		e.printStackTrace();
    	}
    }

}
