package com.lormevio.data;

import android.text.TextUtils;

/**
 * One 北单胜负过关 match, as ShengfuGuoguanTask reads it from the match XML: the fields shared with
 * the jingcai matches (itemid, hn, gn, et, close = the home team's handicap, mname = the league,
 * cl, isale, pid) plus the sport (bt: 足球, 篮球, 网球...), the 胜 and 负 odds (sp3, sp0) and the
 * sale state (istatus, "0" while on sale). desc is the heading of the day the match is listed
 * under.
 */
public class BeiDanMatch extends LotteryFootBall {

	private static final long serialVersionUID = -5164405562893452377L;

	private String desc;
	private String bt;
	private String ms;
	private String ss;
	private String rs;
	private String iaudit;
	private String icancel;
	private String rz;
	private String sp3;
	private String sp0;
	private String istatus;
	private String ccup;

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setBt(String bt) {
		this.bt = bt;
	}

	public void setMs(String ms) {
		this.ms = ms;
	}

	public void setSs(String ss) {
		this.ss = ss;
	}

	public void setRs(String rs) {
		this.rs = rs;
	}

	public void setIaudit(String iaudit) {
		this.iaudit = iaudit;
	}

	public void setIcancel(String icancel) {
		this.icancel = icancel;
	}

	public void setRz(String rz) {
		this.rz = rz;
	}

	public void setSp3(String sp3) {
		this.sp3 = sp3;
	}

	public void setSp0(String sp0) {
		this.sp0 = sp0;
	}

	public void setIstatus(String istatus) {
		this.istatus = istatus;
	}

	public void setCcup(String ccup) {
		this.ccup = ccup;
	}

	/**
	 * The day heading the match is listed under.
	 */
	public String getDate() {
		return desc;
	}

	/**
	 * The sport (球类) of the match, e.g. 足球.
	 */
	public String getLeagueName() {
		return bt;
	}

	/**
	 * The league (赛事) of the match, picked in the filter under its sport.
	 */
	public String getOptionName() {
		return getMname();
	}

	public String getMatchId() {
		return getItemid();
	}

	/**
	 * "0" while the match is on sale.
	 */
	public String getStatus() {
		return istatus;
	}

	/**
	 * The odds of 胜 and 负, "sp3,sp0"; null until both are known.
	 */
	@Override
	public String getSpf() {
		if (TextUtils.isEmpty(sp3) || TextUtils.isEmpty(sp0)) {
			return null;
		}
		return sp3 + "," + sp0;
	}
}
