/*
 * Mutable holder for one record's string fields, all starting null, with plain setters and getters
 * that store and return values unchanged. toString reports part of the fields under short labels
 * that differ from the field names.
 */
package com.lormevio.data;

public class RedPacket {
	/**
	 * All thirty-two fields share one declaration, so each is a String defaulting to null; nothing
	 * here converts amounts such as money or bonusRate, or times such as expireTime, which stay as
	 * the text set.
	 */
	private String record, packetId, nickId, redPacketId, money, refundMoney, addTime, operator,
					createTime, state, memo, addMoney, redPacketName, scale, 
					gameId, remark, ticketId, ticketName, payType, bankCode, groupId, orderTime, 
					startTime, endTime, bonusCount, refundFlag, unit, ext, bonusRate, expireTime, 
					tag, sourceCode;
	
	public String getSourceCode() {
		return sourceCode;
	}

	public void setSourceCode(String sourceCode) {
		this.sourceCode = sourceCode;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getPayType() {
		return payType;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStartTime() {
		return startTime;
	}
	
	public void setBonusRate(String bonusRate) {
		this.bonusRate = bonusRate;
	}

	public String getBonusRate() {
		return bonusRate;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}
	
	public String getExpireTime() {
		return expireTime;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getBonusCount() {
		return bonusCount;
	}

	/**
	 * Kept as text like every other field, so any arithmetic needs parsing first; the setter
	 * itself accepts null.
	 */
	public void setBonusCount(String bonusCount) {
		this.bonusCount = bonusCount;
	}

	public String getRefundFlag() {
		return refundFlag;
	}

	public void setRefundFlag(String refundFlag) {
		this.refundFlag = refundFlag;
	}


	/**
	 * The record field appears in toString under the label rec.
	 */
	public void setRecord(String record) {
		this.record = record;
	}

	public String getPacketId() {
		return packetId;
	}

	/**
	 * The parameter name differs from the field, but the value lands in packetId, which toString
	 * prints under the cupacketid label.
	 */
	public void setPacketId(String cupacketid) {
		this.packetId = cupacketid;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getRefundMoney() {
		return refundMoney;
	}

	public void setRefundMoney(String refundMoney) {
		this.refundMoney = refundMoney;
	}
	
	public String getAddTime() {
		return addTime;
	}
	
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getRedPacketName() {
		return redPacketName;
	}

	public void setRedPacketName(String redPacketName) {
		this.redPacketName = redPacketName;
	}
	
	public String getRemark() {
		return this.remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	/**
	 * Prints eighteen fields from record to ticketName under labels that differ from the field
	 * names, for example money as imoney and createTime as cadddate; fields never set print as
	 * null.
	 */
	@Override
	public String toString() {
		return "RedPacket [rec=" + record +
				", cupacketid=" + packetId +
				", cnickid=" + nickId +
				", crpid=" + redPacketId +
				", imoney=" + money +
				", irmoney=" + refundMoney +
				", cadeaddate=" + addTime +
				", coperator=" + operator +
				", cadddate=" + createTime +
				", istate=" + state +
				", cmemo=" + memo +
				", iaddmoney=" + addMoney +
				", crpname=" + redPacketName +
				", scale=" + scale +
				", cgameid=" + gameId +
				", rcmemo=" + remark +
				", itid=" + ticketId +
				", ctname=" + ticketName +
				"]";
	}
}
