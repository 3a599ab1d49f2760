package com.lormevio.data;

/**
 * The head of a 胜负彩 prize list page, as PrizeListRequest reads it: issue (pid), draw code, sales
 * (gsale), the three prize grades' bets (ginfo1..3) and amounts (ninfo1..3), and the paging
 * (total records, page size ps, page number pn).
 */
public class ShengfuPage {

	private String pid;
	private String code;
	private String gsale;
	private String ginfo1;
	private String ginfo2;
	private String ginfo3;
	private String ninfo1;
	private String ninfo2;
	private String ninfo3;
	private String total;
	private String ps;
	private String pn;

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setGsale(String gsale) {
		this.gsale = gsale;
	}

	public void setGinfo1(String ginfo1) {
		this.ginfo1 = ginfo1;
	}

	public void setGinfo2(String ginfo2) {
		this.ginfo2 = ginfo2;
	}

	public void setGinfo3(String ginfo3) {
		this.ginfo3 = ginfo3;
	}

	public void setNinfo1(String ninfo1) {
		this.ninfo1 = ninfo1;
	}

	public void setNinfo2(String ninfo2) {
		this.ninfo2 = ninfo2;
	}

	public void setNinfo3(String ninfo3) {
		this.ninfo3 = ninfo3;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setPs(String ps) {
		this.ps = ps;
	}

	public void setPn(String pn) {
		this.pn = pn;
	}

	public String getPid() {
		return pid;
	}

	public String getCode() {
		return code;
	}

	public String getGsale() {
		return gsale;
	}

	public String getGinfo1() {
		return ginfo1;
	}

	public String getGinfo2() {
		return ginfo2;
	}

	public String getGinfo3() {
		return ginfo3;
	}

	public String getNinfo1() {
		return ninfo1;
	}

	public String getNinfo2() {
		return ninfo2;
	}

	public String getNinfo3() {
		return ninfo3;
	}

	public String getTotal() {
		return total;
	}

	public String getPs() {
		return ps;
	}

	public String getPn() {
		return pn;
	}
}
