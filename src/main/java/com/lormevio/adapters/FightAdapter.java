/*
 * Shows one team's past matches from a plain list and derives the 胜, 平 or 负 mark by comparing the
 * two scores from that team's side. resetData swaps the list and redraws it. The list must not be
 * null, because getCount reads its size.
 */
package com.lormevio.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.FightItem;
import com.lormevio.lottery.R;

import java.util.ArrayList;

/**
 * The past matches of one team: league, time, home team, score and away team, with the result
 * for that team (胜, 平 or 负) in its colour.
 */
public class FightAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private ArrayList<FightItem> mData;
	private final String mTeamId;

	/**
	 * teamId is the team whose results are marked.
	 */
	public FightAdapter(LayoutInflater inflater, ArrayList<FightItem> data, String teamId) {
		mInflater = inflater;
		mData = data;
		mTeamId = teamId;
	}

	public void resetData(ArrayList<FightItem> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.fightlistview, parent, false);
		FightItem item = mData.get(position);
		((TextView) ViewFinder.find(v, R.id.league)).setText(item.getMatchName());
		((TextView) ViewFinder.find(v, R.id.fight_time)).setText(item.getMatchType());
		((TextView) ViewFinder.find(v, R.id.hostteam)).setText(item.getHomeName());
		((TextView) ViewFinder.find(v, R.id.guestteam)).setText(item.getGuestName());
		((TextView) ViewFinder.find(v, R.id.fight_score)).setText(item.getHomeScore() + ":"
				+ item.getGuestScore());
		TextView result = (TextView) ViewFinder.find(v, R.id.fight_result);
		int goals;
		try {
			// goals is the home margin. A score that is not a whole number, such as an empty one,
			// leaves the result blank and skips the colour.
			goals = Integer.parseInt(item.getHomeScore()) - Integer.parseInt(item.getGuestScore());
		} catch (NumberFormatException e) {
			result.setText("");
			return v;
		}
		// The margin is flipped when the team played away, so goals is always from mTeamId's side:
		// a 1:3 score gives 2 for the away team, shown as 胜. A null team id, or a team that is
		// neither home nor away, gets no mark.
		if (mTeamId != null && mTeamId.equals(item.getGuestTeamId())) {
			goals = -goals;
		} else if (mTeamId == null || !mTeamId.equals(item.getHomeTeamId())) {
			result.setText("");
			return v;
		}
		result.setText(goals > 0 ? "胜" : goals < 0 ? "负" : "平");
		result.setTextColor(v.getResources().getColor(goals > 0 ? R.color.odds_red
				: goals < 0 ? R.color.odds_green : R.color.black));
		return v;
	}
}
