package com.lormevio.data;

/**
 * One past draw of a lottery: issue, drawn numbers, draw time and the trial numbers (试机号).
 */
public class LotteryResultDetail {

	private String pid;
	private String awardCode;
	private String awardTime;
	private String tryCode;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getAwardCode() {
		return awardCode;
	}

	public void setAwardCode(String awardCode) {
		this.awardCode = awardCode;
	}

	public String getAwardTime() {
		return awardTime;
	}

	public void setAwardTime(String awardTime) {
		this.awardTime = awardTime;
	}

	public String getTryCode() {
		return tryCode;
	}

	public void setTryCode(String tryCode) {
		this.tryCode = tryCode;
	}
}
