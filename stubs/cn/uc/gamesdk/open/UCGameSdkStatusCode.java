/*
 * Stand-in for the UC game SDK, a sign-in and billing service that cannot be had here. Sign-in
 * answers with this device's signed-in account; billing answers unpaid (the player leaves the pay
 * page).
 */
package cn.uc.gamesdk.open;

/** The status codes that the stand-in answers with. */
public class UCGameSdkStatusCode {
	public static final int SUCCESS = 0;
	public static final int NO_INIT = -10;
	public static final int NO_LOGIN = -11;
	public static final int PAY_USER_EXIT = -500;
	public static final int LOGIN_EXIT = -600;
}
