/*
 * Tests the UC adapter, with UCGameSdk.setNextLoginCode choosing the SDK's next login result. On
 * login the adapter creates the float button, sends the sid to the platform server and then shows
 * the button at 0,80. Pay checks the server's order reply before handing it to UCGameSdk.pay.
 */
package com.bravalio.platform.android.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.open.UCGameSdkStatusCode;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CNUcTest extends ChannelTestBase {

	@Test
	public void loginSendsTheSidAndShowsTheFloatButton() throws Exception {
		start(new CNUc(activity, params("uc"))).login(activity);
		assertTrue(logged("StandIn", "UCGameSdk.createFloatButton"));
		assertEquals("10001", awaitUser().getUserId());
		assertTrue(logged("StandIn", "UCGameSdk.showFloatButton at 0.0,80.0"));
	}

	@Test
	public void loginCodesRetryOrFail() throws Exception {
		CNUc uc = start(new CNUc(activity, params("uc")));
		UCGameSdk.setNextLoginCode(UCGameSdkStatusCode.NO_LOGIN);
		uc.login(activity);
		awaitUser();
		// NO_LOGIN makes the adapter log in again, so the same login call still ends in a user;
		// LOGIN_EXIT ends in onFail.
		assertTrue("-11 logs in again", logged("StandIn", "UCGameSdk.login -> -11"));
		UCGameSdk.setNextLoginCode(UCGameSdkStatusCode.LOGIN_EXIT);
		uc.login(activity);
		assertEquals("login failed", awaitFailure());
	}

	@Test
	public void payChecksTheOrderAndHandsItToTheSdk() throws Exception {
		CNUc uc = loggedIn(new CNUc(activity, params("uc")));
		uc.pay(activity, "1", "6", "", "");
		// The notify URL is the server's URL plus "notify/" and the order number.
		awaitLog("StandIn", "UCGameSdk.pay order=SN100001 amount=6 notify=" + server.url() + "notify/SN100001 server=0");
		uc.pay(activity, "1", "0.5", "", "");
		awaitToast("储值失败");
		// An amount of 0.5 gives the failure words, and no second order reaches the SDK.
		assertFalse(logged("StandIn", "order=SN100002"));
		ShadowToast.reset();
		// A reply with error_code 0 but no order_sn gives the failure words and no SDK pay with an
		// empty order.
		uc.channelPay(activity, "{\"error_code\":0,\"initial_res\":{\"pay_amount\":6,\"notify_url\":\"http://n\"}}");
		awaitToast("储值失败");
		assertFalse("no order_sn, no pay", logged("StandIn", "order= "));
	}

	@Test
	public void roleDataKeepsOnlyATenDigitLevelTimeAndDestroyRemovesTheFloatButton() throws Exception {
		CNUc uc = start(new CNUc(activity, params("uc")));
		// The last argument is the level time. The ten-digit 1700000000 is logged as is, but the
		// thirteen-digit 1700000000123 never appears, although role r2's data is still logged.
		CNUc.submitUserData("r1", "Hero", "z1", "Zone", 1600000000L, "5", 1700000000L);
		assertTrue(logged("StandIn", "submitExtendData loginGameRole"));
		assertTrue(logged("StandIn", "\"roleLevelMTime\":1700000000"));
		CNUc.submitUserData("r2", "Hero", "z1", "Zone", 1600000000L, "5", 1700000000123L);
		assertTrue(logged("StandIn", "\"roleId\":\"r2\""));
		assertFalse(logged("StandIn", "1700000000123"));
		uc.onDestroy();
		assertTrue(logged("StandIn", "UCGameSdk.destoryFloatButton"));
	}
}
