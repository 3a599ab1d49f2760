/*
 * Shows each share with its time, user name and amount in yuan, read straight from the list passed
 * in. The caller's list itself is kept, not copied, so changes the caller makes appear once
 * notifyDataSetChanged is called.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.RengouInfo;
import com.lormevio.lottery.R;

import java.util.ArrayList;

/**
 * The user's shares (我的认购) in a joint buy: time, buyer and amount of each.
 */
public class HemaiMyRengouAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final ArrayList<RengouInfo> mRows;

	public HemaiMyRengouAdapter(Context context, ArrayList<RengouInfo> rows) {
		mInflater = LayoutInflater.from(context);
		// A null list is swapped for an empty one, so getCount returns 0.
		mRows = rows == null ? new ArrayList<RengouInfo>() : rows;
	}

	@Override
	public int getCount() {
		return mRows.size();
	}

	@Override
	public Object getItem(int position) {
		return mRows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.hemai_myrengou_item, parent, false);
		// An empty or null amount shows as "0元"; time and user name are shown as given.
		RengouInfo info = mRows.get(position);
		((TextView) ViewFinder.find(v, R.id.hemai_detail_item_left)).setText(info.getTime());
		((TextView) ViewFinder.find(v, R.id.hemai_detail_item_middle)).setText(info.getUserName());
		((TextView) ViewFinder.find(v, R.id.hemai_detail_item_right)).setText(
				(TextUtils.isEmpty(info.getMoney()) ? "0" : info.getMoney()) + "元");
		return v;
	}
}
