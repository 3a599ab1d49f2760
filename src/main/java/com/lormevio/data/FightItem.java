/*
 * Each field holds a String exactly as its setter received it; nothing is parsed, checked or
 * derived here, and any field never set reads back null.
 */
package com.lormevio.data;

/**
 * One past match of a team (queryteam): league, match time, both teams with their ids and the
 * final score.
 */
public class FightItem {

	private String matchName;
	private String matchType;
	private String homeName;
	private String guestName;
	/**
	 * Scores are text, so compared as strings "10" sorts before "9"; parse them before ranking or
	 * summing.
	 */
	private String homeScore;
	private String guestScore;
	/**
	 * Each id belongs to the side of the same name, but nothing links the pair, so setting a name
	 * leaves its id as it was.
	 */
	private String homeTeamId;
	private String guestTeamId;

	public String getMatchName() {
		return matchName;
	}

	public void setMatchName(String matchName) {
		this.matchName = matchName;
	}

	/**
	 * The match time (mt).
	 */
	public String getMatchType() {
		return matchType;
	}

	public void setMatchType(String matchType) {
		this.matchType = matchType;
	}

	public String getHomeName() {
		return homeName;
	}

	public void setHomeName(String homeName) {
		this.homeName = homeName;
	}

	public String getGuestName() {
		return guestName;
	}

	public void setGuestName(String guestName) {
		this.guestName = guestName;
	}

	public String getHomeScore() {
		return homeScore;
	}

	public void setHomeScore(String homeScore) {
		this.homeScore = homeScore;
	}

	public String getGuestScore() {
		return guestScore;
	}

	public void setGuestScore(String guestScore) {
		this.guestScore = guestScore;
	}

	public String getHomeTeamId() {
		return homeTeamId;
	}

	public void setHomeTeamId(String homeTeamId) {
		this.homeTeamId = homeTeamId;
	}

	public String getGuestTeamId() {
		return guestTeamId;
	}

	public void setGuestTeamId(String guestTeamId) {
		this.guestTeamId = guestTeamId;
	}
}
