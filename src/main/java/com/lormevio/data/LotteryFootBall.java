/*
 * Holds one football match row for betting screens: times, team names, rankings, odds and several
 * per-play fields, all kept as raw Strings behind plain accessors. It is Serializable so a row can
 * be stored or handed between components whole, and it does no parsing or validation, so the
 * format rules for each value belong to the code that fills and reads it.
 */
package com.lormevio.data;

import java.io.Serializable;

public class  LotteryFootBall implements Serializable {
	/**
	 * Fixed version id so serialized rows stay loadable as long as the field set changes only
	 * compatibly.
	 */
	private static final long serialVersionUID = -681149927801300246L;

	/**
	 * Kept as text, so any check on this code compares strings or parses first.
	 */
	private String isale;// 状态码
	private String mt;// 比赛开始时间
	private String hn;// 主队名字
	private String gn;// 客队名字
	private String hm;// 交战情况 胜－平－负
	private String gm;// 交战情况 胜－平－负
	private String htn;// 主队排名
	private String gtn;// 客队排名
	/**
	 * The three odds are text as well; arithmetic on them needs parsing first, which fails on null
	 * or non-numeric values.
	 */
	private String oh;// 主胜赔率
	private String od;// 平局赔率
	private String oa;// 客胜赔率
	private String htid;// 主队ID
	private String gtid;// 客队ID
	/**
	 * Although described as arrays, these three values are single Strings here; this class never
	 * splits them into items.
	 */
	private String jqs;// 进球数数组
	private String bqc;// 半全场进球数组
	private String cbf;// 比分数组
	/**
	 * These and all other fields have no defaults and stay null until a setter runs.
	 */
	private String spf;
	private String rqspf;
	private String spfscale;
	private String rqspfscale;
	private String scale2x1;
	private String sid;

	private String name;
	private String close;
	private String et;
	private String fet;
	private String mname;
	private String cl;
	private String pid;
	private String itemid;// 序列号
	private String sp2x1;

	private String history;
	private String hot;
	private String mTopNews;


	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getMt() {
		return mt;
	}

	public void setMt(String mt) {
		this.mt = mt;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getFet() {
		return fet;
	}

	public void setFet(String fet) {
		this.fet = fet;
	}

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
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

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public String getCl() {
		return cl;
	}

	public void setCl(String cl) {
		this.cl = cl;
	}

	public String getClose() {
		return close;
	}

	public void setClose(String close) {
		this.close = close;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSpf() {
		return spf;
	}

	public void setSpf(String spf) {
		this.spf = spf;
	}

	public String getRqspf() {
		return rqspf;
	}

	public void setRqspf(String rqspf) {
		this.rqspf = rqspf;
	}

	public String getHm() {
		return hm;
	}

	public void setHm(String hm) {
		this.hm = hm;
	}

	public String getGm() {
		return gm;
	}

	public void setGm(String gm) {
		this.gm = gm;
	}

	public String getHtn() {
		return htn;
	}

	public void setHtn(String htn) {
		this.htn = htn;
	}

	public String getGtn() {
		return gtn;
	}

	public void setGtn(String gtn) {
		this.gtn = gtn;
	}

	public String getOh() {
		return oh;
	}

	public void setOh(String oh) {
		this.oh = oh;
	}

	public String getOd() {
		return od;
	}

	public void setOd(String od) {
		this.od = od;
	}

	public String getOa() {
		return oa;
	}

	public void setOa(String oa) {
		this.oa = oa;
	}

	public String getHtid() {
		return htid;
	}

	public void setHtid(String htid) {
		this.htid = htid;
	}

	public String getGtid() {
		return gtid;
	}

	public void setGtid(String gtid) {
		this.gtid = gtid;
	}

	public String getEt() {
		return et;
	}

	public void setEt(String et) {
		this.et = et;
	}

	public String getIsale() {
		return isale;
	}

	public void setIsale(String isale) {
		this.isale = isale;
	}

	public String getCbf() {
		return cbf;
	}

	public void setCbf(String cbf) {
		this.cbf = cbf;
	}

	public String getJqs() {
		return jqs;
	}

	public void setJqs(String jqs) {
		this.jqs = jqs;
	}

	public String getBqc() {
		return bqc;
	}

	public void setBqc(String bqc) {
		this.bqc = bqc;
	}

	public String getSp2x1() {
		return sp2x1;
	}

	public void setSp2x1(String sp2x1) {
		this.sp2x1 = sp2x1;
	}

	public String getSpfscale() {
		return spfscale;
	}

	public void setSpfscale(String spfscale) {
		this.spfscale = spfscale;
	}

	public String getRqspfscale() {
		return rqspfscale;
	}

	public void setRqspfscale(String rqspfscale) {
		this.rqspfscale = rqspfscale;
	}

	/**
	 * The accessor names put the number first while the field is scale2x1; both refer to the same
	 * value.
	 */
	public String get2x1scale() {
		return scale2x1;
	}

	public void set2x1scale(String scale2x1) {
		this.scale2x1 = scale2x1;
	}

	public String getHot() {
		return hot;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public String getTopNews() {
		return mTopNews;
	}

	/**
	 * Writes mTopNews, the field getTopNews returns, so the text set here is what getTopNews reads
	 * back.
	 */
	public void setHotNews(String hotNews) {
		this.mTopNews = hotNews;
	}

	public String getHistory() {
		return history;
	}

	public void setHistory(String history) {
		this.history = history;
	}

	/**
	 * Leaves out sid, sp2x1, scale2x1 and mTopNews, so log lines built from it do not show those
	 * values.
	 */
	@Override
	public String toString() {
		return "LotteryFootBall [itemid=" + itemid + ", isale=" + isale
				+ ", mt=" + mt + ", hn=" + hn + ", gn=" + gn + ", et=" + et
				+ ", mname=" + mname + ", cl=" + cl + ", close=" + close
				+ ", name=" + name + ", spf=" + spf + ", rqspf=" + rqspf
				+ ", hm=" + hm + ", gm=" + gm + ", htn=" + htn + ", gtn=" + gtn
				+ ", oh=" + oh + ", od=" + od + ", oa=" + oa + ", htid=" + htid
				+ ", gtid=" + gtid + ", pid=" + pid + ", fet=" + fet + ", cbf="
				+ cbf + ", jqs=" + jqs + ", bqc=" + bqc + ", spfscale="
				+ spfscale + ", rqspfscale=" + rqspfscale + ", hot=" + hot
				+ ", history=" + history + "]";
	}

}
