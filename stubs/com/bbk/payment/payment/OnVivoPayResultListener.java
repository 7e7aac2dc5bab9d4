/*
 * Stand-in for the vivo union SDK, a sign-in and billing service that cannot be had here. Sign-in
 * answers with this device's signed-in account; billing answers unpaid (cancelled) unless a test
 * sets the next result.
 */
package com.bbk.payment.payment;

public interface OnVivoPayResultListener {
	void payResult(String transNo, boolean sign, String resultCode, String resultMsg);

	void rechargeResult(String orderSerial, boolean sign, String resultCode, String resultMsg);
}
