/*
 * Tests the Tencent adapter. Login starts ChooseLoginType, and pressing QQ or WeChat signs in
 * through YSDKApi. After sign-in the adapter queries the balance and logs it under "Xinyd" as
 * "balance ---------->N". Pay spends from that balance; when the balance is short it opens a
 * recharge and then polls. The wake-up tests build a second activity whose intent carries
 * WAKEUP_OPEN_ID, and construct an adapter on it.
 */
package com.bravalio.platform.android.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.bravalio.platform.android.model.ChooseLoginType;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class CNYybTest extends ChannelTestBase {
	/**
	 * Indices of the QQ and WeChat buttons in the chooser's root layout.
	 */
	private static final int QQ = 0;
	private static final int WX = 1;

	/** Opens the chooser that the adapter started and presses the QQ or WeChat button. */
	private ChooseLoginType choose(Activity on, int button) {
		Intent next = shadowOf(on).getNextStartedActivity();
		assertEquals(ChooseLoginType.class.getName(), next.getComponent().getClassName());
		ChooseLoginType chooser = Robolectric.buildActivity(ChooseLoginType.class, next).setup().get();
		ViewGroup screen = (ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
		screen.getChildAt(button).performClick();
		return chooser;
	}

	private CNYyb loginAndQueryBalance(int button, int balance) throws Exception {
		// Cleared so that the balance awaited below comes from this login, not from an earlier
		// login in the same test.
		ShadowLog.clear();
		CNYyb yyb = start(new CNYyb(activity, params("tencent")));
		yyb.login(activity);
		// Pressing either button must finish the chooser.
		assertTrue(choose(activity, button).isFinishing());
		awaitUser();
		awaitLog("Xinyd", "balance ---------->" + balance);
		return yyb;
	}

	@Test
	public void qqAndWeChatSignInAsTwoAccounts() throws Exception {
		loginAndQueryBalance(QQ, 0);
		String qq = user.getUserId();
		assertTrue(logged("StandIn", "YSDKApi.login QQ -> 0"));
		user = null;
		loginAndQueryBalance(WX, 0);
		assertTrue(logged("StandIn", "YSDKApi.login WX -> 0"));
		assertNotEquals(qq, user.getUserId());
	}

	@Test
	public void aFailedSignInReopensTheChooser() throws Exception {
		CNYyb yyb = start(new CNYyb(activity, params("tencent")));
		yyb.login(activity);
		// Set after login starts the chooser but before the press, because the SDK login runs on
		// the press; the test expects the QQ failure toast and a newly started chooser.
		YSDKApi.setNextLoginFlag(1002);
		choose(activity, QQ);
		awaitToast("QQ登录失败，请重试");
		assertEquals(ChooseLoginType.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void purchasePaysFromTheBalanceUntilItIsShort() throws Exception {
		// Credits the QQ account's openid with 6 before login, so the balance query returns 6.
		server.raiseBalance("qq-openid-500001", 6);
		CNYyb yyb = loginAndQueryBalance(QQ, 6);
		yyb.pay(activity, "1", "6", "", "");
		awaitToast("充值成功，发货可能有延迟");
		// the adapter still counts 6, the server 0
		yyb.pay(activity, "1", "6", "", "");
		awaitToast("余额不足，若充值成功，将有可能延迟到账，可重新登录后再次购买");
	}

	@Test
	public void aShortBalanceOpensTheRecharge() throws Exception {
		CNYyb yyb = loginAndQueryBalance(WX, 0);
		yyb.pay(activity, "1", "6", "", "");
		// With a zero balance, a pay of 6 calls recharge with 60; with no recharge hook set, the
		// test expects the cancel toast.
		awaitToast("用户取消支付：ret=1 flag=4001 payState=-1");
		assertTrue(logged("StandIn", "YSDKApi.recharge 60 -> "));
	}

	@Test
	public void aPaidRechargeBuysOnceThePollingSeesIt() throws Exception {
		CNYyb yyb = loginAndQueryBalance(QQ, 0);
		server.raiseBalance("qq-openid-500001", 60);
		// The recharge is made to report paid, and the server balance is raised to 60 beforehand
		// so that the polling can see it.
		YSDKApi.setNextRechargePaid();
		yyb.pay(activity, "1", "6", "", "");
		awaitLog("StandIn", "YSDKApi.recharge 60 -> ret=0 flag=0 payState=0");
		// the polling's first query, 15 s on, sees the recharge
		Thread.sleep(10000);
		awaitToast("充值成功，发货可能有延迟");
		assertTrue(logged("Xinyd", "balance ---------->60"));
	}

	@Test
	public void aWakeUpForAnotherAccountAsksWhichToKeep() throws Exception {
		loginAndQueryBalance(QQ, 0);
		Intent wakeup = new Intent().putExtra(YSDKApi.WAKEUP_OPEN_ID, "wx-openid-500001");
		Activity woken = Robolectric.buildActivity(Activity.class, wakeup).setup().get();
		new CNYyb(woken, params("tencent"));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The positive button keeps the local account: the test expects that toast and no activity
		// started on the woken activity.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitToast("选择使用本地账号");
		assertEquals(null, shadowOf(woken).getNextStartedActivity());
	}

	@Test
	public void aWakeUpCanSwitchToTheLaunchedAccount() throws Exception {
		loginAndQueryBalance(QQ, 0);
		String local = user.getUserId();
		user = null;
		Intent wakeup = new Intent().putExtra(YSDKApi.WAKEUP_OPEN_ID, "qq-openid-500002");
		Activity woken = Robolectric.buildActivity(Activity.class, wakeup).setup().get();
		start(new CNYyb(woken, params("tencent")));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertNotEquals(local, awaitUser().getUserId());
	}

	@Test
	public void aWakeUpWithoutAnAccountLogsOutToTheChooser() throws Exception {
		// With no signed-in account, the wake-up makes the adapter start the chooser on the woken
		// activity.
		YSDKApi.logout();
		Intent wakeup = new Intent().putExtra(YSDKApi.WAKEUP_OPEN_ID, "wx-openid-500001");
		Activity woken = Robolectric.buildActivity(Activity.class, wakeup).setup().get();
		new CNYyb(woken, params("tencent"));
		assertEquals(ChooseLoginType.class.getName(),
				shadowOf(woken).getNextStartedActivity().getComponent().getClassName());
	}
}
