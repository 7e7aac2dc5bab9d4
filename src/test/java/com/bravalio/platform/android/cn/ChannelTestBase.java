/*
 * Base for the adapter tests. Each test gets a fresh platform server on a free loopback port, a
 * Robolectric activity and reset Constant values. The test itself is the login listener and
 * records the user or the failure message. The await helpers poll those fields, the latest toast
 * or log lines while idling the main looper, because adapters finish login and pay on worker
 * threads that post back to the main thread.
 */
package com.bravalio.platform.android.cn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydLoginListener;
import com.bravalio.platform.android.XinydResponse;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.server.PlatformServer;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The game's part: Constant set, an adapter built on an Activity, a login listener handed in. */
@RunWith(RobolectricTestRunner.class)
public abstract class ChannelTestBase implements XinydLoginListener {
	protected PlatformServer server;
	protected Activity activity;
	/**
	 * volatile because onComplete and onFail may run on a worker thread while waitFor reads these
	 * fields on the test thread.
	 */
	protected volatile XinydUser user;
	protected volatile String failure;

	@Before
	public void setUpGame() throws Exception {
		server = PlatformServer.start(0);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Constant.activity = activity;
		Constant.platformURL = server.url();
		Constant.packageName = "com.example.game";
		Constant.channel = "cn";
		Constant.channelID = 7;
		// Statics outlive a test, so debug mode and the last login's user are reset here; one test
		// sets isDebugMode to true, and a login sets CURRENT_USER.
		Constant.isDebugMode = false;
		Constant.CURRENT_USER = null;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Returns the same object typed as its own class, so tests can chain login or keep
	 * adapter-specific calls such as channelPay.
	 */
	protected <T extends CNChannel> T start(T channel) {
		channel.getParams().setLoginListener(this);
		return channel;
	}

	protected <T extends CNChannel> T loggedIn(T channel) throws Exception {
		start(channel).login(activity);
		awaitUser();
		return channel;
	}

	/**
	 * Every adapter gets the same keys, and only sdk_type varies; tests override single keys with
	 * put, as with appSecret "".
	 */
	protected static JSONObject params(String sdkType) throws Exception {
		return new JSONObject().put("sdk_type", sdkType).put("appId", "1001").put("appKey", "key")
				.put("appSecret", "secret").put("gameId", "42").put("paymentID", "p6").put("currencyName", "gems");
	}

	@Override
	public void onComplete(XinydResponse response, XinydUser user) {
		this.user = user;
	}

	@Override
	public void onFail(int code, String message) {
		failure = message;
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// The condition is checked first, so one that already holds returns without idling.
		while (!condition.call()) {
			// Fails once 10 s have passed with the condition still false.
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	protected XinydUser awaitUser() throws Exception {
		waitFor(() -> user != null || failure != null);
		// waitFor also returns when onFail arrives first, and this assertion then fails with the
		// failure message.
		assertTrue("login failed: " + failure, user != null);
		return user;
	}

	protected String awaitFailure() throws Exception {
		// Returns null if a user arrived instead.
		waitFor(() -> user != null || failure != null);
		return failure;
	}

	protected static String awaitToast(String text) throws Exception {
		// Only the latest toast is compared, so a matching toast followed by another does not
		// count; tests call ShadowToast.reset between pays.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		return text;
	}

	protected static boolean logged(String tag, String part) {
		// A substring match over every line logged under the tag since ShadowLog was last cleared.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(part)) {
				return true;
			}
		}
		return false;
	}

	protected static void awaitLog(String tag, String part) throws Exception {
		waitFor(() -> logged(tag, part));
	}
}
