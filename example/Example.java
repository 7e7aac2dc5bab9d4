/*
 * Runs one channel adapter through a game's whole session and prints, after each step, only what
 * that step added. The fields toasts, logs, dialog and started carry the "already printed" state
 * from one report call to the next, so report must follow every step in order. The yyb branch also
 * depends on that order: it builds the chooser from the intent that login's report stored in
 * started.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydLoginListener;
import com.bravalio.platform.android.XinydResponse;
import com.bravalio.platform.android.cn.CNChannel;
import com.bravalio.platform.android.cn.CNMiui;
import com.bravalio.platform.android.cn.CNOppo;
import com.bravalio.platform.android.cn.CNQihoo;
import com.bravalio.platform.android.cn.CNUc;
import com.bravalio.platform.android.cn.CNVivo;
import com.bravalio.platform.android.cn.CNYyb;
import com.bravalio.platform.android.model.ChooseLoginType;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.server.PlatformServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's part: sets Constant, builds the channel named by -Dchannel from example/params.json,
 * logs in (-Dbutton qq or wechat for yyb's chooser), pays -Damount on -DserverId, forwards the
 * lifecycle, and prints what came back at each step. The platform server is the stand-in from
 * stubs/, on loopback at -Dport (0: any free port).
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	private Activity game;
	/**
	 * Counts of toasts and "StandIn" log lines already printed, so each report prints only the
	 * newer ones.
	 */
	private int toasts, logs;
	/**
	 * The last dialog printed; a report prints a dialog only when Robolectric's latest dialog is a
	 * different object.
	 */
	private Dialog dialog;
	/**
	 * The last intent the game activity started, kept by report's final loop for the yyb chooser.
	 */
	private Intent started;

	@Test
	public void run() throws Exception {
		String name = System.getProperty("channel", "miui");
		PlatformServer server = PlatformServer.start(Integer.getInteger("port", 0));
		game = Robolectric.buildActivity(Activity.class).setup().get();
		Constant.activity = game;
		// The loopback server just started, so the adapter's login and order requests reach it.
		Constant.platformURL = server.url();
		Constant.packageName = "com.example.game";
		Constant.channel = name;
		Constant.channelID = 1;
		// Reads the whole file as UTF-8 and takes the object under the channel name; a name the
		// file lacks throws JSONException before any adapter is built.
		JSONObject params = new JSONObject(new String(Files.readAllBytes(Paths.get("example/params.json")), "UTF-8"))
				.getJSONObject(name);
		// Any name other than miui, oppo, qihoo, uc or vivo falls through to CNYyb.
		CNChannel channel = name.equals("miui") ? new CNMiui(game, params) : name.equals("oppo") ? new CNOppo(game, params)
				: name.equals("qihoo") ? new CNQihoo(game, params) : name.equals("uc") ? new CNUc(game, params)
				: name.equals("vivo") ? new CNVivo(game, params) : new CNYyb(game, params);
		channel.getParams().setLoginListener(new XinydLoginListener() {

			@Override
			public void onComplete(XinydResponse response, XinydUser user) {
				// Newlines are removed so that a Base64 session encoded with line-wrapping flags
				// prints on one line.
				System.out.println("listener onComplete: user id " + user.getUserId() + ", session " + user.getSession().replace("\n", ""));
			}

			@Override
			public void onFail(int code, String message) {
				System.out.println("listener onFail: " + code + " " + message);
			}
		});
		System.out.println("== " + channel.getClass().getSimpleName() + " with the platform server at " + server.url());
		channel.onResume();
		report("resume");
		channel.login(game);
		report("login");
		if (channel instanceof CNYyb) {
			ChooseLoginType screen = Robolectric.buildActivity(ChooseLoginType.class, started).setup().get();
			// The buttons sit in the first child of the content view: child 0 is QQ and child 1
			// WeChat, so any -Dbutton other than wechat presses QQ.
			ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
			root.getChildAt("wechat".equals(System.getProperty("button")) ? 1 : 0).performClick();
			report("press " + System.getProperty("button", "qq"));
		}
		// The first three arguments are strings as the adapters take them, with defaults server 1
		// and amount 6.
		channel.pay(game, System.getProperty("serverId", "1"), System.getProperty("amount", "6"), "", "");
		report("pay");
		channel.onPause();
		channel.onDestroy();
		report("pause and destroy");
		server.stop();
	}

	/** Runs the game's main looper for two seconds and prints what came back. */
	private void report(String step) throws Exception {
		System.out.println("-- " + step);
		// Alternating idle with a 20 ms sleep lets results that worker threads post to the main
		// looper run inside this report; anything later appears under the next step's heading.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("StandIn");
		// logs persists across calls, so the scan resumes where the previous report stopped.
		for (; logs < items.size(); logs++) {
			System.out.println("store SDK: " + items.get(logs).msg);
		}
		// Only the latest toast's text is printed: if the count rises from 0 to 2 in one step, one
		// line appears.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		Dialog latest = ShadowDialog.getLatestDialog();
		// Compared by identity, so a dialog already reported is not printed again even if it has
		// since closed.
		if (latest != null && latest != dialog) {
			dialog = latest;
			// An AlertDialog is shown by its message; any other dialog falls back to its toString.
			System.out.println("dialog: " + (latest instanceof AlertDialog ? shadowOf((AlertDialog) latest).getMessage() : latest)
					+ (latest.isShowing() ? " (showing)" : " (closed)"));
		}
		// Drains every started intent, printing each, and the update clause leaves the last one in
		// started.
		for (Intent next; (next = shadowOf(game).getNextStartedActivity()) != null; started = next) {
			System.out.println("started activity: " + next.getComponent().getShortClassName() + " " + next.getExtras());
		}
	}
}
