package com.bravalio.platform.android.model;

/**
 * The platform user of the last login: the server's uid and the session the game hands on.
 */
public class XinydUser {
	private String userId = "";
	private String session = "";

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}
}
