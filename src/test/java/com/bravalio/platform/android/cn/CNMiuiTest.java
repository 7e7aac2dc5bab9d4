/*
 * Tests the Xiaomi adapter against the local platform server. MiCommplatform's setNextLoginCode
 * and setNextPayCode choose what the SDK reports next. Login results reach the test through
 * ChannelTestBase's listener. Pay results appear as toasts and as "StandIn" log lines written by
 * the SDK calls.
 */
package com.bravalio.platform.android.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.bravalio.platform.android.Constant;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.MiErrorCode;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CNMiuiTest extends ChannelTestBase {

	@Test
	public void loginGetsTheServersUidAndASessionOfTheRequest() throws Exception {
		CNMiui miui = loggedIn(new CNMiui(activity, params("miui")));
		assertEquals("10001", user.getUserId());
		assertEquals(user, Constant.CURRENT_USER);
		// Decoded with flag 0, the session is the login request's JSON: mid plus the request
		// fields. Its login_info carries the SDK's uid 3000001, while the user id 10001 comes from
		// the server.
		JSONObject session = new JSONObject(new String(Base64.decode(user.getSession(), 0), "UTF-8"));
		assertEquals("cnchannel_login", session.getString("mid"));
		assertEquals(3000001L, new JSONObject(session.getString("login_info")).getLong("uid"));

		user = null;
		// A second login with the same SDK account must return the same server uid, not a new
		// account.
		miui.login(activity);
		assertEquals("the same account keeps its uid", "10001", awaitUser().getUserId());
	}

	@Test
	public void loginCancelAndFailureCodesEndInOnFail() throws Exception {
		CNMiui miui = start(new CNMiui(activity, params("miui")));
		MiCommplatform.setNextLoginCode(MiErrorCode.LOGIN_CANCEL);
		miui.login(activity);
		assertEquals("login cancel", awaitFailure());
		failure = null;
		MiCommplatform.setNextLoginCode(MiErrorCode.PAY_FAILURE);
		miui.login(activity);
		assertEquals("login failed", awaitFailure());
		failure = null;
		// For this code the test expects neither callback: no failure and no user.
		MiCommplatform.setNextLoginCode(-18006);
		miui.login(activity);
		assertNull(failure);
		assertNull(user);
	}

	@Test
	public void payCreatesAnOrderAndPaysThroughMiUniPay() throws Exception {
		CNMiui miui = loggedIn(new CNMiui(activity, params("miui")));
		MiCommplatform.setNextPayCode(MiErrorCode.SUCCESS);
		miui.pay(activity, "1", "6", "", "");
		awaitToast("储值成功");
		// Order numbers count up from SN100001 on each fresh server; the amount passes through as
		// given, and roleId is the logged-in uid.
		assertTrue(logged("StandIn", "miUniPay cpOrderId=SN100001 amount=6 roleId=10001"));
		ShadowToast.reset();
		miui.pay(activity, "1", "30", "", "");
		awaitLog("StandIn", "miUniPay cpOrderId=SN100002 amount=30 roleId=10001 -> -18004");
		// One more idle runs any toast posted after the log line, so the null check cannot pass
		// just because the toast had not run yet.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("a cancelled pay shows no toast", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payBeforeLoginShowsTheLoadingDialogThenTheFailureWords() throws Exception {
		CNMiui miui = start(new CNMiui(activity, params("miui")));
		miui.pay(activity, "1", "6", "", "");
		// Without a login, pay still shows the loading dialog first, then the failure words, and
		// miUniPay is never reached.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		awaitToast("储值失败");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(logged("StandIn", "miUniPay"));
	}

	@Test
	public void payFailuresShowTheServersMessageOrTheFailureWords() throws Exception {
		CNMiui miui = loggedIn(new CNMiui(activity, params("miui")));
		// "abc" reaches the server, and its error message is shown word for word.
		miui.pay(activity, "1", "abc", "", "");
		awaitToast("pay_amount must be a positive number: abc");
		// an empty required field sends no request, so the server's "missing server_id" is not shown
		miui.pay(activity, "", "6", "", "");
		awaitToast("储值失败");
		ShadowToast.reset();
		// channelPay is fed a server reply directly. Malformed JSON, and error_code 0 with no
		// order data, both end in the failure words without calling miUniPay.
		miui.channelPay(activity, "{");
		awaitToast("储值失败");
		ShadowToast.reset();
		miui.channelPay(activity, "{\"error_code\":0}");
		awaitToast("储值失败");
		assertFalse(logged("StandIn", "miUniPay"));
	}
}
