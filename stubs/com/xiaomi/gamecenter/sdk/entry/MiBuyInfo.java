/*
 * Stand-in for the Xiaomi game center SDK, a sign-in and billing service that cannot be had here.
 * Sign-in answers with this device's signed-in account; billing answers unpaid (cancelled) unless a
 * test sets the next result.
 */
package com.xiaomi.gamecenter.sdk.entry;

import android.os.Bundle;

public class MiBuyInfo {
	private String cpOrderId;
	private int amount;
	private Bundle extraInfo;

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	@Override
	public String toString() {
		return "cpOrderId=" + cpOrderId + " amount=" + amount + " roleId=" + extraInfo.getString("roleId");
	}
}
