package com.lormevio.adapters;

import android.content.Context;

import com.lormevio.lottery.R;

/**
 * Text grid of a pop-up menu (play types, products, filters) with at most one chosen cell.
 */
public class LotteryResultBallMenuAdapter extends SimpleGridAdapter {

	private int mSelectedItem = -1;

	public LotteryResultBallMenuAdapter(String[] items, Context context) {
		super(context, items, R.layout.lottery_result_ball_popupmenu_item);
	}

	/**
	 * Chooses the cell at position; a position outside the grid (e.g. -1) chooses none.
	 */
	public void setSelectedItem(int position) {
		mSelectedItem = position;
		notifyDataSetChanged();
	}

	@Override
	protected boolean isItemSelected(int position) {
		return position == mSelectedItem;
	}
}
