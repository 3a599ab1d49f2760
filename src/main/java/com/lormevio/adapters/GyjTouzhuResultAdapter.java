/*
 * Lists the teams of a 冠亚军 order in three-column rows: team name, a fixed "--" and the team id.
 * The adapter keeps its own copy of the teams, refilled by resetData. Later changes to the
 * caller's list show only after resetData runs again.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.MatchData;
import com.lormevio.lottery.R;

import java.util.ArrayList;

/**
 * 冠亚军订单详情里所投的球队：投注选项（队名）、状态、编号。
 */
public class GyjTouzhuResultAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final ArrayList<MatchData> mTeams = new ArrayList<MatchData>();

	public GyjTouzhuResultAdapter(ArrayList<MatchData> teams, Context context) {
		mInflater = LayoutInflater.from(context);
		resetData(teams);
	}

	public void resetData(ArrayList<MatchData> teams) {
		mTeams.clear();
		// A null list leaves the adapter empty instead of failing.
		if (teams != null) {
			mTeams.addAll(teams);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTeams.size();
	}

	@Override
	public Object getItem(int position) {
		return mTeams.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A team carries no state of its own, so 状态 shows "--".
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, and all three fields are set on every bind, so no stale text remains.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.three_colnum_item, parent, false);
		}
		MatchData team = mTeams.get(position);
		((TextView) convertView.findViewById(R.id.dingdan_item_options)).setText(team.getCountryName());
		((TextView) convertView.findViewById(R.id.dingdan_item_score)).setText("--");
		((TextView) convertView.findViewById(R.id.dingdan_item_number)).setText(team.getCountryId());
		return convertView;
	}
}
