package com.lormevio.data;

import java.io.Serializable;

/**
 * Progress of one withdrawal (提款进度), passed to TikuanJingduActivity as a Serializable extra:
 * the amount, the state code (success: 1, 5, 8 or 12 done; 2, 6 or 13 failed when applied; 3
 * failed at the bank; else pending), when it was applied for, when the bank confirmed it, when
 * the money is expected and the note of a failure. Fields start null and are stored as given.
 */
public class TikuanJingduData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String money;
	private String success;
	private String cashdate;
	private String chisconfdate;
	private String cpredicttime;
	private String memo;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getCashdate() {
		return cashdate;
	}

	public void setCashdate(String cashdate) {
		this.cashdate = cashdate;
	}

	public String getChisconfdate() {
		return chisconfdate;
	}

	public void setChisconfdate(String chisconfdate) {
		this.chisconfdate = chisconfdate;
	}

	public String getCpredicttime() {
		return cpredicttime;
	}

	public void setCpredicttime(String cpredicttime) {
		this.cpredicttime = cpredicttime;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
