package com.lormevio.data;

/**
 * A live update of one match (score, state, viewers) that the score lists merge into their
 * ScoreData of the same sid.
 */
public class ScoreMiniData {

	private String sid;
	private String status;
	private String hostScore;
	private String guestScore;
	private String halfStartTime;
	private String eventInfo;
	private String viewCount;
	private String serverTime;

	/**
	 * Id of the match the update is for.
	 */
	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * New state code, see MatchStatus.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getHostScore() {
		return hostScore;
	}

	public void setHostScore(String hostScore) {
		this.hostScore = hostScore;
	}

	public String getGuestScore() {
		return guestScore;
	}

	public void setGuestScore(String guestScore) {
		this.guestScore = guestScore;
	}

	/**
	 * Start time of the half being played.
	 */
	public String getHalfStartTime() {
		return halfStartTime;
	}

	public void setHalfStartTime(String halfStartTime) {
		this.halfStartTime = halfStartTime;
	}

	/**
	 * Text of the event that changed the score.
	 */
	public String getEventInfo() {
		return eventInfo;
	}

	public void setEventInfo(String eventInfo) {
		this.eventInfo = eventInfo;
	}

	/**
	 * Number of viewers; null when the feed gave none.
	 */
	public String getViewCount() {
		return viewCount;
	}

	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}

	/**
	 * Server time of the update.
	 */
	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}
}
