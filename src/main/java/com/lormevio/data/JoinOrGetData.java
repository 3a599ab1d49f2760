package com.lormevio.data;

/**
 * One draw of the daily free share (天天分钱): period, date, the free bet's numbers and multiple, the
 * user's state in it and the amount won. State: "0" open to join, "1" joined and waiting for the
 * draw, "2" won and not claimed, "3" claimed, anything else not won. Fields start null and setters
 * store values as given.
 */
public class JoinOrGetData {

	public static final String STATE_OPEN = "0";
	public static final String STATE_JOINED = "1";
	public static final String STATE_WON = "2";
	public static final String STATE_CLAIMED = "3";

	private String pid;
	private String date;
	private String numbers;
	private String multiple;
	private String state;
	private String winAmount;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getNumbers() {
		return numbers;
	}

	public void setNumbers(String numbers) {
		this.numbers = numbers;
	}

	public String getMultiple() {
		return multiple;
	}

	public void setMultiple(String multiple) {
		this.multiple = multiple;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getWinAmount() {
		return winAmount;
	}

	public void setWinAmount(String winAmount) {
		this.winAmount = winAmount;
	}
}
