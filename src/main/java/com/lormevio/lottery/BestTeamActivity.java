package com.lormevio.lottery;

import android.os.Handler;
import android.os.Message;

import com.lormevio.data.BallBet;
import com.lormevio.net.GetBestTeamTask;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;

/**
 * A screen of the recommended jingcai matches (竞彩足球推荐场次) that GetBestTeamTask loads:
 * LotteryYCZSActivity and LotteryRecommendActivity.
 */
public abstract class BestTeamActivity extends BaseActivity {

	private static final String BEST_TEAM_URL = "/trade/bestteam.go";

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			hideLoadingProgress();
			switch (msg.what) {
				case 108: {
					@SuppressWarnings("unchecked")
					ArrayList<BallBet> bets = (ArrayList<BallBet>) msg.obj;
					onTeamsLoaded(bets);
					break;
				}
				case 112:
					onTeamsLoaded(new ArrayList<BallBet>());
					break;
				default:
					showToast(getString(R.string.error_loaddatafailed));
					break;
			}
		}
	};

	/** The recommended matches, in the order of their type; none when the server has none. */
	protected abstract void onTeamsLoaded(ArrayList<BallBet> bets);

	protected void loadTeams() {
		showLoadingProgress();
		new GetBestTeamTask(this, mHandler, AppConfig.getInstance(this).getDomain() + BEST_TEAM_URL).execute();
	}
}
