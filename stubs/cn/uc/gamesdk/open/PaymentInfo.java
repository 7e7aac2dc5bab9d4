/*
 * Stand-in for the UC game SDK, a sign-in and billing service that cannot be had here. Sign-in
 * answers with this device's signed-in account; billing answers unpaid (the player leaves the pay
 * page).
 */
package cn.uc.gamesdk.open;

public class PaymentInfo {
	private boolean allowContinuousPay;
	private int serverId;
	private int amount;
	private String notifyUrl;
	private String transactionNumCP;

	public void setAllowContinuousPay(boolean allowContinuousPay) {
		this.allowContinuousPay = allowContinuousPay;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setTransactionNumCP(String transactionNumCP) {
		this.transactionNumCP = transactionNumCP;
	}

	@Override
	public String toString() {
		return "order=" + transactionNumCP + " amount=" + amount + " notify=" + notifyUrl + " server=" + serverId;
	}
}
