/*
 * Mutable bag of string fields for one record, filled through setters and read back through
 * getters with no parsing, trimming or validation, so values such as tmoney or bonus stay the raw
 * text they were given. Each field starts as null, and a getter returns null until its setter
 * runs.
 */
package com.lormevio.data;

public class ChaseRecord {

	/**
	 * Setters in this class store the reference given without checks, so passing null clears a
	 * value that was set earlier.
	 */
	private String extraInfo;
	private String gid;
	private String zhid;
	private String pnums;
	private String finish;
	private String tmoney;
	private String adddate;
	private String success;
	private String bonus;
	private String casts;
	private String reason;
	private String failure;
	private String zhflag;
	private String zhtype;
	public String getExtraInfo() {
		return extraInfo;
	}
	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getZhid() {
		return zhid;
	}
	public void setZhid(String zhid) {
		this.zhid = zhid;
	}
	public String getPnums() {
		return pnums;
	}
	public void setPnums(String pnums) {
		this.pnums = pnums;
	}
	public void setFinish(String finish) {
		this.finish = finish;
	}
	public String getTmoney() {
		return tmoney;
	}
	public void setTmoney(String tmoney) {
		this.tmoney = tmoney;
	}
	public String getAdddate() {
		return adddate;
	}
	public void setAdddate(String adddate) {
		this.adddate = adddate;
	}
	public String getSuccess() {
		return success;
	}
	public void setSuccess(String success) {
		this.success = success;
	}
	public String getBonus() {
		return bonus;
	}
	public void setBonus(String bonus) {
		this.bonus = bonus;
	}
	public String getReason() {
		return reason;
	}
	public void setCasts(String casts) {
		this.casts = casts;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getFailure() {
		return failure;
	}

	public String getZhtype() {
		return zhtype;
	}


	public void setFailure(String failure) {
		this.failure = failure;
	}
	public void setZhflag(String zhflag) {
		this.zhflag = zhflag;
	}

	public void setZhtype(String zhtype){
		this.zhtype = zhtype;
	}
	
	/**
	 * Concatenates the fields from gid through zhtype in declaration order, and a field never set
	 * prints as the text null; for example, a record with only gid set to 5 prints gid=5 followed
	 * by null for zhid and each later field.
	 */
	@Override
	public String toString() {
		return "ZhuihaoRecord [gid=" + gid + ", zhid=" + zhid + ", pnums="
				+ pnums + ", finish=" + finish + ", tmoney=" + tmoney
				+ ", adddate=" + adddate + ", success=" + success + ", bonus="
				+ bonus + ", casts=" + casts + ", reason=" + reason
				+ ", failure=" + failure + ", zhflag=" + zhflag + ", zhtype=" + zhtype
				+ "]";
	}

}
