package com.lormevio.data;

/**
 * Line-ups of a match from roundPlayerdata, home (A) and away (B): the starting players (SF, 首发),
 * the substitutes (TB, 替补) and the players out injured or suspended (weak, 伤停). Each is a list
 * of names; null when the feed has none.
 */
public class BattleData {

	private String[] sfPlayerA;
	private String[] sfPlayerB;
	private String[] tbPlayerA;
	private String[] tbPlayerB;
	private String[] weakPlayerA;
	private String[] weakPlayerB;

	/**
	 * True when no list holds a name.
	 */
	public boolean isEmpty() {
		return isEmpty(sfPlayerA) && isEmpty(sfPlayerB) && isEmpty(tbPlayerA)
				&& isEmpty(tbPlayerB) && isEmpty(weakPlayerA) && isEmpty(weakPlayerB);
	}

	private static boolean isEmpty(String[] players) {
		return players == null || players.length == 0;
	}

	public String[] getSFPlayerA() {
		return sfPlayerA;
	}

	public void setSFPlayerA(String[] players) {
		sfPlayerA = players;
	}

	public String[] getSFPlayerB() {
		return sfPlayerB;
	}

	public void setSFPlayerB(String[] players) {
		sfPlayerB = players;
	}

	public String[] getTBPlayerA() {
		return tbPlayerA;
	}

	public void setTBPlayerA(String[] players) {
		tbPlayerA = players;
	}

	public String[] getTBPlayerB() {
		return tbPlayerB;
	}

	public void setTBPlayerB(String[] players) {
		tbPlayerB = players;
	}

	public String[] getWeakPlayerA() {
		return weakPlayerA;
	}

	public void setWeakPlayerA(String[] players) {
		weakPlayerA = players;
	}

	public String[] getWeakPlayerB() {
		return weakPlayerB;
	}

	public void setWeakPlayerB(String[] players) {
		weakPlayerB = players;
	}
}
