/*
 * Holds order header fields as strings. Fields with an empty default start non-null, and setters
 * guarded by TextUtils.isEmpty or a null check keep them that way; the other setters store
 * whatever they are passed, so setGameId(null) replaces the empty default. Fields with no
 * initializer, such as source, pid and remark, return null until set. Field declarations are
 * scattered between the methods, which does not change how they behave.
 */
package com.lormevio.data;

import android.text.TextUtils;

public class OrderTitleInfo {

	private String totalMoney = "";
	private String totalBei = "";
	private String state = "";
	private String cast = "";
	private String gg = "";
	private String award = "";
	private String rMoney = "";
	private String hongbaoMoney = "";
	private String buyDate = "";
	/**
	 * No initializer, so getSource returns null until setSource runs.
	 */
	private String source;
	private String pid;
	private String gameId = "";
	private String gameName = "";
	private String remark;

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	private String bankName;
	private String betNum;

	public String getBetNum() {
		return betNum;
	}

	public void setBetNum(String betNum) {
		this.betNum = betNum;
	}

	public String getLotteryCode() {
		return lotteryCode;
	}

	public void setLotteryCode(String lotteryCode) {
		this.lotteryCode = lotteryCode;
	}

	public String getPlanNo() {
		return planNo;
	}

	public void setPlanNo(String planNo) {
		this.planNo = planNo;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getIssueNo() {
		return issueNo;
	}

	public void setIssueNo(String issueNo) {
		this.issueNo = issueNo;
	}

	public String getPlayCode() {
		return playCode;
	}

	public void setPlayCode(String playCode) {
		this.playCode = playCode;
	}

	public String getGameId() {
		return gameId;
	}

	/**
	 * Stores the argument unchecked, so null replaces the empty default.
	 */
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	/**
	 * Declared after its accessors; Java resolves field references regardless of order, so this
	 * placement has no effect.
	 */
	private String issueNo;


	private String lotteryCode;

	public void setGg(String gg) {
		if (!TextUtils.isEmpty(gg))
			this.gg = gg;
		else
			this.gg = "";
	}

	public String getGg() {
		return gg;
	}

	private String playCode;
	private String planNo;
	private String expireDate;
	private String endTime;

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		if (!TextUtils.isEmpty(totalMoney))
			this.totalMoney = totalMoney;
		else
			this.totalMoney = "";
	}

	public String getTotalBei() {
		return totalBei;
	}

	public void setTotalBei(String totalBei) {
		if (!TextUtils.isEmpty(totalBei))
			this.totalBei = totalBei;
		else
			this.totalBei = "";
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		if (!TextUtils.isEmpty(state))
			this.state = state;
		else
			this.state = "";
	}

	public String getAward() {
		return award;
	}

	public void setCast(String cast) {
		if (!TextUtils.isEmpty(cast))
			this.cast = cast;
		else
			this.cast = "";
	}

	public String getRMoney() {
		return rMoney;
	}

	/**
	 * A null check alone suffices here: null becomes empty and empty stays empty, giving the same
	 * result as the isEmpty form used by setState.
	 */
	public void setAward(String award) {
		if (award != null)
			this.award = award;
		else
			this.award = "";
	}

	public String getHongbaoMoney() {
		return hongbaoMoney;
	}

	public void setRMoney(String rMoney) {
		if (rMoney != null)
			this.rMoney = rMoney;
		else
			this.rMoney = "";
	}

	public String getBuyDate() {
		return buyDate;
	}

	/**
	 * Wraps a non-empty amount other than the exact text 0 in fixed text, so 5 becomes 含5元红包 with
	 * a trailing space; null, empty and 0 give an empty string.
	 */
	public void setHongbaoMoney(String hongbaoMony) {
		if (!TextUtils.isEmpty(hongbaoMony) && !hongbaoMony.equals("0"))
			this.hongbaoMoney = "含" + hongbaoMony + "元红包 ";
		else
			this.hongbaoMoney = "";
	}

	public String getPid() {
		return pid;
	}

	public void setBuyDate(String buyDate) {
		if (!TextUtils.isEmpty(buyDate))
			this.buyDate = buyDate;
		else
			this.buyDate = "";
	}

	public String getSource() {
		return source;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getGameName() {
		return gameName;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getRemark() {
		return remark;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Prints fields from totalMoney through pid with m-prefixed labels; fields without a default,
	 * such as source and pid, print as null until set.
	 */
	@Override
	public String toString() {
		return "DingdanFBDTitleInfo [mTotalMony=" + totalMoney + ", mTotalBei=" + totalBei + ", mState=" + state + ", mCast=" + cast + ", mgg=" + gg + ", mAward=" + award + ", mRMoney=" + rMoney + ", mHongbaoMoney="
				+ hongbaoMoney + ", mBuyDate=" + buyDate + ", mSource=" + source + ", mPid=" + pid + "]";
	}

}
