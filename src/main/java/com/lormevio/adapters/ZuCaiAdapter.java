/*
 * Shows the 足彩 match list and keeps the picks as a map from item id to codes such as "31". That
 * map is the only selection state, and getSelectedMatchs exposes it live. Each tap edits the
 * tapped match's picks and rewrites its entry. The overridden notifyDataSetChanged then reports
 * the number of picked matches to NotifyCallback, when one is set.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.adapters.AbstractTouzhuAdapter.OnPickListener;
import com.lormevio.adapters.AbstractTouzhuAdapter.Play;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * 足彩（胜负彩、任九）购彩列表：每场比赛选 3/1/0，选中的记为 条目 id -> "31"。
 */
public class ZuCaiAdapter extends BaseAdapter {

	public interface NotifyCallback {
		void onSelected(int selectedCount);
	}

	private final LayoutInflater mInflater;
	private final NotifyCallback mCallBack;
	private final ArrayList<LotteryFootBall> mData = new ArrayList<LotteryFootBall>();
	private final HashMap<String, String> mSelectedMatches = new HashMap<String, String>();
	/**
	 * There is only one play, the 3/1/0 ZC play, so picks.get(0) below is the only pick set.
	 */
	private static final Play[] PLAYS = { AbstractTouzhuAdapter.ZC };

	public ZuCaiAdapter(Context context, ArrayList<LotteryFootBall> data, NotifyCallback callBack) {
		mInflater = LayoutInflater.from(context);
		mCallBack = callBack;
		if (data != null) {
			mData.addAll(data);
		}
	}

	/**
	 * New matches; picks of matches that are not among them are dropped.
	 */
	public void resetData(ArrayList<LotteryFootBall> data) {
		mData.clear();
		if (data != null) {
			mData.addAll(data);
		}
		// Picks are filtered by the new item ids. For example, with picks for a and b and new
		// matches b and c, only b's pick is kept.
		HashMap<String, String> kept = new HashMap<String, String>();
		for (LotteryFootBall match : mData) {
			String sel = mSelectedMatches.get(match.getItemid());
			if (sel != null) {
				kept.put(match.getItemid(), sel);
			}
		}
		mSelectedMatches.clear();
		mSelectedMatches.putAll(kept);
		notifyDataSetChanged();
	}

	public void setSelectedMatches(HashMap<String, String> selecteds) {
		mSelectedMatches.clear();
		// Entries are copied, so later changes to selecteds do not reach the adapter.
		mSelectedMatches.putAll(selecteds);
		notifyDataSetChanged();
	}

	/**
	 * The live picks: item id -> codes.
	 */
	public HashMap<String, String> getSelectedMatchs() {
		// This is not a copy: changes made by the caller alter the adapter's picks without a
		// redraw or callback.
		return mSelectedMatches;
	}

	public void clearSlections() {
		mSelectedMatches.clear();
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// This runs after every redraw the adapter starts, including resetData and each tap, so
		// the caller's count stays current.
		if (mCallBack != null) {
			mCallBack.onSelected(mSelectedMatches.size());
		}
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.football_item, parent, false);
		}
		final LotteryFootBall match = mData.get(position);
		((TextView) convertView.findViewById(R.id.match_num)).setText(String.valueOf(position + 1));
		((TextView) convertView.findViewById(R.id.match_name)).setText(match.getMname());
		((TextView) convertView.findViewById(R.id.match_time)).setText(match.getMt());
		convertView.findViewById(R.id.match_hot).setVisibility(View.GONE);
		convertView.findViewById(R.id.match_more).setVisibility(View.GONE);
		((TextView) convertView.findViewById(R.id.match_teams)).setText(AbstractTouzhuAdapter.teams(match, PLAYS));

		// Picks are rebuilt from the stored string on each bind. The tap listener edits this same
		// set, so it sees earlier taps.
		final List<TreeSet<Integer>> picks = AbstractTouzhuAdapter.parsePicks(AbstractTouzhuAdapter.CODES, PLAYS,
				mSelectedMatches.get(match.getItemid()), match);
		LinearLayout options = (LinearLayout) convertView.findViewById(R.id.match_options);
		// The old cells are removed because a recycled row still holds the previous match's cells.
		options.removeAllViews();
		AbstractTouzhuAdapter.addCells(options, PLAYS[0], match, picks.get(0), true,
				PLAYS[0].onSale(match, false), new OnPickListener() {
					@Override
					public void onPick(Play play, int option) {
						// Toggles the option: remove returns false when the option was not picked,
						// so it is added instead.
						if (!picks.get(0).remove(option)) {
							picks.get(0).add(option);
						}
						String sel = AbstractTouzhuAdapter.writePicks(AbstractTouzhuAdapter.CODES, PLAYS, picks, match);
						// An empty string means no option is left, so the match is dropped from
						// the map and no longer counted.
						if (TextUtils.isEmpty(sel)) {
							mSelectedMatches.remove(match.getItemid());
						} else {
							mSelectedMatches.put(match.getItemid(), sel);
						}
						notifyDataSetChanged();
					}
				});
		return convertView;
	}
}
