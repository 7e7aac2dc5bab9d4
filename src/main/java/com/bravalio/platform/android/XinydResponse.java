package com.bravalio.platform.android;

/**
 * The result that a channel hands to the game's login listener.
 */
public class XinydResponse {
	public final int code;
	public final String message;
	public final String data;

	public XinydResponse(int code, String message, String data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}
}
