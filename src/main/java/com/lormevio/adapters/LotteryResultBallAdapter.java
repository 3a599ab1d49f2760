/*
 * Binds football match results to list rows and judges each match under the selected play mode.
 * The adapter keeps its own copy of the results, which updateData appends to or replaces, and
 * setSortWay switches the mode; both trigger a redraw. getView fills in the match name, teams and
 * time, then uses the home score, away score and handicap to set the result text, score and
 * background colour that the mode calls for. Missing scores show "--:--", and two scores of -1
 * mark a postponed match.
 */
package com.lormevio.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.LotteryResultItem;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

public class LotteryResultBallAdapter extends BaseAdapter
{
	private static final String TAG = "LotteryResultBallAdapter";
	private static final boolean DEBUG = false;
	private LayoutInflater mLayoutInflater;
	/**
	 * The adapter's own list, filled by copying, so later changes to the caller's list are not
	 * seen until updateData is called.
	 */
	private ArrayList<LotteryResultItem> mResults = new ArrayList<LotteryResultItem>();
	/**
	 * Current play mode, read by getView for every row; it starts as shengpingfu.
	 */
	private SORT_WAY mSort = SORT_WAY.shengpingfu;
	/**
	 * 总进球最多显示7+
	 */
	private static final int OVERLAP_MATCH_COUNT = 7;

	public LotteryResultBallAdapter(LayoutInflater li, ArrayList<LotteryResultItem> results)
	{
		mLayoutInflater = li;
		if (results != null)
		{
			mResults.addAll(results);
		}
	}

	/**
	 * append adds the new results to the end; otherwise the list is replaced. A null list adds
	 * nothing, so updateData(null, false) empties the list.
	 */
	public void updateData(ArrayList<LotteryResultItem> results, boolean append)
	{
		if (append)
		{
			if (results != null) mResults.addAll(results);
		}
		else
		{
			mResults.clear();
			if (results != null) mResults.addAll(results);
		}
		notifyDataSetChanged();
	}

