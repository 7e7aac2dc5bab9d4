/*
 * Tests the OPPO adapter, with GameCenterSDK's setNextLoginCode and setNextPayCode choosing the
 * SDK's next results. The amount given to pay is in yuan and reaches doPay in cents, so "6"
 * becomes 600. The product name joins the amount with currencyName "gems" from params.
 */
package com.bravalio.platform.android.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nearme.game.sdk.GameCenterSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CNOppoTest extends ChannelTestBase {

	@Test
	public void loginSendsTheTokenAndSsoidToTheServer() throws Exception {
		start(new CNOppo(activity, params("oppo"))).login(activity);
		assertEquals("10001", awaitUser().getUserId());
	}

	@Test
	public void aFailedSdkLoginEndsInOnFail() throws Exception {
		CNOppo oppo = start(new CNOppo(activity, params("oppo")));
		GameCenterSDK.setNextLoginCode(GameCenterSDK.LOGIN_FAILED);
		oppo.login(activity);
		assertEquals("login failed", awaitFailure());
	}

	@Test
	public void payHandsTheOrderInCentsToDoPay() throws Exception {
		CNOppo oppo = loggedIn(new CNOppo(activity, params("oppo")));
		oppo.pay(activity, "1", "6", "", "");
		// With no pay code set, the test expects doPay to run and the failure words to follow.
		awaitLog("StandIn", "doPay order=SN100001 amount=600 product=6 gems");
		awaitToast("储值失败");
		ShadowToast.reset();
		GameCenterSDK.setNextPayCode(GameCenterSDK.SUCCESS);
		oppo.pay(activity, "1", "6", "", "");
		awaitToast("储值成功");
	}

	@Test
	public void anAmountBelowOneIsNotPaid() throws Exception {
		CNOppo oppo = loggedIn(new CNOppo(activity, params("oppo")));
		// 0.5 would be 50 cents; the test expects the failure words and no doPay call, so an
		// amount below one never reaches the SDK.
		oppo.pay(activity, "1", "0.5", "", "");
		awaitToast("储值失败");
		assertFalse(logged("StandIn", "doPay"));
	}

	@Test
	public void lifecycleReachesTheSdkAndExitEndsTheGame() throws Exception {
		CNOppo oppo = start(new CNOppo(activity, params("oppo")));
		oppo.onResume();
		oppo.onPause();
		assertTrue(logged("StandIn", "GameCenterSDK.onResume"));
		assertTrue(logged("StandIn", "GameCenterSDK.onPause"));
		assertFalse(activity.isFinishing());
		// Besides reaching the SDK, onDestroy finishes the game activity.
		oppo.onDestroy();
		assertTrue(activity.isFinishing());
	}
}
