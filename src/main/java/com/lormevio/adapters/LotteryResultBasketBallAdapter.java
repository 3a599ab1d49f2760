package com.lormevio.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.LotteryResultItem;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

/**
 * Basketball match results. Each row shows league, time, teams and score; its result box shows
 * the outcome of the current SORT_WAY (胜负, 让分胜负 with the handicap added to the home score,
 * total points, winning margin). A match without both scores shows "--:--".
 */
public class LotteryResultBasketBallAdapter extends BaseAdapter {

	public enum SORT_WAY {
		/**
		 * 胜负 让分胜负 大小分 胜分差
		 */
		shengfu, rangfenshengfu, daxiaofen, shengfencha
	}

	protected final LayoutInflater mLayoutInflater;
	/**
	 * A list given to the constructor is kept, so the caller's later changes show after
	 * notifyDataSetChanged(); updateData changes that same list.
	 */
	private final ArrayList<LotteryResultItem> mResults;
	private SORT_WAY mSort = SORT_WAY.shengfu;

	public LotteryResultBasketBallAdapter(LayoutInflater li, ArrayList<LotteryResultItem> results) {
		mLayoutInflater = li;
		mResults = results != null ? results : new ArrayList<LotteryResultItem>();
	}

	/**
	 * With append the entries go after the current rows, otherwise they replace them.
	 */
	public void updateData(ArrayList<LotteryResultItem> results, boolean append) {
		if (!append) {
			mResults.clear();
		}
		if (results != null) {
			mResults.addAll(results);
		}
		notifyDataSetChanged();
	}

	public void setSortWay(SORT_WAY sort) {
		mSort = sort;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mResults.size();
	}

	@Override
	public Object getItem(int position) {
		return mResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mLayoutInflater.inflate(R.layout.lottery_result_ball_item, parent, false);
		LotteryResultItem item = mResults.get(position);
		TextView date = (TextView) ViewFinder.find(v, R.id.game_date);
		if (!TextUtils.isEmpty(item.getMatchTime())) {
			String time = Utility.formatDate(
					mLayoutInflater.getContext().getString(R.string.time_fortmat),
					mLayoutInflater.getContext().getString(R.string.time_fortmat_short_hm),
					item.getMatchTime());
			String code = item.getMatchCode();
			// "AB001" shows as "001", as on the football results.
			date.setText(code != null && code.length() > 2 ? code.substring(2) + " " + time : time);
		} else {
			date.setText("");
		}
		((TextView) ViewFinder.find(v, R.id.game_name)).setText(item.getMatchName());
		((TextView) ViewFinder.find(v, R.id.game_zhudui)).setText(item.getHomeTeam());
		((TextView) ViewFinder.find(v, R.id.game_cidui)).setText(item.getAwayTeam());
		TextView score = (TextView) ViewFinder.find(v, R.id.game_score);
		TextView handicap = (TextView) ViewFinder.find(v, R.id.game_rangqiu);
		handicap.setVisibility(View.GONE);
		score.setVisibility(View.VISIBLE);
		int home;
		int away;
		try {
			home = Integer.parseInt(item.getHomeScore().trim());
			away = Integer.parseInt(item.getAwayScore().trim());
		} catch (Exception e) {
			score.setText("--:--");
			showResult(v, null, R.color.lottery_game_name_color);
			return v;
		}
		score.setText(home + ":" + away);
		// Scores of -1 mark a postponed match.
		if (home == -1 && away == -1) {
			score.setVisibility(View.GONE);
			showResult(v, "延期", R.color.result_game_score_bg);
			return v;
		}
		bindResult(v, item, home, away);
		return v;
	}

	/**
	 * Fills the result box of a match with both scores.
	 */
	protected void bindResult(View row, LotteryResultItem item, int home, int away) {
		switch (mSort) {
			case rangfenshengfu:
				float rf = handicap(row, item);
				showOutcome(row, home + rf > away ? "让分主胜" : "让分主负", home + rf > away);
				break;
			case daxiaofen:
				showResult(row, "总分" + (home + away), R.color.result_game_score_bg);
				break;
			case shengfencha:
				int margin = Math.abs(home - away);
				// Margins are grouped by five points: 1-5, 6-10 ... 21-25, then 26+.
				String range = margin > 25 ? "26+" : ((margin - 1) / 5 * 5 + 1) + "-" + ((margin - 1) / 5 * 5 + 5);
				showOutcome(row, (home > away ? "主胜" : "客胜") + range, home > away);
				break;
			default:
				showOutcome(row, home > away ? "主胜" : "主负", home > away);
				break;
		}
	}

	/**
	 * Shows the handicap next to the home team and returns it (0 when missing).
	 */
	protected float handicap(View row, LotteryResultItem item) {
		TextView view = (TextView) ViewFinder.find(row, R.id.game_rangqiu);
		float value = 0;
		try {
			value = Float.parseFloat(item.getHandicap().trim());
		} catch (Exception e) {
			// no handicap: 0
		}
		view.setVisibility(View.VISIBLE);
		view.setText("(" + (TextUtils.isEmpty(item.getHandicap()) ? "0" : item.getHandicap()) + ")");
		return value;
	}

	protected void showOutcome(View row, String text, boolean homeWins) {
		showResult(row, text, homeWins ? R.color.result_ball_win_color : R.color.result_ball_lose_color);
	}

	/**
	 * The result box: the text (hidden when null) on the given background colour.
	 */
	protected void showResult(View row, String text, int colorRes) {
		TextView result = (TextView) ViewFinder.find(row, R.id.game_result);
		result.setVisibility(text == null ? View.GONE : View.VISIBLE);
		result.setText(text);
		ViewFinder.find(row, R.id.game_result_bg).setBackgroundResource(colorRes);
	}
}
