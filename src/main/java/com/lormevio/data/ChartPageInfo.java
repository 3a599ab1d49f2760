package com.lormevio.data;

/**
 * Paging of a ranking list together with the issue (pid) it ranks.
 */
public class ChartPageInfo extends PageInfo {

	private String pid = "";

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
