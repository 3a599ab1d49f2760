package com.lormevio.data;

/**
 * Live figures of one lottery on the buy centre (a home row of the server): prize pool, how many
 * bought, how many won and whether it draws today. Fields start null and setters store values as
 * given.
 */
public class BuycenterInfo {

	private String gid;
	private String day;
	private String pool;
	private String wagerCount;
	private String winCount;
	private String kaijiang;
	private String trycode;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getPool() {
		return pool;
	}

	public void setPool(String pool) {
		this.pool = pool;
	}

	/**
	 * Number of people who bought, shown as "N人已购".
	 */
	public String getWagerCount() {
		return wagerCount;
	}

	public void setWagerCount(String wagerCount) {
		this.wagerCount = wagerCount;
	}

	/**
	 * Number of winners, shown as "N人中奖".
	 */
	public String getWinCount() {
		return winCount;
	}

	public void setWinCount(String winCount) {
		this.winCount = winCount;
	}

	/**
	 * "1" when the lottery draws today.
	 */
	public String getKaijiang() {
		return kaijiang;
	}

	public void setKaijiang(String kaijiang) {
		this.kaijiang = kaijiang;
	}

	public void setTrycode(String trycode) {
		this.trycode = trycode;
	}
}
