/*
 * Tests the 360 adapter. Its pay starts the SDK's ContainerActivity with an intent rather than
 * calling a method, so the test reads the started intent's extras. Matrix.setNextLoginErrno and
 * setNextPayResult choose the SDK's next replies. quitSdk, submitUserData and intoBBS are static
 * and are checked before and after onDestroy.
 */
package com.bravalio.platform.android.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.junit.Test;

public class CNQihooTest extends ChannelTestBase {

	@Test
	public void loginSendsTheAccessTokenToTheServer() throws Exception {
		start(new CNQihoo(activity, params("qihoo"))).login(activity);
		assertEquals("10001", awaitUser().getUserId());
	}

	@Test
	public void aLoginErrnoOfMinusOneEndsInOnFail() throws Exception {
		CNQihoo qihoo = start(new CNQihoo(activity, params("qihoo")));
		Matrix.setNextLoginErrno(-1);
		qihoo.login(activity);
		assertEquals("login failed", awaitFailure());
	}

	@Test
	public void payOpensThePayPageInCentsAndShowsItsResult() throws Exception {
		CNQihoo qihoo = loggedIn(new CNQihoo(activity, params("qihoo")));
		qihoo.pay(activity, "1", "6", "", "");
		// With no pay result set, the test expects the toast "pay cancelled".
		awaitToast("pay cancelled");
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContainerActivity.class.getName(), page.getComponent().getClassName());
		// The intent carries function code 1025, the amount 6 in cents as the string "600", the
		// server's order and user ids, and the access token from login.
		assertEquals(1025, page.getIntExtra("function_code", 0));
		assertEquals("600", page.getStringExtra("amount"));
		assertEquals("SN100001", page.getStringExtra("app_order_id"));
		assertEquals("10001", page.getStringExtra("app_user_id"));
		assertEquals("qihoo-token-200001", page.getStringExtra("access_token"));

		Matrix.setNextPayResult("{\"error_code\":0}");
		qihoo.pay(activity, "1", "6", "", "");
		// error_code 0 shows the success words and error_code 1 the generic failure words, while
		// for 4009911 the test expects the reply's own error_msg.
		awaitToast("储值成功");
		Matrix.setNextPayResult("{\"error_code\":1,\"error_msg\":\"declined\"}");
		qihoo.pay(activity, "1", "6", "", "");
		awaitToast("储值失败");
		Matrix.setNextPayResult("{\"error_code\":4009911,\"error_msg\":\"declined\"}");
		qihoo.pay(activity, "1", "6", "", "");
		awaitToast("declined");
	}

	@Test
	public void quitStatisticsForumAndDestroy() throws Exception {
		CNQihoo qihoo = start(new CNQihoo(activity, params("qihoo")));
		// quitSdk returns the intent, with function code 2050, rather than starting it.
		Intent quit = CNQihoo.quitSdk(activity);
		assertEquals(2050, quit.getIntExtra("function_code", 0));
		assertEquals(ContainerActivity.class.getName(), quit.getComponent().getClassName());

		// While the SDK is up, submitUserData returns true and logs a statEvent line; after
		// onDestroy it returns false.
		assertTrue(CNQihoo.submitUserData("enterServer", "r1", "Hero", "5", "z1", "Zone", "0", "guild"));
		assertTrue(logged("StandIn", "Matrix.statEvent enterServer role r1"));

		CNQihoo.intoBBS(activity, true);
		assertEquals(2049, shadowOf(activity).getNextStartedActivity().getIntExtra("function_code", 0));

		qihoo.onDestroy();
		assertFalse(CNQihoo.submitUserData("enterServer", "r1", "Hero", "5", "z1", "Zone", "0", "guild"));
	}
}
