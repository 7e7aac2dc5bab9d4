/*
 * Checks behaviour that the adapters share. Login issued before an SDK's init has finished waits
 * behind a loading dialog. Debug mode's library check passes for all six adapters. An unreachable
 * platform server ends login in onFail. Each test starts from the fresh server, activity and
 * Constant values that ChannelTestBase sets up.
 */
package com.bravalio.platform.android.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.bravalio.platform.android.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CNChannelTest extends ChannelTestBase {

	@Test
	public void loginBeforeTheSdkIsReadyWaitsBehindALoadingDialog() throws Exception {
		// no appSecret: Oppo's init never finishes, so its login keeps waiting
		CNOppo oppo = start(new CNOppo(activity, params("oppo").put("appSecret", "")));
		oppo.login(activity);
		// Pumps the main looper for 1.2 s; the dialog must still be showing and doLogin must not
		// yet be logged.
		long end = System.currentTimeMillis() + 1200;
		waitFor(() -> System.currentTimeMillis() > end);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(logged("StandIn", "doLogin"));

		CNChannel[] built = new CNChannel[1];
		// built off the UI thread, so the SDK's init waits on the main looper
		Thread game = new Thread(() -> {
			try {
				built[0] = start(new CNMiui(activity, params("miui")));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		game.start();
		// Joined before the assertion, so isInitFinished is read after construction returns but
		// before the main looper has idled.
		game.join();
		assertFalse(built[0].isInitFinished);
		built[0].login(activity);
		// Captured now so that the final wait checks that this dialog closes, not whichever dialog
		// is latest later.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals("10001", awaitUser().getUserId());
		waitFor(() -> !loading.isShowing());
	}

	@Test
	public void debugModeFindsEverySdkLibrary() throws Exception {
		Constant.isDebugMode = true;
		CNChannel[] channels = { new CNMiui(activity, params("miui")), new CNOppo(activity, params("oppo")),
				new CNQihoo(activity, params("qihoo")), new CNUc(activity, params("uc")),
				new CNVivo(activity, params("vivo")), new CNYyb(activity, params("tencent")) };
		for (CNChannel channel : channels) {
			assertTrue(channel.getClass().getSimpleName(), channel.checklibs());
			assertTrue(channel.getClass().getSimpleName(), channel.isInitFinished);
		}
		assertFalse(logged("Xinyd", "checklibs failed."));
	}

	@Test
	public void anUnreachableServerEndsLoginInOnFail() throws Exception {
		// With the server stopped, the login request cannot connect, and the test expects onFail
		// with "login failed".
		server.stop();
		start(new CNVivo(activity, params("vivo"))).login(activity);
		assertEquals("login failed", awaitFailure());
	}
}
