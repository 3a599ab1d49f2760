package com.lormevio.data;

/**
 * One row of a winners ranking: place, nick name and the amount won.
 */
public class KuaipinChartItem {

	private String rank;
	private String nickName;
	private String money;

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