	/**
	 * Every row's result depends on the mode, so changing it redraws the whole list.
	 */
	public void setSortWay(SORT_WAY sort)
	{
		mSort = sort;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return mResults == null ? 0 : mResults.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mResults.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		BallItemHolder holder = null;
		// The holder pattern is used: the layout is inflated and its views looked up only for a
		// new row, and a recycled row gets them back from its tag.
		if (convertView == null)
		{
			convertView = mLayoutInflater.inflate(R.layout.lottery_result_ball_item, null);
			holder = new BallItemHolder();
			holder.gameName = (TextView) convertView.findViewById(R.id.game_name);
			holder.gameDate = (TextView) convertView.findViewById(R.id.game_date);
			holder.result = (TextView) convertView.findViewById(R.id.game_result);
			holder.score = (TextView) convertView.findViewById(R.id.game_score);
			holder.homeName = (TextView) convertView.findViewById(R.id.game_zhudui);
			holder.awayName = (TextView) convertView.findViewById(R.id.game_cidui);
			holder.handicap = (TextView) convertView.findViewById(R.id.game_rangqiu);
			holder.resultBg = (LinearLayout) convertView.findViewById(R.id.game_result_bg);
			convertView.setTag(holder);
		}
		else
			holder = (BallItemHolder) convertView.getTag();
		// The date line is written only when a match time exists.
		if(!TextUtils.isEmpty(mResults.get(position).getMatchTime()))
		{
			String time = Utility.formatDate(mLayoutInflater.getContext().getString(
				R.string.time_fortmat), mLayoutInflater.getContext().getString(
				R.string.time_fortmat_short_hm), mResults.get(position).getMatchTime());
			if(!TextUtils.isEmpty(mResults.get(position).getMatchCode()))
			{
				// The match code minus its first two characters goes before the time, so a code
				// "AB123" gives "123" followed by a space and the time.
				String date = mResults.get(position).getMatchCode().substring(2,mResults.get(position).getMatchCode().length());
				holder.gameDate.setText(date+" "+time);
			}
			else
				holder.gameDate.setText(time);
		}
		// Any failure while filling the row, such as a score that is not an integer, is caught and
		// printed, and the row is returned with whatever had been set so far.
		try
		{
			holder.gameName.setText(mResults.get(position).getMatchName());
			holder.homeName.setText(mResults.get(position).getHomeTeam());
			holder.awayName.setText(mResults.get(position).getAwayTeam());
			// Without both scores there is no result yet: the score shows "--:--", the result text
			// is hidden and the row returns early. The handicap is shown only in bdshengpingfu
			// mode.
			if(TextUtils.isEmpty(mResults.get(position).getHomeScore())||TextUtils.isEmpty(mResults.get(position).getAwayScore()))
			{
				holder.score.setText("--:--");
				if (holder.result.getVisibility() != View.GONE) holder.result.setVisibility(View.GONE);
				if(mSort==SORT_WAY.bdshengpingfu)
				{
					String handicap_str =  mResults.get(position).getHandicap();
					holder.handicap.setText("("+handicap_str+")");
				}
				holder.resultBg.setBackgroundResource(R.color.lottery_game_name_color);
				return convertView;
			}
			String homescore_str = mResults.get(position).getHomeScore();
			String awayscore_str = mResults.get(position).getAwayScore();
			int homescore = 0,awayscore=0;
			if(!TextUtils.isEmpty(homescore_str)&&!TextUtils.isEmpty(awayscore_str))
			{
				homescore = Integer.valueOf(homescore_str);
				awayscore = Integer.valueOf(awayscore_str);
			}
			
			String handicapS = mResults.get(position).getHandicap();
			int handicap = 0;
			// An empty handicap counts as 0.
			if(!TextUtils.isEmpty(handicapS))
			{
				handicap = Integer.valueOf(handicapS);
			}
			if(holder.result.getVisibility()!=View.VISIBLE)
			{
				holder.result.setVisibility(View.VISIBLE);
			}
			holder.score.setText(homescore + ":" + awayscore);
			// 比分均为-1表示比赛延期
			if (homescore == awayscore && homescore == -1)
			{
				holder.result.setText("延期");
				holder.score.setVisibility(View.GONE);
				holder.resultBg.setBackgroundResource(R.color.result_game_score_bg);
				if(mSort==SORT_WAY.bdshengpingfu)
				{
					holder.handicap.setText("("+handicap+")");
				}
				return convertView;
			}
			// Default text and colour, overwritten by each branch that compares scores.
			int resText = R.string.win, color = R.color.result_ball_win_color;
			String finalResult;
			switch (mSort)
			{
				case shengpingfu:
					holder.score.setVisibility(View.VISIBLE);
					holder.result.setVisibility(View.VISIBLE);
					holder.handicap.setVisibility(View.GONE);
					if (homescore > awayscore)
					{
						resText = R.string.win;
						color = R.color.result_ball_win_color;
						holder.result.setText(mLayoutInflater.getContext().getString(resText));
					}
					else if (homescore == awayscore)
					{
						resText = R.string.equal;
						color = R.color.result_ball_equal_color;
						holder.result.setText(mLayoutInflater.getContext().getString(resText));
					}
					else
					{
						resText = R.string.lose;
						color = R.color.result_ball_lose_color;
						holder.result.setText(mLayoutInflater.getContext().getString(resText));
					}
					holder.resultBg.setBackgroundResource(color);
					break;
				case bdshengpingfu:
				case rangqiushengpingfu:
					holder.score.setVisibility(View.VISIBLE);
					holder.handicap.setVisibility(View.VISIBLE);
					holder.result.setVisibility(View.VISIBLE);
					// The handicap is added to the home score before comparing, so home 1, away 2
					// and handicap 1 give 2:2, shown as equal. The score label set above still
					// shows the raw 1:2.
					homescore += handicap;
					holder.homeName.setText(mResults.get(position).getHomeTeam());
					holder.handicap.setText("("+handicap+")");
					if (homescore > awayscore)
					{
						resText = R.string.win;
						color = R.color.result_ball_win_color;
						holder.result.setText(mLayoutInflater.getContext().getString(resText));
					}
					else if (homescore == awayscore)
					{
						resText = R.string.equal;
						color = R.color.result_ball_equal_color;
						holder.result.setText(mLayoutInflater.getContext().getString(resText));
					}
					else
					{
						resText = R.string.lose;
						color = R.color.result_ball_lose_color;
						holder.result.setText(mLayoutInflater.getContext().getString(resText));
					}
					holder.resultBg.setBackgroundResource(color);
					break;
				case bifen:
					holder.handicap.setVisibility(View.GONE);
					// Only the score is visible here; the result text is still set but hidden, and
					// the background colour still follows win, draw or loss.
					holder.result.setVisibility(View.GONE);
					holder.score.setVisibility(View.VISIBLE);
					if (homescore > awayscore)
					{
						resText = R.string.win;
						color = R.color.result_ball_win_color;
						holder.result.setText(mLayoutInflater.getContext().getString(resText));
					}
					else if (homescore == awayscore)
					{
						resText = R.string.equal;
						color = R.color.result_ball_equal_color;
						holder.result.setText(mLayoutInflater.getContext().getString(resText));
					}
					else
					{
						resText = R.string.lose;
						color = R.color.result_ball_lose_color;
						holder.result.setText(mLayoutInflater.getContext().getString(resText));
					}
					holder.resultBg.setBackgroundResource(color);
					break;
				case banquanchang:
					holder.score.setVisibility(View.GONE);
					holder.resultBg.setBackgroundResource(R.color.result_game_score_bg);
					// The half-time and full-time outcomes are joined into one label, half-time
					// first, so 1:0 at the half and 1:1 at the end shows the win string followed
					// by the equal string. Half-time scores count as 0:0 when the home half score
					// is empty.
					String homePointS = mResults.get(position).getHalfHomeScore();
					String awayPointS = mResults.get(position).getHalfAwayScore();
					int homePoint = 0,awayPoint=0;
					if(!TextUtils.isEmpty(homePointS))
					{
						homePoint = Integer.valueOf(homePointS);
						awayPoint = Integer.valueOf(awayPointS);
					}
					if (homePoint > awayPoint)
					{
						finalResult = "" + mLayoutInflater.getContext().getString(R.string.win);
					}
					else if (homePoint == awayPoint)
					{
						finalResult = "" + mLayoutInflater.getContext().getString(R.string.equal);
					}
					else
					{
						finalResult = "" + mLayoutInflater.getContext().getString(R.string.lose);
					}
					if (homescore > awayscore)
					{
						finalResult += mLayoutInflater.getContext().getString(R.string.win);
					}
					else if (homescore == awayscore)
					{
						finalResult += mLayoutInflater.getContext().getString(R.string.equal);
					}
					else
					{
						finalResult += mLayoutInflater.getContext().getString(R.string.lose);
					}
					holder.handicap.setVisibility(View.GONE);
					holder.result.setVisibility(View.VISIBLE);
					holder.result.setText(finalResult);
					break;
				case zongjinqiu:
					holder.score.setVisibility(View.VISIBLE);
					holder.resultBg.setBackgroundResource(R.color.result_game_score_bg);
					holder.handicap.setVisibility(View.GONE);
					holder.result.setVisibility(View.GONE);
					// Shows total goals, capped at OVERLAP_MATCH_COUNT: 2 + 3 shows "5", while 4 +
					// 3 shows "7+".
					int sum = homescore + awayscore;
					if (sum >= OVERLAP_MATCH_COUNT)
					{
						holder.score.setText("7+");
					}
					else
					{
						holder.score.setText(String.valueOf(sum));
					}
					break;
			}
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Each value selects one branch of getView's switch; rangqiushengpingfu and bdshengpingfu
	 * share the handicap branch.
	 */
	public enum SORT_WAY
	{
		/**
		 * 胜平负 让球胜平负 比分 总进球 半全场 北单胜平负
		 */
		shengpingfu, rangqiushengpingfu, bifen, zongjinqiu, banquanchang, bdshengpingfu
	}

	/**
	 * Holds one row's views, found once per inflated row and reused on later binds.
	 */
	private class BallItemHolder
	{
		TextView gameName, gameDate, result, score, homeName, awayName, handicap;
		LinearLayout resultBg;
	}
}
