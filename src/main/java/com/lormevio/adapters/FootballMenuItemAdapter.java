/*
 * Grid adapter for filter-menu cells that pairs a fixed label array with a sorted set of chosen
 * positions. Each cell is drawn through FBTouzhuPopAdapter.bindCell with its chosen state. Every
 * setter ends with notifyDataSetChanged so the grid redraws, but getMulSelectedPos hands out the
 * live set itself.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.lottery.R;

import java.util.HashSet;
import java.util.TreeSet;

/**
 * 购彩筛选菜单的格子（快速筛选、赛事名），可单选或多选。
 */
public class FootballMenuItemAdapter extends BaseAdapter {

	private final String[] mItems;
	private final LayoutInflater mInflater;
	/**
	 * The chosen positions; single choice keeps at most one.
	 */
	private final TreeSet<Integer> mSelected = new TreeSet<Integer>();

	public FootballMenuItemAdapter(String[] items, Context context) {
		// A null array becomes an empty one, so getCount returns 0 instead of failing.
		mItems = items == null ? new String[0] : items;
		mInflater = LayoutInflater.from(context);
	}

	public String[] getCategory() {
		return mItems;
	}

	/**
	 * Chooses only this position; -1 chooses none.
	 */
	public void setSelectedItem(int position) {
		// Clearing first keeps single choice to at most one position and drops any earlier
		// multi-choice state.
		mSelected.clear();
		if (position >= 0) {
			mSelected.add(position);
		}
		notifyDataSetChanged();
	}

	/**
	 * Toggles one position.
	 */
	public void setMulSelectedPos(int position) {
		// remove returns false when the position was not chosen, so one call adds it and the next
		// clears it.
		if (!mSelected.remove(position)) {
			mSelected.add(position);
		}
		notifyDataSetChanged();
	}

	public void setMulSelectedPos(HashSet<Integer> positions) {
		mSelected.clear();
		mSelected.addAll(positions);
		notifyDataSetChanged();
	}

	/**
	 * Chooses or clears count positions from start on.
	 */
	public void setMulSelectedPos(int start, Integer count, boolean selected) {
		// With start 3 and count 2 this sets or clears positions 3 and 4; count 0 changes nothing
		// but still redraws.
		for (int i = start; i < start + count; i++) {
			if (selected) {
				mSelected.add(i);
			} else {
				mSelected.remove(i);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * The live set of chosen positions; after changing it call notifyDataSetChanged().
	 */
	public TreeSet<Integer> getMulSelectedPos() {
		return mSelected;
	}

	public void clearMulSelected() {
		mSelected.clear();
		notifyDataSetChanged();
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
				: mInflater.inflate(R.layout.football_item_menu, parent, false));
		// The chosen flag is looked up again on every bind, because convertView may come from
		// another position.
		FBTouzhuPopAdapter.bindCell(cell, mItems[position], null, mSelected.contains(position),
				R.drawable.fb_item_shape);
		return cell;
	}
}
