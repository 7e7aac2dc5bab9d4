package com.bravalio.platform.android.utility;

import android.app.Activity;
import android.widget.Toast;

public class XinydToastUtil {
	/**
	 * Safe to call from any thread: the toast is shown on the activity's UI thread.
	 */
	public static void showMessage(final Activity activity, final String text) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
