package com.lormevio.data;

import java.io.Serializable;

/**
 * One winning plan in the history of a joint-buy initiator (发起人): lottery, period, plan id,
 * plan and win amounts, followers, date. Fields start null and setters store values as given.
 */
public class FaqirenWinHistoryData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cNickId;// 发起人
	private String cGameId;// 彩种
	private String cPeriodId;// 期次
	private String cProjId;// 方案编号
	private String ipMoney;// 方案金额
	private String iwMoney;// 中奖金额
	private String iauNum;// 跟单人数
	private String iagNum;// 认购人数
	private String cAddDate;// 发起时间
	private String iSuccess;// 是否成功

	public void setcNickId(String cNickId) {
		this.cNickId = cNickId;
	}

	public String getcGameId() {
		return cGameId;
	}

	public void setcGameId(String cGameId) {
		this.cGameId = cGameId;
	}

	public String getcPeriodId() {
		return cPeriodId;
	}

	public void setcPeriodId(String cPeriodId) {
		this.cPeriodId = cPeriodId;
	}

	public void setcProjId(String cProjId) {
		this.cProjId = cProjId;
	}

	public String getIpMoney() {
		return ipMoney;
	}

	public void setIpMoney(String ipMoney) {
		this.ipMoney = ipMoney;
	}

	public String getIwMoney() {
		return iwMoney;
	}

	public void setIwMoney(String iwMoney) {
		this.iwMoney = iwMoney;
	}

	public void setIauNum(String iauNum) {
		this.iauNum = iauNum;
	}

	public void setIagNum(String iagNum) {
		this.iagNum = iagNum;
	}

	public String getcAddDate() {
		return cAddDate;
	}

	public void setcAddDate(String cAddDate) {
		this.cAddDate = cAddDate;
	}

	public void setiSuccess(String iSuccess) {
		this.iSuccess = iSuccess;
	}
}
