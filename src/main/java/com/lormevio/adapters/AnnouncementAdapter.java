/*
 * Binds the caller's announcement list to rows showing each entry's title and date. A row view is
 * inflated from announcement_item only when no recycled view is passed in.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.Announcement;
import com.lormevio.lottery.R;

import java.util.ArrayList;

/**
 * Rows of the announcement list (公告): title and date. The list is the caller's own; taps are
 * handled by the list's item click listener.
 */
public class AnnouncementAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final ArrayList<Announcement> mData;

	public AnnouncementAdapter(Context context, ArrayList<Announcement> data) {
		mInflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so getCount returns 0 rather than failing. Otherwise
		// the caller's list itself is held, so its changes show once the owner calls
		// notifyDataSetChanged.
		mData = data != null ? data : new ArrayList<Announcement>();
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
		// The id is just the row position, so an id follows the slot, not the announcement, when
		// the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.announcement_item, parent, false);
		Announcement announcement = mData.get(position);
		((TextView) ViewFinder.find(v, R.id.announcement_title)).setText(announcement.getTitle());
		((TextView) ViewFinder.find(v, R.id.announcement_time)).setText(announcement.getDate());
		return v;
	}
}
