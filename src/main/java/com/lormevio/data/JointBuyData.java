/*
 * Mutable holder for a set of string fields, stored exactly as passed, with no parsing of values
 * such as money or jindu.
 */
package com.lormevio.data;

public class JointBuyData {
	/**
	 * Declared together, so all twelve fields share the String type and start as null until their
	 * setters run.
	 */
	private String gid, hid, nickid, money, lnum, pnum, aunum, iorder, jindu, views, status, ext;
	
	public String getExt() {
		return ext;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public String getHid() {
		return hid;
	}
	
	public void setHid(String hid) {
		this.hid = hid;
	}
	public String getNickid() {
		return nickid;
	}
	
	public void setNickid(String nickid) {
		this.nickid = nickid;
	}
	
	public String getMoney() {
		return money;
	}
	
	public void setMoney(String money) {
		this.money = money;
	}

	public String getLnum() {
		return lnum;
	}

	public void setLnum(String lnum) {
		this.lnum = lnum;
	}

	public String getPnum() {
		return pnum;
	}
	
	public void setPnum(String pnum) {
		this.pnum = pnum;
	}
	
	public void setAunum(String aunum) {
		this.aunum = aunum;
	}
	
	public void setIorder(String iorder) {
		this.iorder = iorder;
	}
	
	public String getJindu() {
		return jindu;
	}
	
	public void setJindu(String jindu) {
		this.jindu = jindu;
	}
	
	public String getViews() {
		return views;
	}
	public void setViews(String views) {
		this.views = views;
	}
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Builds bracketed text for the fields from gid through views, and a field never set prints as
	 * null; for example, with only gid set to 7 the text begins gid=7, hid=null, nickid=null.
	 */
	@Override
	public String toString() {
		return "HemaiData [gid=" + gid + ", hid=" + hid + ", nickid=" + nickid
				+ ", money=" + money + ", lnum=" + lnum + ", pnum=" + pnum
				+ ", aunum=" + aunum + ", iorder=" + iorder + ", jindu="
				+ jindu + ", views=" + views + "]";
	}
}
