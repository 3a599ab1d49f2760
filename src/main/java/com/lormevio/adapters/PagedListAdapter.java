package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the lists that are filled page by page (HmListAdapter, HotMsgAdapter, KamiHistoryAdapter,
 * RedPacketAdapter): the rows are a copy of the list last given, so the caller may keep and reuse
 * its own list, and the next pages are appended to them.
 */
abstract class PagedListAdapter<T> extends BaseAdapter {

	protected final Context mContext;
	protected final LayoutInflater mInflater;
	private ArrayList<T> mRows = new ArrayList<T>();

	PagedListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Shows a copy of rows (null empties them) in place of the rows held; it does not redraw.
	 */
	protected void setRows(List<T> rows) {
		mRows = rows == null ? new ArrayList<T>() : new ArrayList<T>(rows);
	}

	/**
	 * Appends the next page.
	 */
	public void addMore(List<T> rows) {
		if (rows != null) {
			mRows.addAll(rows);
		}
		notifyDataSetChanged();
	}

	protected T getRow(int position) {
		return mRows.get(position);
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
}
