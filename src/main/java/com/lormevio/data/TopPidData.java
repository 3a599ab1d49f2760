package com.lormevio.data;

/**
 * The issue now on sale of a high-frequency lottery: its pid, the sale end and draw times, the
 * server time they are measured against, the number of issues left today and the state of the
 * user's bet on it.
 */
public class TopPidData {

	private String pid;
	private String endTime;
	private String kaijiangTime;
	private String serverTime;
	private String maxQi;
	private String touzhuState;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getKaijiangTime() {
		return kaijiangTime;
	}

	public void setKaijiangTime(String kaijiangTime) {
		this.kaijiangTime = kaijiangTime;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public String getMaxQi() {
		return maxQi;
	}

	public void setMaxQi(String maxQi) {
		this.maxQi = maxQi;
	}

	public String getTouzhuState() {
		return touzhuState;
	}

	public void setTouzhuState(String touzhuState) {
		this.touzhuState = touzhuState;
	}
}
