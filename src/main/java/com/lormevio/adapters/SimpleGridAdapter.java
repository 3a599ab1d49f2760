package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.lottery.R;

/**
 * Grid of plain text cells. A cell shows the chosen look through its selected state; here the
 * whole grid is chosen or not at once (the 快3 tongxuan labels, picked as one bet). Taps are left
 * to the grid's item click listener. Subclasses decide per cell which ones are chosen.
 */
public class SimpleGridAdapter extends BaseAdapter {

	protected final LayoutInflater mInflater;
	protected String[] mItems;
	private final int mCellLayout;
	private boolean mSelected;

	public SimpleGridAdapter(Context context, String[] items) {
		this(context, items, R.layout.lottery_kuai3_item_text);
	}

	/**
	 * @param cellLayout a layout whose root is the cell's TextView
	 */
	protected SimpleGridAdapter(Context context, String[] items, int cellLayout) {
		mInflater = LayoutInflater.from(context);
		mItems = items == null ? new String[0] : items;
		mCellLayout = cellLayout;
	}

	/**
	 * Shows every cell chosen or none; the caller then calls notifyDataSetChanged().
	 */
	public void setSelected(boolean selected) {
		mSelected = selected;
	}

	protected boolean isItemSelected(int position) {
		return mSelected;
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) (convertView != null ? convertView
				: mInflater.inflate(mCellLayout, parent, false));
		cell.setText(mItems[position]);
		cell.setSelected(isItemSelected(position));
		return cell;
	}
}
