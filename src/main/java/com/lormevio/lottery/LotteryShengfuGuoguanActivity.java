package com.lormevio.lottery;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 北单胜负过关投注主界面（84）: the buy page BdSFGGBuycenterFragment, group buys, draw results
 * (LotteryResultballFragment, the results page that reads gid 84) and rules.
 */
public class LotteryShengfuGuoguanActivity extends MatchLotteryActivity {

	public LotteryShengfuGuoguanActivity() {
		super("84", "http://www.lottery.example/mbhtml/lotteryrules/sfgg_rules.html");
	}

	@Override
	protected Fragment createBuyPage() {
		return new BdSFGGBuycenterFragment();
	}

	@Override
	protected Fragment createResultPage() {
		LotteryResultballFragment result = new LotteryResultballFragment();
		Bundle args = new Bundle();
		args.putString("gid", "84");
		result.setArguments(args);
		return result;
	}

	@Override
	protected String[] getPlayNames() {
		return null;
	}

	@Override
	protected String getPlayLabel() {
		return "胜负过关";
	}
}
