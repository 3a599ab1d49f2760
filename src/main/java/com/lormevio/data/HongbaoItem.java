/*
 * Each getter returns its field as last set, with no parsing of amounts, dates or scale and no
 * check that availableMoney stays within money.
 */
package com.lormevio.data;

/**
 * A red packet the user can spend on the current payment. Fields start null and setters store
 * values as given.
 */
public class HongbaoItem {

	private String cupacketId;
	private String lotteryType;
	private String name;
	private String money;
	/**
	 * Stored apart from money as independent text, so updating one never changes the other.
	 */
	private String availableMoney;
	private String expireDate;
	/**
	 * Kept as plain text; no range or format is enforced here.
	 */
	private String scale;

	public String getCupacketId() {
		return cupacketId;
	}

	public void setCupacketId(String cupacketId) {
		this.cupacketId = cupacketId;
	}

	public String getLotteryType() {
		return lotteryType;
	}

	public void setLotteryType(String lotteryType) {
		this.lotteryType = lotteryType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getAvailableMoney() {
		return availableMoney;
	}

	public void setAvailableMoney(String availableMoney) {
		this.availableMoney = availableMoney;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}
}
