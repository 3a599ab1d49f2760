package com.lormevio.data;

import java.util.ArrayList;

/**
 * One match line of a jingcai / BeiDan / ZuCai order detail; mid is the match id that the score
 * page is opened with. name (场次), hn / gn (the teams), ccodes (the picks, as shown) and result
 * (the score, empty before the match ends) are what the order's result list shows.
 */
public class DingDanFBDetailInfo {
	private String mid;
	private String name;
	private String hn;
	private String gn;
	private String ccodes;
	private String result;
	private final ArrayList<ItemGroup> plays = new ArrayList<ItemGroup>();

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHn() {
		return hn;
	}

	public void setHn(String hn) {
		this.hn = hn;
	}

	public String getGn() {
		return gn;
	}

	public void setGn(String gn) {
		this.gn = gn;
	}

	public String getCcodes() {
		return ccodes;
	}

	public void setCcodes(String ccodes) {
		this.ccodes = ccodes;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/** 单关 bets by play (彩果 the play's result), as FBTouzhuDetailView draws them. */
	public ArrayList<ItemGroup> getPlays() {
		return plays;
	}
}
