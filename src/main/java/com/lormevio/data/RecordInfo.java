/*
 * Holds seven display strings for one record, each starting as an empty string. Setters store
 * their argument without checks, so passing null replaces the empty default and the matching
 * getter then returns null. Values such as amount, count and date are kept as unparsed text.
 */
package com.lormevio.data;

public class RecordInfo {

	private String name = "";
	private String code = "";
	private String date = "";
	private String amount = "";
	private String count = "";
	private String status = "";
	private String remark = "";

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAmount() {
		return amount;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
