/*
 * Stand-in for the UC game SDK, a sign-in and billing service that cannot be had here. Sign-in
 * answers with this device's signed-in account; billing answers unpaid (the player leaves the pay
 * page).
 */
package cn.uc.gamesdk.exception;

public class UCMissActivityException extends Exception {
	public UCMissActivityException(String message) {
		super(message);
	}
}
