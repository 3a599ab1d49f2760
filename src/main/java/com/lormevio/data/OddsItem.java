package com.lormevio.data;

/**
 * One odds row of a match. From a company list (oudata / yadata): the company, its id, the
 * opening (old) and latest (new) three values and the return rate. From a change history
 * (newodds, sptrend, tcosptrend): the three values p1..p3 at one change time; handicap marks a
 * 让球 row.
 */
public class OddsItem {

	private String company;
	private String companyId;
	private String itemId;
	private String stage;
	private String time;
	private String p1;
	private String p2;
	private String p3;
	private String oldP1;
	private String oldP2;
	private String oldP3;
	private String newP1;
	private String newP2;
	private String newP3;
	private String returnRate;
	private boolean handicap;

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getP1() {
		return p1;
	}

	public void setP1(String p1) {
		this.p1 = p1;
	}

	/**
	 * The middle value: the draw odds, the handicap (亚指), or for 2选1 the handicap line.
	 */
	public String getP2() {
		return p2;
	}

	public void setP2(String p2) {
		this.p2 = p2;
	}

	public String getP3() {
		return p3;
	}

	public void setP3(String p3) {
		this.p3 = p3;
	}

	public String getOldP1() {
		return oldP1;
	}

	public void setOldP1(String oldP1) {
		this.oldP1 = oldP1;
	}

	public String getOldP2() {
		return oldP2;
	}

	public void setOldP2(String oldP2) {
		this.oldP2 = oldP2;
	}

	public String getOldP3() {
		return oldP3;
	}

	public void setOldP3(String oldP3) {
		this.oldP3 = oldP3;
	}

	public String getNewP1() {
		return newP1;
	}

	public void setNewP1(String newP1) {
		this.newP1 = newP1;
	}

	public String getNewP2() {
		return newP2;
	}

	public void setNewP2(String newP2) {
		this.newP2 = newP2;
	}

	public String getNewP3() {
		return newP3;
	}

	public void setNewP3(String newP3) {
		this.newP3 = newP3;
	}

	public String getReturnRate() {
		return returnRate;
	}

	public void setReturnRate(String returnRate) {
		this.returnRate = returnRate;
	}

	public boolean isHandicap() {
		return handicap;
	}

	public void setHandicap(boolean handicap) {
		this.handicap = handicap;
	}
}
