/*
 * Keeps one order's details as strings that are never null: each field starts as an empty string,
 * and each setter swaps a null argument for an empty string, so any getter result can take string
 * method calls without a null check. Values are stored unparsed, so amounts, dates and numbers
 * keep whatever format the caller supplied.
 */
package com.lormevio.data;

public class LotteryOrderInfo
{
	private String codes = "";              //投注号码
	private String qi = "";                 //投注期数
	/**
	 * Stored as given; setCurrentDate does no date parsing or formatting.
	 */
	private String currentDate = "";                 //投注日期

	private String startDate = "";                //开始日期

	private String currentMoney = "";               //投注金额
	private String kaijiangNum = "";             //开奖号码
	private String zhongjiangInfo = "";            //是否中奖
	
	private String jiangjin = "";
	private String totalMoney = "";
	
	private String currentState = "";           //投注当前状态
	private String jiesuanState = "";
	private String state = "";
	private String isReturn = "";
	private String numberCount = "";
	private String winNumber = "";
	private String playType = "";
	private String memo = "";
	
	/**
	 * Null becomes an empty string; any other value, including an empty or blank one, is stored
	 * unchanged. The other setters below follow the same rule.
	 */
	public void setCodes(String codes){

		if (codes == null){

			this.codes = "";
		} else {

			this.codes = codes;
		}
	}

	/**
	 * Never returns null, because both the initializer and setCodes replace null with an empty
	 * string.
	 */
	public String getCodes() {

		return codes;
	}

	public void setQi(String qi) {

		if(qi == null) {
			this.qi = "";
		} else {
			this.qi = qi;
		}
		
	}
	
	public String getQi() {

		return qi;
	}

	public void setCurrentDate(String currentDate) {

		if (currentDate == null) {

			this.currentDate = "";
		} else {
			
			this.currentDate = currentDate;
		}
	}

	public String getCurrentDate() {

		return currentDate;
	}

	public void setStartDate(String startDate) {

		if (startDate == null) {

			this.startDate = "";
		} else {
			
			this.startDate = startDate;
		}
	}

	public String getStartDate() {

		return startDate;
	}

	public void setCurrentMoney(String currentMoney) {

		if (currentMoney == null) {

			this.currentMoney = "";
		} else {
			
			this.currentMoney = currentMoney;
		}
	}

	public String getCurrentMoney() {

		return currentMoney;
	}

	public void setKaijiangNum(String kaijiangNum) {

		if (kaijiangNum == null) {

			this.kaijiangNum = "";
		} else {
			
			this.kaijiangNum = kaijiangNum;
		}
	}

	public String getKaijiangNum() {

		return kaijiangNum;
	}

	public void setZhongjiangInfo(String zhongjiangInfo) {

		if (zhongjiangInfo == null) {

			this.zhongjiangInfo = "";
		} else {
			
			this.zhongjiangInfo = zhongjiangInfo;
		}
		
	}
	
	public String getJiangjin() {

		return jiangjin;
	}
	
	public void setJiangjin(String jiangjin) {

		if(jiangjin == null) {
			this.jiangjin = "";
		} else {
			this.jiangjin = jiangjin;
		}
		
	}

	public String getTotalMoney() {

		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {

		if (totalMoney == null) {

			this.totalMoney = "";
		} else {
			
			this.totalMoney = totalMoney;
		}
	}

	public String getState() {

		return state;
	}

	public void setCurrentState(String currentState) {

		if (currentState == null)
			this.currentState = "";
		else
			this.currentState = currentState;
	}

	public String getIsReturn() {

		return isReturn;
	}

	public void setJiesuanState(String jiesuanState) {

		if (jiesuanState == null)
			this.jiesuanState = "";
		else
			this.jiesuanState = jiesuanState;
	}

	public String getNumberCount() {

		return numberCount;
	}

	/**
	 * Sets the field returned by getState and printed as mState; it is separate from currentState
	 * and jiesuanState, which have their own setters.
	 */
	public void setState(String state) {

		if (state == null) {

			this.state = "";
		} else {
			
			this.state = state;
		}
	}

	public String getWinNumber() {

		return winNumber;
	}

	public void setIsReturn(String isReturn) {

		if (isReturn == null)
			this.isReturn = "";
		else
			this.isReturn = isReturn;
	}

	public String getPlayType() {

		return playType;
	}

	public void setNumberCount(String numberCount) {

		if (numberCount == null)
			this.numberCount = "";
		else
			this.numberCount = numberCount;
	}

	public String getMemo() {

		return memo;
	}

	public void setWinNumber(String winNumber) {

		if (winNumber == null) {

			this.winNumber = "";
		} else {

			this.winNumber = winNumber;
		}
	}

	public void setPlayType(String playType) {

		if (playType == null) {

			this.playType = "";
		} else {
			this.playType = playType;
		}
	}

	public void setMemo(String memo) {

		if (memo == null) {

			this.memo = "";
		} else {
			this.memo = memo;
		}
	}

	/**
	 * Joins fields from codes through isReturn with m-prefixed labels separated by spaces; since
	 * no field can be null, each slot prints its value or nothing. For example, with codes set to
	 * 5 and qi set to 3 and nothing else set, the text begins mCodes=5 mCurrentQi=3 mCurrentDate=
	 * mStartDate=.
	 */
	@Override
	public String toString() {

		return "mCodes=" + codes + " mCurrentQi=" + 
			qi + " mCurrentDate=" + 
			currentDate + " mStartDate=" + 
			startDate + " mCurrentMoney=" + 
			currentMoney + " mKaijiangNum=" + 
			kaijiangNum + " mZhongjiangInfo=" + 
			zhongjiangInfo + " mJiangjin=" + 
			jiangjin + " mCurrentState=" + 
			currentState + " mTotalMoney=" + 
			totalMoney + " mJiesuanState=" + 
			jiesuanState +  " mState=" + 
			state +  " mIsReturn=" + 
			isReturn;
	}
}
