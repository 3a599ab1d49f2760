package com.lormevio.lottery;

import android.support.v4.app.Fragment;

/**
 * 北京单场投注主界面（85至89）: the buy page BdBuycenterFragment with its five plays in the header
 * menu, group buys, draw results (FbOpenAwardResultFragment) and rules.
 */
public class LotteryBeiDanActivity extends MatchLotteryActivity {

	/** In the order of BdBuycenterFragment.pos. */
	static final String[] PLAY_NAMES = { "让球胜平负", "比分", "总进球", "半全场", "上下单双" };

	public LotteryBeiDanActivity() {
		super("85,86,87,88,89", "http://www.lottery.example/mbhtml/lotteryrules/bjdc_rules.html");
	}

	@Override
	protected Fragment createBuyPage() {
		return new BdBuycenterFragment();
	}

	@Override
	protected Fragment createResultPage() {
		FbOpenAwardResultFragment result = new FbOpenAwardResultFragment();
		result.setId("85");
		return result;
	}

	@Override
	protected String[] getPlayNames() {
		return PLAY_NAMES;
	}

	@Override
	protected String getPlayLabel() {
		return PLAY_NAMES[BdBuycenterFragment.pos];
	}

	@Override
	protected int getPlayPos() {
		return BdBuycenterFragment.pos;
	}

	@Override
	protected void onPlaySelected(Fragment buycenter, int pos) {
		((BdBuycenterFragment) buycenter).onMenuSelected(pos);
	}
}
