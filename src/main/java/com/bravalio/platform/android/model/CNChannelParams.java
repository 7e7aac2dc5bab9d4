package com.bravalio.platform.android.model;

import com.bravalio.platform.android.XinydLoginListener;

import org.json.JSONObject;

/**
 * The store parameters that a channel was constructed with, and the game's login listener.
 */
public class CNChannelParams {
	private JSONObject params;
	private XinydLoginListener loginListener;

	public void initParams(JSONObject paramsJSON) {
		params = paramsJSON;
	}

	// "" when the key is missing
	public String getString(String key) {
		return params.optString(key);
	}

	public XinydLoginListener getLoginListener() {
		return loginListener;
	}

	public void setLoginListener(XinydLoginListener listener) {
		loginListener = listener;
	}
}
