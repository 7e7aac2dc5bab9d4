package com.bravalio.platform.android;

/**
 * Method ids of the platform server. The server names each method by its request name, so the
 * id of cnchannel_login, cnchannel_pay and tencent_pay is that name.
 */
public class XinydMid {
	public static String mid(String name) {
		return name;
	}
}
