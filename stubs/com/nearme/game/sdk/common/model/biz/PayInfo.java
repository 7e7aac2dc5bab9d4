/*
 * Stand-in for the Oppo (nearme) game center SDK, a sign-in and billing service that cannot be had
 * here. Sign-in answers with this device's signed-in account; billing answers unpaid (cancelled)
 * unless a test sets the next result.
 */
package com.nearme.game.sdk.common.model.biz;

public class PayInfo {
	private final String order;
	private final String attach;
	private final int amount;
	private String productName;
	private String productDesc;
	private String callbackUrl;

	public PayInfo(String order, String attach, int amount) {
		this.order = order;
		this.attach = attach;
		this.amount = amount;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	@Override
	public String toString() {
		return "order=" + order + " amount=" + amount + " product=" + productName + " callback=" + callbackUrl;
	}
}
