/*
 * Configures the digit-lottery screen for type 51 with a single play: no play names, position 0,
 * and a buy page built with the "qixingcai" play and the screen's intent.
 */
package com.lormevio.lottery;

import android.support.v4.app.Fragment;

/**
 * 七星彩投注主界面（51）：a digit for each of seven positions, picked on the digit lotteries' page.
 */
public class SevenStarActivity extends NumberLotteryActivity {

	@Override
	protected String defaultType() {
		return "51";
	}

	/**
	 * With no play names, playPos and onPlaySelected have no choice to make.
	 */
	@Override
	protected String[] playNames() {
		return null;
	}

	@Override
	protected int playPos(String playType) {
		return 0;
	}

	@Override
	protected Fragment createBuyPage() {
		return P5_BuyCenterFragment.forLottery(new P5_BuyCenterFragment(), mLotteryType, "qixingcai", getIntent());
	}

	@Override
	protected void onPlaySelected(int pos) {
	}

	@Override
	protected String rulesUrl() {
		return "http://www.lottery.example/mbhtml/lotteryrules/qxc.html";
	}

	@Override
	protected boolean isDaily() {
		return true;
	}
}
