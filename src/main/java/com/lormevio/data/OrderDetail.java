/*
 * Holds an order's display fields as strings with setters that normalise input. Most setters map
 * only null to an empty string; those using TextUtils.isEmpty also catch the empty string, and a
 * few substitute a default or wrap the value in text. orderNo and userId start null: setUserId
 * stores any value as given, while setOrderNo turns null or empty input into an empty string.
 */
package com.lormevio.data;

import android.text.TextUtils;

public class OrderDetail {
	
	private String title = "";
	private String hongbaoText = "";
	private String qiNumber = "";
	private String endTime = "";
	private String amount = "";
	private String status = "";
	private String source = "";
	private String remark = "";
	private String oddsText = "";
	private String betType = "";
	private String channel = "";
	private String lotteryName = "";
	private String payState = "";
	private String multiple = "";
	private String count = "";
	private String beginQi = "";
	private String endQi = "";
	private String cutoffTime = "";
	private String deadline = "";
	private String ticketNo = "";
	private String orderNo;
	private String note = "";
	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setTitle(String title) {	
		if(title!=null)
			this.title = title;
		else
			this.title = "";
	}

	public String getTitle() {
		return title;
	}

	public void setQiNumber(String qiNumber) {
		if(qiNumber!=null)
			this.qiNumber = qiNumber;
		else
			this.qiNumber = "";
	}

	public String getQiNumber() {
		return qiNumber;
	}

	public void setEndTime(String endTime) {
		
		if(endTime!=null)
			this.endTime = endTime;
		else
			this.endTime = "";
	}

	public String getEndTime() {
		return endTime;
	}

	public void setAmount(String amount) {
		
		if(amount!=null)
			this.amount = amount;
		else
			this.amount = "";
		
	}

	public String getAmount() {
		return amount;
	}

	public void setStatus(String status) {
		
		if(status!=null)
			this.status = status;
		else
			this.status = "";
	}

	public String getStatus() {
		return status;
	}

	public void setSource(String source) {
		if(source != null)
			this.source = source;
		else
			this.source = "";
	}

	public String getSource() {
		return source;
	}

	public void setRemark(String remark) {
		if(remark != null)
			this.remark = remark;
		else
			this.remark = "";
	}

	public String getBetType() {
		return this.betType;
	}

	public void setOddsText(String oddText) {
		if(oddText != null)
			this.oddsText = oddText;
		else
			this.oddsText = "";
	}

	public String getLotteryName() {
		return lotteryName;
	}

	public void setBetType(String betType) {

		if(betType!=null)
			this.betType = betType;
		else
			this.betType = "";

	}

	public String getPayState() {
		return payState;
	}

	public void setChannel(String channel) {
		
		if(channel != null)
			this.channel = channel;
		else
			this.channel = "";
	}

	public String getHongbaoText() {
		return hongbaoText;
	}

	public void setLotteryName(String lotteryName) {

		if(lotteryName != null)
			this.lotteryName = lotteryName;
		else
			this.lotteryName = "";
	}

	public String getMultiple() {
		return multiple;
	}

	public void setPayState(String payState) {
		
		if(payState != null)
			this.payState = payState;
		else
			this.payState = "";
	}

	public String getCount() {
		return count;
	}

	/**
	 * Builds display text only for a non-empty amount other than 0: 5 becomes 含5元红包 with a
	 * trailing space, while null, empty or 0 give an empty string. Only the exact text 0 is
	 * filtered, so 0.0 or 00 still produce the wrapped form.
	 */
	public void setHongbaoText(String hongbaoText) {
		
		if(!TextUtils.isEmpty(hongbaoText) && !hongbaoText.equals("0"))
			this.hongbaoText = "含" + hongbaoText + "元红包 ";
		else
			this.hongbaoText = "";
	}

	public String getBeginQi() {
		return beginQi;
	}

	/**
	 * Falls back to 1 for null or empty input, so getMultiple returns 1 in that case; any other
	 * text, even 0, is kept.
	 */
	public void setMultiple(String multiple) {

		if(!TextUtils.isEmpty(multiple))
			this.multiple = multiple;
		else
			this.multiple = "1";
	}

	public String getEndQi() {
		return endQi;
	}

	/**
	 * Falls back to 0 for null or empty input rather than an empty string; before the first call,
	 * getCount still returns the initial empty string.
	 */
	public void setCount(String count) {
		if(!TextUtils.isEmpty(count))
			this.count = count;
		else
			this.count = "0";
	}

	public String getCutoffTime() {
		return cutoffTime;
	}

	/**
	 * Uses isEmpty, but null and the empty string both end up empty here, so the outcome matches a
	 * plain null check.
	 */
	public void setBeginQi(String issueNo) {

		if(!TextUtils.isEmpty(issueNo))
			this.beginQi = issueNo;
		else
			this.beginQi = "";
	}

	public String getDeadline() {
		return deadline;
	}

	public void setEndQi(String endQi) {
		if(!TextUtils.isEmpty(endQi))
			this.endQi = endQi;
		else
			this.endQi = "";
	}

	public String getTicketNo() {
		return ticketNo;
	}

	public void setCutoffTime(String cutoffTime) {
		if(!TextUtils.isEmpty(cutoffTime))
			this.cutoffTime = cutoffTime;
		else
			this.cutoffTime = "";
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setDeadline(String deadline) {
		
		if(!TextUtils.isEmpty(deadline))
			this.deadline = deadline;
		else
			this.deadline = "";
	}

	public String getNote() {
		return note;
	}

	public void setTicketNo(String ticketNo) {

		if(!TextUtils.isEmpty(ticketNo))
			this.ticketNo = ticketNo;
		else
			this.ticketNo = "";
	}

	/**
	 * After this runs the field is never null, though it stays null if the setter is never called,
	 * since the field has no initializer.
	 */
	public void setOrderNo(String orderNo) {
		
		if(!TextUtils.isEmpty(orderNo))
			this.orderNo = orderNo;
		else
			this.orderNo = "";
	}

	public void setNote(String note) {
		if(!TextUtils.isEmpty(note))
			this.note = note;
		else
			this.note = "";
	}

}
