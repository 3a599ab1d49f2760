package com.lormevio.data;

/**
 * One place of the god-plan (神单) ranking: place, nick name and its masked form, return rate, win
 * record, whether the record is stable ("1") or up and down ("0"), and whether the user has a plan
 * on sale now ("0").
 */
public class ShendanRecord {

	private String rank;
	private String nickName;
	private String hideNickName;
	private String rewardRate;
	private String winInfo;
	private String stableFlag;
	private String workingStatus;

	public ShendanRecord(String rank, String nickName, String hideNickName, String rewardRate,
			String winInfo, String stableFlag, String workingStatus) {
		this.rank = rank;
		this.nickName = nickName;
		this.hideNickName = hideNickName;
		this.rewardRate = rewardRate;
		this.winInfo = winInfo;
		this.stableFlag = stableFlag;
		this.workingStatus = workingStatus;
	}

	public String getRank() {
		return rank;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHideNickName() {
		return hideNickName;
	}

	public String getRewardRate() {
		return rewardRate;
	}

	public String getWinInfo() {
		return winInfo;
	}

	public String getStableFlag() {
		return stableFlag;
	}

	public String getWorkingStatus() {
		return workingStatus;
	}
}
