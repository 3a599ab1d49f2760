package com.lormevio.data;

/**
 * One share the user bought (认购) in a joint buy: time, buyer, amount and the buyer's secret code.
 * Fields start null and setters store values as given.
 */
public class RengouInfo {

	private String time;
	private String userName;
	private String money;
	private String password;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
