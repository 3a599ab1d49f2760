package com.lormevio.data;

/**
 * One bank card change request of the change history: the old and the new card number, its state
 * text ("已通过", "已驳回" or pending), the reason given for a rejection and when it was made.
 * Fields start null and are stored as given.
 */
public class CardChangeRecord {

	private String oldNumber;
	private String newNumber;
	private String status;
	private String reason;
	private String timestamp;

	public String getOldNumber() {
		return oldNumber;
	}

	public void setOldNumber(String oldNumber) {
		this.oldNumber = oldNumber;
	}

	public String getNewNumber() {
		return newNumber;
	}

	public void setNewNumber(String newNumber) {
		this.newNumber = newNumber;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
