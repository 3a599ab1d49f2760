package com.lormevio.data;

/**
 * One match line of a jingcai / BeiDan / ZuCai order detail; mid is the match id that the score
 * page is opened with.
 */
public class DingDanFBDetailInfo {

	private String mid;

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}
}
