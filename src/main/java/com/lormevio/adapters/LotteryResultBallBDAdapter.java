package com.lormevio.adapters;

import android.view.LayoutInflater;
import android.view.View;

import com.lormevio.data.LotteryResultItem;
import com.lormevio.lottery.R;

import java.util.ArrayList;

/**
 * 北京单场 / 胜负过关 match results, rows as on the basketball results; the result box follows the
 * current SORT_WAY_BD.
 */
public class LotteryResultBallBDAdapter extends LotteryResultBasketBallAdapter {

	public enum SORT_WAY_BD {
		/**
		 * 胜负过关 上下单双 胜平负 比分 总进球 半全场
		 */
		shengfuguoguan, shangxiadanshuang, shengpingfu, bifen, zongjinqiu, banquanchang
	}

	/** 总进球最多显示7+ */
	private static final int OVERLAP_MATCH_COUNT = 7;

	private SORT_WAY_BD mSortBD = SORT_WAY_BD.shengpingfu;

	public LotteryResultBallBDAdapter(LayoutInflater li, ArrayList<LotteryResultItem> results) {
		super(li, results);
	}

	public void setSortWay(SORT_WAY_BD sort) {
		mSortBD = sort;
		notifyDataSetChanged();
	}

	@Override
	protected void bindResult(View row, LotteryResultItem item, int home, int away) {
		switch (mSortBD) {
			case shengfuguoguan: {
				// 胜负过关 has no draw: the handicap (x.5) always decides.
				float rq = handicap(row, item);
				showOutcome(row, home + rq > away ? "胜" : "负", home + rq > away);
				break;
			}
			case shangxiadanshuang: {
				int sum = home + away;
				// 3 goals or more is 上, fewer is 下; 单 / 双 by the total's parity.
				showResult(row, (sum >= 3 ? "上" : "下") + (sum % 2 == 1 ? "单" : "双"),
						R.color.result_game_score_bg);
				break;
			}
			case bifen:
				showResult(row, null, outcomeColor(home, away));
				break;
			case zongjinqiu: {
				int sum = home + away;
				showResult(row, sum >= OVERLAP_MATCH_COUNT ? "7+" : String.valueOf(sum),
						R.color.result_game_score_bg);
				break;
			}
			case banquanchang: {
				int halfHome = 0;
				int halfAway = 0;
				try {
					halfHome = Integer.parseInt(item.getHalfHomeScore().trim());
					halfAway = Integer.parseInt(item.getHalfAwayScore().trim());
				} catch (Exception e) {
					// no half-time score: counted as 0:0
				}
				showResult(row, outcome(halfHome, halfAway) + outcome(home, away),
						R.color.result_game_score_bg);
				break;
			}
			default: {
				// 胜平负 of the Beidan counts with the handicap added to the home score.
				int rq = (int) handicap(row, item);
				showResult(row, outcome(home + rq, away), outcomeColor(home + rq, away));
				break;
			}
		}
	}

	private static String outcome(int home, int away) {
		return home > away ? "胜" : home == away ? "平" : "负";
	}

	private static int outcomeColor(int home, int away) {
		return home > away ? R.color.result_ball_win_color
				: home == away ? R.color.result_ball_equal_color : R.color.result_ball_lose_color;
	}
}
