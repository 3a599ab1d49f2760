package com.lormevio.data;

import java.io.Serializable;

/**
 * Header of one match as the single-match score feed gives it (teams, kick-off and half start
 * time, score, state code, the score text of the pitch) with the server time it was read at.
 * Serializable, so it can be broadcast.
 */
public class PBPTopData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemId;
	private String sid;
	private String hn;
	private String gn;
	private String hid;
	private String time;
	private String htime;
	private String hsc;
	private String asc;
	private String type;
	private String score;
	private String serverTime;

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setHn(String hn) {
		this.hn = hn;
	}

	public void setGn(String gn) {
		this.gn = gn;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setHtime(String htime) {
		this.htime = htime;
	}

	public void setHsc(String hsc) {
		this.hsc = hsc;
	}

	public void setAsc(String asc) {
		this.asc = asc;
	}

	/**
	 * State code, see MatchStatus.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public String getHn() {
		return hn;
	}

	public String getGn() {
		return gn;
	}

	public String getHid() {
		return hid;
	}

	public String getTime() {
		return time;
	}

	public String getHtime() {
		return htime;
	}

	public String getHsc() {
		return hsc;
	}

	public String getAsc() {
		return asc;
	}

	public String getType() {
		return type;
	}
}
