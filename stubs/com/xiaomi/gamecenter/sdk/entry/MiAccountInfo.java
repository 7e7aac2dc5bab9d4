/*
 * Stand-in for the Xiaomi game center SDK, a sign-in and billing service that cannot be had here.
 * Sign-in answers with this device's signed-in account; billing answers unpaid (cancelled) unless a
 * test sets the next result.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
	private final long uid;
	private final String sessionId;

	public MiAccountInfo(long uid, String sessionId) {
		this.uid = uid;
		this.sessionId = sessionId;
	}

	public long getUid() {
		return uid;
	}

	public String getSessionId() {
		return sessionId;
	}
}
