/*
 * Fills in the Beijing single-match confirmation screen from the play chosen in
 * BdBuycenterFragment. The gid, pass limit and title are each looked up by that fragment's static
 * pos, so pos must lie in 0 to 4. Picks are read from, and written back to, the fragment's static
 * match list and id map.
 */
package com.lormevio.lottery;

import com.lormevio.data.FootballMatch;
import com.lormevio.data.LotteryFootBall;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * 北京单场投注确认界面（85至89）: the matches and picks of BdBuycenterFragment, in its play
 * (BdBuycenterFragment.pos), 单关 or M串1.
 */
public class TouzhuBeiDanActivity extends MatchTouzhuActivity {

	/** 当前期号，由北单购彩页在拿到赛事时设置 */
	public static String mPid;

	/** The gid of each play, in the order of BdBuycenterFragment.pos. */
	private static final String[] GIDS = { "85", "86", "89", "87", "88" };
	/** Most matches of one pass, in the same order. */
	private static final int[] MAX_PASS = { 15, 3, 6, 6, 6 };

	@Override
	protected int getPlayPos() {
		return BdBuycenterFragment.pos;
	}

	@Override
	protected String getLotteryType() {
		// For example, pos 2 gives gid "89" and, through MAX_PASS, at most 6 matches a pass.
		return GIDS[BdBuycenterFragment.pos];
	}

	@Override
	protected String getPid() {
		return mPid;
	}

	@Override
	protected String getTitleText() {
		return "北京单场-" + LotteryBeiDanActivity.PLAY_NAMES[BdBuycenterFragment.pos];
	}

	@Override
	protected Collection<? extends LotteryFootBall> getSelectedMatches() {
		return BdBuycenterFragment.mSelectedMatches;
	}

	@Override
	protected HashMap<String, String> getSelectedIds() {
		return BdBuycenterFragment.mSelectedMatchesID;
	}

	@Override
	protected void keepSelections(ArrayList<LotteryFootBall> matches, HashMap<String, String> ids) {
		// The kept picks are replaced, not appended; each match must be a FootballMatch or the
		// cast throws.
		BdBuycenterFragment.mSelectedMatches.clear();
		for (LotteryFootBall match : matches) {
			BdBuycenterFragment.mSelectedMatches.add((FootballMatch) match);
		}
		BdBuycenterFragment.mSelectedMatchesID.clear();
		BdBuycenterFragment.mSelectedMatchesID.putAll(ids);
		BdBuycenterFragment.isMatchChanedByUser = true;
	}

	@Override
	protected int getMinMatches() {
		// One match is enough here, since 单关 is among the plays.
		return 1;
	}

	@Override
	protected String getMinMatchesHint() {
		return getString(R.string.bd_touzhu_atleaset);
	}

	@Override
	protected int getMaxPass() {
		return MAX_PASS[BdBuycenterFragment.pos];
	}
}
