package com.lormevio.data;

/**
 * Trade of a card payment: the trade number and the card holder's name and identity number as
 * the server returned them (encoded).
 */
public class TradeInfo {

	private String tradeNo;
	private String holderName;
	private String identityCode;

	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public String getHolderName() {
		return holderName;
	}

	public void setHolderName(String holderName) {
		this.holderName = holderName;
	}

	public String getIdentityCode() {
		return identityCode;
	}

	public void setIdentityCode(String identityCode) {
		this.identityCode = identityCode;
	}
}
