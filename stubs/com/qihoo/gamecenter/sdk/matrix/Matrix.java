/*
 * Stand-in for the 360 game center SDK, a sign-in and billing service that cannot be had here.
 * Sign-in answers with this device's signed-in account; billing answers unpaid (cancelled) unless a
 * test sets the next result.
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.ProtocolConfigs;
import com.qihoo.gamecenter.sdk.protocols.ProtocolKeys;

public class Matrix {
	private static final String ACCESS_TOKEN = "qihoo-token-200001";
	private static boolean initialized = false;
	private static int nextLoginErrno = 0;
	private static String nextPayResult = "{\"error_code\":-1,\"error_msg\":\"pay cancelled\"}";

	public static void init(Activity activity) {
		Log.i("StandIn", "Matrix.init");
		initialized = true;
	}

	/** For tests: the errno that the next login answers; -1 is a failure. */
	public static void setNextLoginErrno(int errno) {
		nextLoginErrno = errno;
	}

	/** For tests: the JSON that the next pay page answers. */
	public static void setNextPayResult(String result) {
		nextPayResult = result;
	}

	/** The login page: answers the callback at once. */
	public static void execute(Activity activity, Intent intent, IDispatcherCallback callback) {
		int errno = nextLoginErrno;
		nextLoginErrno = 0;
		Log.i("StandIn", "Matrix.execute function " + intent.getIntExtra(ProtocolKeys.FUNCTION_CODE, 0) + " -> " + errno);
		callback.onFinished(errno == -1 ? "{\"errno\":-1,\"errmsg\":\"login cancelled\"}"
				: "{\"errno\":" + errno + ",\"data\":{\"access_token\":\"" + ACCESS_TOKEN + "\"}}");
	}

	/** Opens the SDK page that the intent names; the pay page answers its result when it closes. */
	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		context.startActivity(intent);
		if (intent.getIntExtra(ProtocolKeys.FUNCTION_CODE, 0) == ProtocolConfigs.FUNC_CODE_PAY && callback != null) {
			String result = nextPayResult;
			nextPayResult = "{\"error_code\":-1,\"error_msg\":\"pay cancelled\"}";
			Log.i("StandIn", "Matrix pay amount " + intent.getStringExtra(ProtocolKeys.AMOUNT) + " -> " + result);
			callback.onFinished(result);
		}
	}

	public static void destroy(Context context) {
		Log.i("StandIn", "Matrix.destroy");
		initialized = false;
	}

	/** Role statistics are taken only while the SDK is initialized. */
	public static boolean statEvent(String scene, String roleId, String roleName, String roleLevel,
			String zoneId, String zoneName, String balance, String vip, String partyName, String extra) {
		Log.i("StandIn", "Matrix.statEvent " + scene + " role " + roleId + " -> " + initialized);
		return initialized;
	}
}
