/*
 * Holds the fixed settings of the 北单胜负过关 confirmation screen, gid 84: a pass needs 3 to 15
 * matches. The picks are read from, and written back to, BdSFGGBuycenterFragment's static match
 * list and id map.
 */
package com.lormevio.lottery;

import com.lormevio.adapters.BeiDanTouzhuAdapter;
import com.lormevio.data.BeiDanMatch;
import com.lormevio.data.LotteryFootBall;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * 北单胜负过关投注确认界面（84）: the matches and picks of BdSFGGBuycenterFragment, 3串1 to 15串1.
 */
public class TouzhuShengfuGuoguanActivity extends MatchTouzhuActivity {

	/** 当前期号，由胜负过关购彩页在拿到赛事时设置 */
	public static String mPid;

	@Override
	protected int getPlayPos() {
		// The play position is the adapter's SFGG constant rather than a fragment's pos.
		return BeiDanTouzhuAdapter.SFGG;
	}

	@Override
	protected String getLotteryType() {
		return "84";
	}

	@Override
	protected String getPid() {
		return mPid;
	}

	@Override
	protected String getTitleText() {
		return "胜负过关";
	}

	@Override
	protected Collection<? extends LotteryFootBall> getSelectedMatches() {
		return BdSFGGBuycenterFragment.mSelectedMatches;
	}

	@Override
	protected HashMap<String, String> getSelectedIds() {
		return BdSFGGBuycenterFragment.selectedMatchesIds;
	}

	@Override
	protected void keepSelections(ArrayList<LotteryFootBall> matches, HashMap<String, String> ids) {
		// The kept picks are replaced, not appended; each match must be a BeiDanMatch or the cast
		// throws.
		BdSFGGBuycenterFragment.mSelectedMatches.clear();
		for (LotteryFootBall match : matches) {
			BdSFGGBuycenterFragment.mSelectedMatches.add((BeiDanMatch) match);
		}
		BdSFGGBuycenterFragment.selectedMatchesIds.clear();
		BdSFGGBuycenterFragment.selectedMatchesIds.putAll(ids);
		BdSFGGBuycenterFragment.isMatchChanedByUser = true;
	}

	@Override
	protected int getMinMatches() {
		// Together with getMaxPass, this bounds a ticket to 3串1 through 15串1.
		return 3;
	}

	@Override
	protected String getMinMatchesHint() {
		return "亲，最少选择3场比赛";
	}

	@Override
	protected int getMaxPass() {
		return 15;
	}
}
