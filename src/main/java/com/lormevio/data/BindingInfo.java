/*
 * Holds one user's binding record as a Serializable bean of string fields, with getters and
 * setters and no logic beyond defaults and toString. The constructor gives five fields "-1" and
 * the name "**", while the rest stay null until set, so readers must tell placeholder values from
 * real ones.
 */
package com.lormevio.data;

import java.io.Serializable;

public class BindingInfo implements Serializable {
	/**
	 * Fixed so a serialized instance keeps matching this class while the field layout stays
	 * compatible; changing it makes previously serialized copies unreadable.
	 */
	private static final long serialVersionUID = -6558564779412660538L;
	private String idcard;
	private String mobile;  
	private String card;
	private String bcode;
	private String dmoney;
	private String name;
	private String mobbind;
	private String bankname;
	private String bankprov;
	private String bankcity;
    private String moblogin;
    private String takingMoneyNums;//是否有提现币的数量

	public String getTakingMoneyNums() {
		return takingMoneyNums;
	}

	public void setTakingMoneyNums(String takingMoneyNums) {
		this.takingMoneyNums = takingMoneyNums;
	}

	public String getMoblogin() {
        return moblogin;
    }
    public void setMoblogin(String moblogin) {
        this.moblogin = moblogin;
    }
    /**
     * Placeholders let callers test for "-1" or "**" instead of null on these six fields; mobbind,
     * bankname, bankprov, bankcity, moblogin and takingMoneyNums get no default and start as null.
     */
    public BindingInfo() {
		super();
		this.idcard = "-1";
		this.mobile = "-1";
		this.card = "-1";
		this.bcode = "-1";
		this.dmoney = "-1";
		this.name = "**";
	 
	}
	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getBcode() {
		return bcode;
	}

	public void setBcode(String bcode) {
		this.bcode = bcode;
	}

	public String getDmoney() {
		return dmoney;
	}

	public void setDmoney(String dmoney) {
		this.dmoney = dmoney;
	}

	public String getMobbind() {
		return mobbind;
	}

	public void setMobbind(String mobbind) {
		this.mobbind = mobbind;
	}

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getBankprov() {
		return bankprov;
	}

	public void setBankprov(String bankprov) {
		this.bankprov = bankprov;
	}

	public String getBankcity() {
		return bankcity;
	}

	public void setBankcity(String bankcity) {
		this.bankcity = bankcity;
	}

	@Override
	public String toString() {
		// Every field except takingMoneyNums appears in the output.
		return "BindingInfo [idcard=" + idcard + ", mobile=" + mobile
				+ ", card=" + card + ", bcode=" + bcode + ", dmoney=" + dmoney
				+ ", name=" + name + ", mobbind=" + mobbind + ", bankname="
				+ bankname + ", bankprov=" + bankprov + ", bankcity="
				+ bankcity + ", moblogin=" + moblogin + "]";
	}

}
