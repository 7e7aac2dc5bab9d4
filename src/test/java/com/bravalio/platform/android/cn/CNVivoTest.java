/*
 * Tests the vivo adapter, with VivoUnionManager's cancelNextLogin and setNextPayCode choosing the
 * SDK's next results. Pay hands the price in cents to payment, and the toast depends on the code
 * the SDK returns. onResume and onDestroy show and hide the assistant view.
 */
package com.bravalio.platform.android.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vivo.sdkplugin.aidl.VivoUnionManager;

import org.junit.Test;

public class CNVivoTest extends ChannelTestBase {

	@Test
	public void loginSendsTheAuthTokenToTheServer() throws Exception {
		start(new CNVivo(activity, params("vivo"))).login(activity);
		assertEquals("10001", awaitUser().getUserId());
	}

	@Test
	public void aCancelledLoginEndsInOnFail() throws Exception {
		CNVivo vivo = start(new CNVivo(activity, params("vivo")));
		VivoUnionManager.cancelNextLogin();
		vivo.login(activity);
		assertEquals("login failed", awaitFailure());
	}

	@Test
	public void payHandsThePriceInCentsToPaymentAndShowsItsResult() throws Exception {
		CNVivo vivo = loggedIn(new CNVivo(activity, params("vivo")));
		vivo.pay(activity, "1", "6", "", "");
		// 6 becomes price 600, and transNo is "TS" plus the order number; for the SDK reply 6001
		// the test expects "pay not completed".
		awaitLog("StandIn", "payment transNo TSSN100001 price 600 -> 6001");
		awaitToast("pay not completed");
		VivoUnionManager.setNextPayCode(VivoUnionManager.PAY_SUCCESS);
		vivo.pay(activity, "1", "6", "", "");
		awaitToast("储值成功");
	}

	@Test
	public void resumeShowsTheAssistantAndDestroyUnregisters() throws Exception {
		CNVivo vivo = start(new CNVivo(activity, params("vivo")));
		vivo.onResume();
		assertTrue(logged("StandIn", "showVivoAssitView"));
		vivo.onDestroy();
		assertTrue(logged("StandIn", "hideVivoAssitView"));
		// After onDestroy, login still calls startLogin, but with no listeners registered, so no
		// user arrives.
		vivo.login(activity);
		assertTrue(logged("StandIn", "startLogin 1001 to 0 listeners"));
		assertNull(user);
	}
}
