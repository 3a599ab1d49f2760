package com.lormevio.adapters;

import android.content.Context;

import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * League filter grid of the football / Beidan buy centres; several leagues can be chosen. The
 * callers keep the chosen positions as strings ("3"), "-1" standing for none.
 */
public class BallMenuAdapter extends SimpleGridAdapter {

	private final HashSet<Integer> mSelectedPos = new HashSet<Integer>();

	public BallMenuAdapter(String[] items, Context context) {
		super(context, items, R.layout.lottery_result_ball_popupmenu_item);
	}

	/**
	 * The league names, in grid order.
	 */
	public String[] getCategory() {
		return mItems;
	}

	/**
	 * New league names; the chosen positions are cleared.
	 */
	public void resetData(String[] items) {
		mItems = items == null ? new String[0] : items;
		mSelectedPos.clear();
		notifyDataSetChanged();
	}

	/**
	 * Chooses only the given position ("-1" or a non-number chooses none).
	 */
	public void setSelectedItem(String position) {
		mSelectedPos.clear();
		addPosition(position);
		notifyDataSetChanged();
	}

	/**
	 * Chooses exactly the given positions.
	 */
	public void setSelectedItems(ArrayList<String> positions) {
		mSelectedPos.clear();
		if (positions != null) {
			for (String position : positions) {
				addPosition(position);
			}
		}
		notifyDataSetChanged();
	}

	private void addPosition(String position) {
		try {
			int pos = Integer.parseInt(position);
			if (pos >= 0) {
				mSelectedPos.add(pos);
			}
		} catch (NumberFormatException e) {
			// not a position: nothing is chosen for it
		}
	}

	@Override
	protected boolean isItemSelected(int position) {
		return mSelectedPos.contains(position);
	}
}
