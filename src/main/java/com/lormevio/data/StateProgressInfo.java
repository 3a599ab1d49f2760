package com.lormevio.data;

/**
 * Progress of an order: its state code, the percent done, the text shown for the state and the
 * draw time. All values are kept as the strings the server sent.
 */
public class StateProgressInfo {

	private String state;
	private String percent;
	private String statusText;
	private String kaijiangTime;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public String getKaijiangTime() {
		return kaijiangTime;
	}

	public void setKaijiangTime(String kaijiangTime) {
		this.kaijiangTime = kaijiangTime;
	}
}
