package com.bravalio.platform.android;

import android.app.Activity;

import com.bravalio.platform.android.model.XinydUser;

/**
 * Platform settings. The game sets them before it constructs a channel; CURRENT_USER is set by the
 * channel's login.
 */
public class Constant {
	public static boolean isDebugMode = false;
	public static XinydUser CURRENT_USER = null;
	// the platform server that verifies logins and creates orders
	public static String platformURL;
	public static String packageName;
	public static int channelID;
	public static String purchaseExtra;
	public static String channel;
	// the game's Activity
	public static Activity activity;
}
