/*
 * Fits the digit-lottery pick page to 快乐扑克3 by overriding its hooks: one row whose cells come from
 * labels(mPlay), free multi-pick in every play, and bet counts from betCount. The basket code is
 * the picked labels joined by blanks, and parse reads it back by matching those labels, so both
 * rely on labels(mPlay) keeping the same order. fillRecord adds the play's name and a payout value
 * from Combinatorics to the record.
 */
package com.lormevio.lottery;

import android.text.TextUtils;

import com.lormevio.data.LotteryRecord;
import com.lormevio.lottery.HappyPoker3Activity.PK3PlayType;
import com.lormevio.utils.Combinatorics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 快乐扑克3的选号页: the digit lotteries' page with one row of the play's cards (or suits), each a
 * bet, 任选N every N of the cards picked.
 */
public class PK3BuyCenterFragment extends P5_BuyCenterFragment {

	/** 任选一至任选六的牌面，按牌点A至K */
	public static final String[] RENXUAN_TITLE = { "A", "2", "3", "4", "5", "6", "7", "8", "9", "10",
			"J", "Q", "K" };
	/** 对子，按牌点A至K，逗号分隔每张牌 */
	public static final String[] DUIZI_TITLE = { "A,A", "2,2", "3,3", "4,4", "5,5", "6,6", "7,7",
			"8,8", "9,9", "10,10", "J,J", "Q,Q", "K,K" };
	/** 豹子，按牌点A至K，逗号分隔每张牌 */
	public static final String[] BAOZI_TITLE = { "A,A,A", "2,2,2", "3,3,3", "4,4,4", "5,5,5",
			"6,6,6", "7,7,7", "8,8,8", "9,9,9", "10,10,10", "J,J,J", "Q,Q,Q", "K,K,K" };
	/** 顺子，由最小的牌A23至QKA，逗号分隔每张牌 */
	public static final String[] SHUNZI_TITLE = { "A,2,3", "2,3,4", "3,4,5", "4,5,6", "5,6,7",
			"6,7,8", "7,8,9", "8,9,10", "9,10,J", "10,J,Q", "J,Q,K", "Q,K,A" };
	/** 同花的花色代码：1黑桃，2红桃，3梅花，4方块 */
	public static final String[] TONGHUA_TITLE = { "1", "2", "3", "4" };
	/** 同花顺的花色代码：1黑桃，2红桃，3梅花，4方块 */
	public static final String[] TONGHUASHUN_TITLE = { "1", "2", "3", "4" };

	/**
	 * 同花 and 同花顺 cells show these suit names, not the numeric codes in TONGHUA_TITLE.
	 */
	private static final String[] SUITS = { "黑桃", "红桃", "梅花", "方块" };

	/** The cards of the play as the basket writes them: "AA", "A23", "黑桃", "黑桃顺子" ... */
	static String[] labels(String play) {
		String[] titles;
		String suffix = "";
		// Enum valueOf throws IllegalArgumentException for a play that is not a PK3PlayType
		// constant.
		switch (PK3PlayType.valueOf(play)) {
		case duizi:
			titles = DUIZI_TITLE;
			break;
		case baozi:
			titles = BAOZI_TITLE;
			break;
		case shunzi:
			titles = SHUNZI_TITLE;
			break;
		case tonghuashun:
			// For 同花顺 each suit gets this suffix, e.g. "黑桃顺子".
			suffix = "顺子";
			// fall through: the suits
		case tonghua:
			titles = SUITS;
			break;
		// Every other play type, including the 任选 ones, uses the 13 ranks A to K.
		default:
			titles = RENXUAN_TITLE;
			break;
		}
		String[] labels = new String[titles.length];
		for (int i = 0; i < titles.length; i++) {
			// Commas are dropped: "A,2,3" becomes "A23" and "10,10" becomes "1010".
			labels[i] = titles[i].replace(",", "") + suffix;
		}
		return labels;
	}

	/** 任选N: the cards picked taken N at a time; the other plays: a bet a card. */
	static int betCount(String play, int picked) {
		int n = renxuanCount(play);
		// Example: renxuan2 with 4 cards picked gives the 6 pairs; 对子 with 3 pairs picked gives 3
		// bets.
		return n > 0 ? Combinatorics.checkedCombinations(picked, n) : picked;
	}

	private static int renxuanCount(String play) {
		// "renxuan" is 7 characters, so "renxuan3" gives 3; a tail that is not numeric throws
		// NumberFormatException.
		return play.startsWith("renxuan") ? Integer.valueOf(play.substring(7)) : 0;
	}

	@Override
	protected String[] rowTitles() {
		return new String[] { PK3PlayType.valueOf(mPlay).getName() };
	}

	@Override
	protected String[] cellLabels(int row) {
		return labels(mPlay);
	}

	@Override
	protected boolean singlePick(int row) {
		// A tap adds a card without clearing the others in the row.
		return false;
	}

	@Override
	protected int randomCount(int row) {
		// A random pick takes N cards for 任选N and one card for every other play.
		return Math.max(1, renxuanCount(mPlay));
	}

	@Override
	protected int count(List<? extends Set<Integer>> picks) {
		return betCount(mPlay, picks.get(0).size());
	}

	@Override
	protected String code(List<? extends Set<Integer>> picks) {
		String[] labels = labels(mPlay);
		List<String> cards = new ArrayList<String>();
		// The TreeSet iterates in ascending index order, so the code lists cards in label order
		// whatever order they were tapped in.
		for (int i : picks.get(0)) {
			cards.add(labels[i]);
		}
		return TextUtils.join(" ", cards);
	}

	@Override
	protected void parse(String red, List<TreeSet<Integer>> picks) {
		List<String> labels = Arrays.asList(labels(mPlay));
		// Labels contain no blanks, so splitting on whitespace recovers them; tokens that are not
		// labels of the current play are skipped.
		for (String card : red.trim().split("\\s+")) {
			if (labels.contains(card)) {
				picks.get(0).add(labels.indexOf(card));
			}
		}
	}

	@Override
	protected void fillRecord(LotteryRecord record) {
		PK3PlayType type = PK3PlayType.valueOf(mPlay);
		record.setExtraInfo(type.getName());
		record.setBlue(Combinatorics.payoutByPlayType(type));
	}
}
