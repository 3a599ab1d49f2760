package com.lormevio.data;

/**
 * One activated card code (卡密) of the activation history: what it gave (the red packet's
 * name), the amount and the activation time. Fields start null and are stored as given.
 */
public class KamiRecord {

	private String type;
	private String money;
	private String createTime;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
