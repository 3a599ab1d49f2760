package com.lormevio.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lormevio.interfaces.BallSeletCallback;

/**
 * 快3 grid whose numbers each carry a prize (和值 3–18, 三同号 111–666): the prize shows under the
 * number, and getJiangjin() gives the prize range of the picks.
 */
public class LotteryKuaiThreeAdapter extends LotteryKuai3SimpleAdapter {

	private int[] mPrizes;

	/**
	 * @param prizes the prize of each number, by position
	 */
	public LotteryKuaiThreeAdapter(Context context, String[] items, int[] prizes,
			BallSeletCallback callback) {
		super(context, items, 0, callback, null);
		mPrizes = prizes == null ? new int[0] : prizes;
	}

	/**
	 * Other numbers and prizes (a play change); the picks are cleared.
	 */
	public void resetData(String[] items, int[] prizes) {
		mItems = items == null ? new String[0] : items;
		mPrizes = prizes == null ? new int[0] : prizes;
		mSelectBall.clear();
		notifyDataSetChanged();
	}

	/**
	 * Picks the number at position, as a tap would, without telling the listener.
	 */
	public void addClicked(String num, int position) {
		if (position >= 0 && position < mItems.length && mItems[position].equals(num)) {
			mSelectBall.add(num);
		}
	}

	/**
	 * The prize of the picks: "9" for one prize, "9~240" for several, "" with none picked.
	 */
	public String getJiangjin() {
		int min = Integer.MAX_VALUE;
		int max = Integer.MIN_VALUE;
		for (int i = 0; i < mItems.length && i < mPrizes.length; i++) {
			if (mSelectBall.contains(mItems[i])) {
				min = Math.min(min, mPrizes[i]);
				max = Math.max(max, mPrizes[i]);
			}
		}
		if (min > max) {
			return "";
		}
		return min == max ? String.valueOf(min) : min + "~" + max;
	}

	@Override
	protected void bindHint(TextView hint, int position) {
		if (position < mPrizes.length) {
			hint.setVisibility(View.VISIBLE);
			hint.setText("奖金" + mPrizes[position] + "元");
		} else {
			hint.setVisibility(View.GONE);
		}
	}
}
