/*
 * Carries one profile's detail record for display: summary strings, a win-history list, a
 * joint-buy list and two integer totals, all set and read through plain accessors. Being
 * Serializable, the whole object, both lists included, can be stored or passed as one unit, and
 * nothing here validates or derives any value.
 */
package com.lormevio.data;

import java.io.Serializable;
import java.util.ArrayList;

public class FaqirenDetailData implements Serializable{

	/**
	 * Pins the serialized form's version so stored or passed copies still load after compatible
	 * edits to this class.
	 */
	private static final long serialVersionUID = 4835381241796029702L;
	private String gId;// 游戏id
	private String allc;// 是否全部中奖 1是 0否
	private String isdz;// 是不是大宗买彩 1是 0否

	private String tMoney;// 战绩金额
	private String mRate;// 命中率
	private String auNum;// 跟单人数
	private String twMoney;// 总中奖金额
	private String maxMoney; // 单注最高奖金
	private String pTimes; // 方案总数
	private String pSuccess; // 方案成功率
	private String winTimes;// 命中1次以上
	private String cGameIds;// 参赛盘种
	private String perRank;// 常赛名次
	/**
	 * Not transient, so default serialization writes this list and each element in it; the element
	 * types must be serializable too or writing fails with NotSerializableException.
	 */
	private ArrayList<FaqirenWinHistoryData> winHistorys;// 方案历史
	private ArrayList<JointBuyData> mHeMaiLists;//合买列表
	private String rNickId;
	private String nickId;
	private String desc;// 发单宣言
	private String hmCount;// 进行中合买数
	/**
	 * Primitive ints, so they read as 0 rather than null when never set, unlike the string fields.
	 */
	private int totalHistory;
	private int totalHemai;
	
	/**
	 * Accessor pair for mRate; the method name differs from the field name, so search for getRate
	 * and setRate when tracing where the value is used.
	 */
	public String getRate() {
		return mRate;
	}

	public void setRate(String rate) {
		this.mRate = rate;
	}

	public String getAllc() {
		return allc;
	}

	public void setAllc(String allc) {
		this.allc = allc;
	}

	public String getIsdz() {
		return isdz;
	}

	public void setIsdz(String isdz) {
		this.isdz = isdz;
	}

	public String getAuNum() {
		return auNum;
	}

	public void setAuNum(String auNum) {
		this.auNum = auNum;
	}

	public String getgId() {
		return gId;
	}

	public void setgId(String gId) {
		this.gId = gId;
	}

	public String gettMoney() {
		return tMoney;
	}

	public void settMoney(String tMoney) {
		this.tMoney = tMoney;
	}

	public String getTwMoney() {
		return twMoney;
	}

	public void setTwMoney(String twMoney) {
		this.twMoney = twMoney;
	}

	public String getMaxMoney() {
		return maxMoney;
	}

	public void setMaxMoney(String maxMoney) {
		this.maxMoney = maxMoney;
	}

	public String getpTimes() {
		return pTimes;
	}

	public void setpTimes(String pTimes) {
		this.pTimes = pTimes;
	}

	public String getpSuccess() {
		return pSuccess;
	}

	public void setpSuccess(String pSuccess) {
		this.pSuccess = pSuccess;
	}

	public String getWinTimes() {
		return winTimes;
	}

	public void setWinTimes(String winTimes) {
		this.winTimes = winTimes;
	}

	public String getcGameIds() {
		return cGameIds;
	}

	public void setcGameIds(String cGameIds) {
		this.cGameIds = cGameIds;
	}

	public String getPerRank() {
		return perRank;
	}

	public void setPerRank(String perRank) {
		this.perRank = perRank;
	}

	public ArrayList<FaqirenWinHistoryData> getWinHistorys() {
		return winHistorys;
	}

	/**
	 * Keeps the caller's list reference as passed, so later changes the caller makes to that list
	 * show through this object too.
	 */
	public void setWinHistorys(ArrayList<FaqirenWinHistoryData> winHistorys) {
		this.winHistorys = winHistorys;
	}

	/**
	 * Exposes the version constant statically; it is not part of any instance's state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getrNickId() {
		return rNickId;
	}

	public void setrNickId(String rNickId) {
		this.rNickId = rNickId;
	}

	public String getNickId() {
		return nickId;
	}

	public void setNickId(String nickId) {
		this.nickId = nickId;
	}

	/**
	 * Paired with setHeMaiLists for the mHeMaiLists field; like the history list, the reference is
	 * stored without a copy.
	 */
	public ArrayList<JointBuyData> getHeMaiLists() {
		return mHeMaiLists;
	}

	public void setHeMaiLists(ArrayList<JointBuyData> mHeMaiLists) {
		this.mHeMaiLists = mHeMaiLists;
	}

	public int getTotalHistory() {
		return totalHistory;
	}

	public void setTotalHistory(int totalHistory) {
		this.totalHistory = totalHistory;
	}

	public int getTotalHemai() {
		return totalHemai;
	}

	public void setTotalHemai(int totalHemai) {
		this.totalHemai = totalHemai;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getHmCount() {
		return hmCount;
	}

	public void setHmCount(String hmCount) {
		this.hmCount = hmCount;
	}
}
