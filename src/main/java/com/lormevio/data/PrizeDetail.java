package com.lormevio.data;

/**
 * One ticket of an order with what it won: bet codes, amount staked, prize and ticket state.
 * Fields start null and setters store values as given.
 */
public class PrizeDetail {

	private String orderNo;
	private String codes;
	private String playType;
	private String amount;
	private String winAmount;
	private String state;

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getCodes() {
		return codes;
	}

	public void setCodes(String codes) {
		this.codes = codes;
	}

	public String getPlayType() {
		return playType;
	}

	public void setPlayType(String playType) {
		this.playType = playType;
	}

	/**
	 * Money staked on the ticket.
	 */
	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * Prize of the ticket; "0" or empty when it did not win.
	 */
	public String getWinAmount() {
		return winAmount;
	}

	public void setWinAmount(String winAmount) {
		this.winAmount = winAmount;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
