/*
 * Shows a winners ranking as rows of rank, nick name and amount with "元" appended. resetData and
 * addMore fill one list that this adapter owns and then refresh the list view, while cleartData
 * only empties it. getView reuses a recycled row when one is given, and it picks the rank colour
 * from the row's list position.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.ChartItem;
import com.lormevio.lottery.R;

import java.util.ArrayList;

/**
 * 竞彩过关排行榜：名次、用户名、奖金；前三名名次标红。
 */
public class JingcaiChartAdapter extends BaseAdapter {

	/**
	 * Rows at list positions below TOP get the highlight colour, so with 3 that is positions 0, 1
	 * and 2, whatever rank text they carry.
	 */
	private static final int TOP = 3;

	private final Context mContext;
	private final LayoutInflater mInflater;
	/**
	 * Incoming lists are copied in with addAll, so later changes to the caller's list do not show
	 * here.
	 */
	private final ArrayList<ChartItem> mData = new ArrayList<ChartItem>();

	/**
	 * gid is the ranking's family (900 足球, 940 篮球, 850 北单), whose rows look alike.
	 */
	public JingcaiChartAdapter(Context context, LayoutInflater inflater, String gid) {
		mContext = context;
		mInflater = inflater;
	}

	/**
	 * Clears the list and then lets addMore do the refresh, so one notifyDataSetChanged covers
	 * both steps; with null data the list ends up empty and is still refreshed.
	 */
	public void resetData(ArrayList<ChartItem> data) {
		mData.clear();
		addMore(data);
	}

	public void addMore(ArrayList<ChartItem> data) {
		// A null list adds nothing, but the notify below still runs.
		if (data != null) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}

	/**
	 * Empties the list; the caller refreshes it.
	 */
	public void cleartData() {
		mData.clear();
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
			convertView = mInflater.inflate(R.layout.jingcai_chart_item, parent, false);
		}
		ChartItem item = mData.get(position);
		TextView num = (TextView) convertView.findViewById(R.id.jingcai_chart_item_num);
		num.setText(item.getRank());
		// The colour is set on every bind so that a recycled top-three row does not keep the red
		// colour when it is reused further down.
		num.setTextColor(mContext.getResources().getColor(position < TOP ? R.color.ball_color_default
				: R.color.result_text_color));
		((TextView) convertView.findViewById(R.id.jingcai_chart_item_username)).setText(item.getNickName());
		((TextView) convertView.findViewById(R.id.jingcai_chart_item_award)).setText(item.getMoney() + "元");
		return convertView;
	}
}
