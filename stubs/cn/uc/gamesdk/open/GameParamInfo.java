/*
 * Stand-in for the UC game SDK, a sign-in and billing service that cannot be had here. Sign-in
 * answers with this device's signed-in account; billing answers unpaid (the player leaves the pay
 * page).
 */
package cn.uc.gamesdk.open;

public class GameParamInfo {
	private int gameId;
	private boolean enablePayHistory;
	private boolean enableUserChange;
	private UCOrientation orientation;

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setEnablePayHistory(boolean enablePayHistory) {
		this.enablePayHistory = enablePayHistory;
	}

	public void setEnableUserChange(boolean enableUserChange) {
		this.enableUserChange = enableUserChange;
	}

	public void setOrientation(UCOrientation orientation) {
		this.orientation = orientation;
	}

	@Override
	public String toString() {
		return "gameId=" + gameId + " orientation=" + orientation;
	}
}
