package com.lormevio.data;

/**
 * One 北京单场 (BeiDan) match of the buy centre, as BeiDanMatchThread reads it from the match
 * XML: the jingcai match fields of LotteryFootBall (itemid is the 场次 number, spf the 让球胜平负
 * odds with the handicap in close, cbf / jqs / bqc the 比分, 总进球 and 半全场 odds) plus ic and
 * sxp, the 上下单双 odds.
 */
public class FootballMatch extends LotteryFootBall {

	private static final long serialVersionUID = 2398419036371650135L;

	private String ic;
	private String sxp;

	public void setIc(String ic) {
		this.ic = ic;
	}

	/**
	 * 上下单双 odds, "上单,上双,下单,下双".
	 */
	public String getSxp() {
		return sxp;
	}

	public void setSxp(String sxp) {
		this.sxp = sxp;
	}

	/**
	 * The key of the match in the buy centre's selections: its 场次 number.
	 */
	public String getMatchId() {
		return getItemid();
	}

	/**
	 * 赛事（联赛）名称。
	 */
	public String getMatchName() {
		return getMname();
	}

	/**
	 * 比赛开始时间, "yyyy-MM-dd HH:mm:ss".
	 */
	public String getMatchTime() {
		return getMt();
	}

	/**
	 * 让球胜平负 odds, "胜,平,负" (the first odds of the match).
	 */
	public String getSpValues() {
		return getSpf();
	}
}
