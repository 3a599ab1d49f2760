/*
 * Holds name, code, date, amount and note as strings starting empty; setters store arguments
 * unchecked, so null replaces the default and the matching getter then returns null.
 */
package com.lormevio.data;

public class SimpleInfo {
	private String name = "";
	private String code = "";
	private String date = "";
	private String amount = "";
	private String note = "";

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

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return note;
	}
}
