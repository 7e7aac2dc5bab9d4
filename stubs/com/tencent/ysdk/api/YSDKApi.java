/*
 * Stand-in for Tencent YSDK, a sign-in and billing service that cannot be had here. Sign-in answers
 * with this device's QQ or WeChat account; billing (recharge) answers unpaid: the player cancels,
 * unless a test has set the next recharge paid.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.UUID;

public class YSDKApi {
	/** The intent extra of a wake-up: the open id of the account that the QQ or WeChat app launched. */
	public static final String WAKEUP_OPEN_ID = "ysdk_wakeup_open_id";
	private static UserListener userListener;
	private static UserLoginRet record;
	private static int nextLoginFlag = eFlag.SUCC;
	private static boolean nextRechargePaid;
	private static String launched;

	public static void onCreate(Activity activity) {
		Log.i("StandIn", "YSDKApi.onCreate");
	}

	public static void setUserListener(UserListener listener) {
		userListener = listener;
	}

	public static void setBuglyListener(BuglyListener listener) {
		Log.i("StandIn", "YSDKApi.setBuglyListener");
	}

	/** For tests: the flag that the next login answers. */
	public static void setNextLoginFlag(int flag) {
		nextLoginFlag = flag;
	}

	/** For tests: the next recharge is paid. */
	public static void setNextRechargePaid() {
		nextRechargePaid = true;
	}

	/** Reports a wake-up that the intent carries, compared with the signed-in account. */
	public static void handleIntent(Intent intent) {
		launched = intent == null ? null : intent.getStringExtra(WAKEUP_OPEN_ID);
		if (launched == null) {
			return;
		}
		WakeupRet ret = new WakeupRet();
		ret.open_id = launched;
		ret.flag = record == null ? eFlag.WAKEUP_NEED_LOGIN
				: record.open_id.equals(launched) ? eFlag.WAKEUP_SAME_ACCOUNT : eFlag.WAKEUP_DIFFERENT_ACCOUNT;
		Log.i("StandIn", "YSDKApi.handleIntent wake-up " + launched + " -> " + ret.flag);
		userListener.OnWakeupNotify(ret);
	}

	public static void getLoginRecord(UserLoginRet ret) {
		if (record == null) {
			ret.ret = 1;
			ret.flag = eFlag.NOT_LOGGED_IN;
			ret.platform = ePlatform.None.val();
			return;
		}
		ret.ret = record.ret;
		ret.flag = record.flag;
		ret.platform = record.platform;
		ret.open_id = record.open_id;
		ret.pf = record.pf;
		ret.pf_key = record.pf_key;
		ret.setTokens(record.getPayToken(), record.getAccessToken());
	}

	public static void logout() {
		record = null;
	}

	public static void login(ePlatform platform) {
		int flag = nextLoginFlag;
		nextLoginFlag = eFlag.SUCC;
		Log.i("StandIn", "YSDKApi.login " + platform + " -> " + flag);
		signIn(platform, platform.name().toLowerCase() + "-openid-500001", flag);
	}

	private static void signIn(ePlatform platform, String openId, int flag) {
		UserLoginRet ret = new UserLoginRet();
		ret.flag = flag;
		ret.platform = platform.val();
		if (flag == eFlag.SUCC) {
			ret.ret = 0;
			ret.open_id = openId;
			ret.pf = "ysdk-" + platform.name().toLowerCase();
			ret.pf_key = UUID.randomUUID().toString();
			ret.setTokens(UUID.randomUUID().toString(), UUID.randomUUID().toString());
			record = ret;
		} else {
			ret.ret = 1;
		}
		userListener.OnLoginNotify(ret);
	}

	/**
	 * Keeps the signed-in account, or with true signs in the account that the wake-up launched, on
	 * the same platform: true when there is one.
	 */
	public static boolean switchUser(boolean useLaunchUser) {
		Log.i("StandIn", "YSDKApi.switchUser " + useLaunchUser);
		if (useLaunchUser && record != null && launched != null) {
			signIn(ePlatform.getEnum(record.platform), launched, eFlag.SUCC);
		}
		return record != null;
	}

	public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
			String ysdkExt, PayListener listener) {
		PayRet ret = new PayRet();
		ret.ret = nextRechargePaid ? 0 : 1;
		ret.flag = nextRechargePaid ? eFlag.SUCC : eFlag.PAY_USER_CANCEL;
		ret.payState = nextRechargePaid ? 0 : -1;
		nextRechargePaid = false;
		Log.i("StandIn", "YSDKApi.recharge " + saveValue + " -> " + ret);
		listener.OnPayNotify(ret);
	}
}
