package com.lormevio.interfaces;

import com.lormevio.data.LotteryFootBall;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

/**
 * What the match-list screens need from each play's adapter: its matches grouped by date, the
 * leagues they belong to (for the filter), and the picks of the user (match id to picked
 * options).
 */
public interface IFootballAdapter {

	/**
	 * Replaces the matches shown: the matches of each date, and the dates in display order.
	 */
	void resetData(Map<String, ArrayList<LotteryFootBall>> map, String[] dates);

	void setSelectedMatches(Map<String, String> selecteds);

	Map<String, String> getSelectedMatchs();

	/**
	 * Single-match (单关) mode on or off.
	 */
	void setDanguan(boolean flag);

	/**
	 * Names of the leagues of the matches shown.
	 */
	HashSet<String> getMatches();

	/**
	 * Number of matches shown.
	 */
	int getMatchesSize();

	String[] getCurrentSelectMatchDates();

	void clearSlections();
}
