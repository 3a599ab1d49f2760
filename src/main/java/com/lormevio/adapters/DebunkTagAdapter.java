package com.lormevio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.lottery.R;

import java.util.ArrayList;

/**
 * The feedback categories as a grid. The tags come as one string of "id:name" pairs separated by
 * ";", e.g. "1:安全/密码;2:银行卡"; each cell shows the name.
 */
public class DebunkTagAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final ArrayList<String> mTags = new ArrayList<String>();

	public DebunkTagAdapter(Context context, String tags) {
		mInflater = LayoutInflater.from(context);
		parse(tags);
	}

	/**
	 * Replaces the tags with the ones in the given string and redraws the grid.
	 */
	public void resetData(String tags) {
		parse(tags);
		notifyDataSetChanged();
	}

	/**
	 * The pair "id:name" shown at the position.
	 */
	public String getTag(int position) {
		return mTags.get(position);
	}

	private void parse(String tags) {
		mTags.clear();
		if (TextUtils.isEmpty(tags)) {
			return;
		}
		for (String tag : tags.split(";")) {
			if (!TextUtils.isEmpty(tag.trim())) {
				mTags.add(tag.trim());
			}
		}
	}

	@Override
	public int getCount() {
		return mTags.size();
	}

	@Override
	public Object getItem(int position) {
		return mTags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView v = (TextView) (convertView != null ? convertView
				: mInflater.inflate(R.layout.finder_debunk_tag_item, parent, false));
		String tag = mTags.get(position);
		// A pair without ":" shows whole.
		int colon = tag.indexOf(':');
		v.setText(colon >= 0 ? tag.substring(colon + 1) : tag);
		return v;
	}
}
