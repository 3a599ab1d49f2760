/*
 * Shows a high-frequency lottery's winners ranking as rows of rank, nick name and amount with "元"
 * appended. setChartList and clearChartList change the rows without refreshing, so the caller has
 * to call notifyDataSetChanged afterwards. getView reuses recycled rows.
 */
package com.lormevio.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.KuaipinChartItem;
import com.lormevio.lottery.R;

import java.util.ArrayList;

/**
 * Winners ranking of a high-frequency lottery (快频排行): place, nick name and amount won.
 */
public class KuaipinChartAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	/**
	 * The adapter owns this list, and entries are copied in, so the caller's list stays its own.
	 */
	private final ArrayList<KuaipinChartItem> mCharts = new ArrayList<KuaipinChartItem>();

	public KuaipinChartAdapter(LayoutInflater inflater) {
		mInflater = inflater;
	}

	/**
	 * Replaces the rows with a copy of list; null empties it. The caller then calls
	 * notifyDataSetChanged().
	 */
	public void setChartList(ArrayList<KuaipinChartItem> list) {
		mCharts.clear();
		if (list != null) {
			mCharts.addAll(list);
		}
	}

	/**
	 * The old rows stay on screen until the caller refreshes the list view.
	 */
	public void clearChartList() {
		mCharts.clear();
	}

	@Override
	public int getCount() {
		return mCharts.size();
	}

	@Override
	public Object getItem(int position) {
		return mCharts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and all three texts are overwritten below, so no old
		// values remain.
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.kuaipin_chart_item, parent, false);
		KuaipinChartItem item = mCharts.get(position);
		((TextView) ViewFinder.find(v, R.id.kuaipin_chart_item_num)).setText(item.getRank());
		((TextView) ViewFinder.find(v, R.id.kuaipin_chart_item_username)).setText(item.getNickName());
		((TextView) ViewFinder.find(v, R.id.kuaipin_chart_item_award)).setText(item.getMoney() + "元");
		return v;
	}
}
