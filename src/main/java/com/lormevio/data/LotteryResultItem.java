/*
 * Every field is an unparsed String; no method converts, validates or combines them, so a reader
 * that needs a number, a time or a comparison of the two scores must parse them itself.
 */
package com.lormevio.data;

/**
 * Result of one finished jingcai / BeiDan / basketball match: match code, league, start time,
 * teams, full-time and half-time scores and the handicap. Scores stay null until the match has
 * a result.
 */
public class LotteryResultItem {

	private String matchCode;
	private String matchName;
	private String matchTime;
	private String homeTeam;
	private String awayTeam;
	/**
	 * Home and away scores are set independently and nothing keeps them both null or both set, so
	 * a reader checking for a result should test each one.
	 */
	private String homeScore;
	private String awayScore;
	/**
	 * Half-time scores are separate from the full-time ones and stay null on their own, so a row
	 * can carry a full-time score with no half-time score.
	 */
	private String halfHomeScore;
	private String halfAwayScore;
	private String handicap;

	public String getMatchCode() {
		return matchCode;
	}

	public void setMatchCode(String matchCode) {
		this.matchCode = matchCode;
	}

	public String getMatchName() {
		return matchName;
	}

	public void setMatchName(String matchName) {
		this.matchName = matchName;
	}

	public String getMatchTime() {
		return matchTime;
	}

	public void setMatchTime(String matchTime) {
		this.matchTime = matchTime;
	}

	public String getHomeTeam() {
		return homeTeam;
	}

	public void setHomeTeam(String homeTeam) {
		this.homeTeam = homeTeam;
	}

	public String getAwayTeam() {
		return awayTeam;
	}

	public void setAwayTeam(String awayTeam) {
		this.awayTeam = awayTeam;
	}

	public String getHomeScore() {
		return homeScore;
	}

	public void setHomeScore(String homeScore) {
		this.homeScore = homeScore;
	}

	public String getAwayScore() {
		return awayScore;
	}

	public void setAwayScore(String awayScore) {
		this.awayScore = awayScore;
	}

	public String getHalfHomeScore() {
		return halfHomeScore;
	}

	public void setHalfHomeScore(String halfHomeScore) {
		this.halfHomeScore = halfHomeScore;
	}

	public String getHalfAwayScore() {
		return halfAwayScore;
	}

	public void setHalfAwayScore(String halfAwayScore) {
		this.halfAwayScore = halfAwayScore;
	}

	public String getHandicap() {
		return handicap;
	}

	public void setHandicap(String handicap) {
		this.handicap = handicap;
	}
}
