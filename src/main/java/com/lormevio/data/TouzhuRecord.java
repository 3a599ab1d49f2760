package com.lormevio.data;

/**
 * One bet record of the bet-record screen (投注记录): the lottery (gid), the order (hid), the
 * issue, the amount bet, the prize won ("0" or empty when none), when it was bought and its state
 * text. Fields start null and are stored as given.
 */
public class TouzhuRecord {

	private String gid;
	private String hid;
	private String pid;
	private String money;
	private String bonus;
	private String adddate;
	private String state;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getHid() {
		return hid;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getBonus() {
		return bonus;
	}

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	public String getAdddate() {
		return adddate;
	}

	public void setAdddate(String adddate) {
		this.adddate = adddate;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
