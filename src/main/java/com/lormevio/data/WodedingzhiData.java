package com.lormevio.data;

import java.io.Serializable;

/**
 * One follow-bet plan (定制跟单) of the user on an initiator's plans of one lottery: fixed amount
 * (iType "0", bMoney yuan) or percentage (iType "1", rate %) per plan, whether to buy when the plan
 * has less left than that (buy "1"), the daily limit of plans (itimes, "0" = none), and the counts
 * so far. A new plan starts as a fixed amount, no partial buy and no daily limit; setters store
 * values as given.
 */
public class WodedingzhiData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rec;// 记录号
	private String nickId;// 定制人
	private String gameId;// 彩种
	private String owner;// 发起人
	private String state;// 状态
	private String limit;
	private String minMoney;
	private String maxMoney;
	private String addDate;// 定制时间
	private String bMoney = "";// 每次购买金额
	private String nums;// 已跟单次数
	private String tMoney;// 已跟单总额
	private String iType = "0";// 0 固定金额, 1 百分比
	private String rate = "";// 每次购买百分比
	private String buy = "0";// 方案金额不足时是否认购
	private String itimes = "0";// 每天购买方案个数, 0 不限制
	private String opTime;// 修改时间

	public void setRec(String rec) {
		this.rec = rec;
	}

	public void setNickId(String nickId) {
		this.nickId = nickId;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public void setMinMoney(String minMoney) {
		this.minMoney = minMoney;
	}

	public void setMaxMoney(String maxMoney) {
		this.maxMoney = maxMoney;
	}

	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}

	public String getbMoney() {
		return bMoney;
	}

	public void setbMoney(String bMoney) {
		this.bMoney = bMoney;
	}

	public String getNums() {
		return nums;
	}

	public void setNums(String nums) {
		this.nums = nums;
	}

	public String gettMoney() {
		return tMoney;
	}

	public void settMoney(String tMoney) {
		this.tMoney = tMoney;
	}

	public String getiType() {
		return iType;
	}

	public void setiType(String iType) {
		this.iType = iType;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getBuy() {
		return buy;
	}

	public void setBuy(String buy) {
		this.buy = buy;
	}

	public String getItimes() {
		return itimes;
	}

	public void setItimes(String itimes) {
		this.itimes = itimes;
	}

	public void setOpTime(String opTime) {
		this.opTime = opTime;
	}
}
