package com.lormevio.data;

/**
 * One entry of the points history (积分明细): what it was for, the points it added (negative when
 * spent) and when. Fields start null and are stored as given.
 */
public class JifenDetailItem {

	private String memo;
	private String point;
	private String adddate;

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getAdddate() {
		return adddate;
	}

	public void setAdddate(String adddate) {
		this.adddate = adddate;
	}
}
