/*
 * Holds one match's technical statistics as a fixed table of nine rows by two columns of feed
 * strings. Named setters, A for home and B for away, each write one cell, while getters read the
 * same cells back by row position. The row a setter uses therefore decides what each positional
 * getter returns. Cells never set stay null.
 */
package com.lormevio.data;

import java.io.Serializable;

/**
 * Technical statistics of one match, home (A) and away (B) per row, in the feed's order: shots,
 * shots on goal, fouls, corner kicks, offsides, yellow cards, red cards, saves, possession.
 * The values are the feed's strings. Serializable, so it can be broadcast.
 */
public class PBPTechnicalStatistics implements Serializable {

	/**
	 * Fixed stream id that Java serialization checks when a broadcast copy is read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Column indexes within each row: the A setters write HOME and the B setters write AWAY.
	 */
	private static final int HOME = 0;
	private static final int AWAY = 1;

	/** One row per statistic: [HOME, AWAY]. */
	private final String[][] rows = new String[9][2];

	/**
	 * Each setter overwrites its cell, so a later value for the same statistic replaces the
	 * earlier one.
	 */
	public void setShootNumA(String value) {
		rows[0][HOME] = value;
	}

	public void setShootNumB(String value) {
		rows[0][AWAY] = value;
	}

	public void setShotsOnGoalA(String value) {
		rows[1][HOME] = value;
	}

	public void setShotsOnGoalB(String value) {
		rows[1][AWAY] = value;
	}

	public void setFoulNumA(String value) {
		rows[2][HOME] = value;
	}

	public void setFoulNumB(String value) {
		rows[2][AWAY] = value;
	}

	public void setCornerKickNumA(String value) {
		rows[3][HOME] = value;
	}

	public void setCornerKickNumB(String value) {
		rows[3][AWAY] = value;
	}

	public void setOffsideNumA(String value) {
		rows[4][HOME] = value;
	}

	public void setOffsideNumB(String value) {
		rows[4][AWAY] = value;
	}

	public void setYellowCardNumA(String value) {
		rows[5][HOME] = value;
	}

	public void setYellowCardNumB(String value) {
		rows[5][AWAY] = value;
	}

	public void setRedCardNumA(String value) {
		rows[6][HOME] = value;
	}

	public void setRedCardNumB(String value) {
		rows[6][AWAY] = value;
	}

	public void setSavesA(String value) {
		rows[7][HOME] = value;
	}

	public void setSavesB(String value) {
		rows[7][AWAY] = value;
	}

	public void setPossessionTimeA(String value) {
		rows[8][HOME] = value;
	}

	public void setPossessionTimeB(String value) {
		rows[8][AWAY] = value;
	}

	/**
	 * Positional getters start here: row 0 is shots, written by setShootNumA and setShootNumB, and
	 * the Ninth getters read row 8, possession.
	 */
	public String getFirstRowHome() {
		return rows[0][HOME];
	}

	public String getFirstRowAway() {
		return rows[0][AWAY];
	}

	public String getSecondRowHome() {
		return rows[1][HOME];
	}

	public String getSecondRowAway() {
		return rows[1][AWAY];
	}

	public String getThirdRowHome() {
		return rows[2][HOME];
	}

	public String getThirdRowAway() {
		return rows[2][AWAY];
	}

	public String getFourthRowHome() {
		return rows[3][HOME];
	}

	public String getFourthRowAway() {
		return rows[3][AWAY];
	}

	public String getFifthRowHome() {
		return rows[4][HOME];
	}

	public String getFifthRowAway() {
		return rows[4][AWAY];
	}

	public String getSixthRowHome() {
		return rows[5][HOME];
	}

	public String getSixthRowAway() {
		return rows[5][AWAY];
	}

	public String getSeventhRowHome() {
		return rows[6][HOME];
	}

	public String getSeventhRowAway() {
		return rows[6][AWAY];
	}

	public String getEighthRowHome() {
		return rows[7][HOME];
	}

	public String getEighthRowAway() {
		return rows[7][AWAY];
	}

	/**
	 * Row 8 is the last index of the nine-row table, so a tenth statistic needs the array size
	 * raised first.
	 */
	public String getNinthRowHome() {
		return rows[8][HOME];
	}

	public String getNinthRowAway() {
		return rows[8][AWAY];
	}
}
