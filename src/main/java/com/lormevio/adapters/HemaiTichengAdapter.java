package com.lormevio.adapters;

import android.content.Context;

/**
 * Commission (提成) choices when creating a group buy: count cells "0%" to "(count-1)%", the
 * cell's position being the rate. The middle cell starts chosen, matching the creator's default
 * of 5% for 11 cells.
 */
public class HemaiTichengAdapter extends LotteryResultBallMenuAdapter {

	public HemaiTichengAdapter(Context context, int count) {
		super(rates(count), context);
		setSelectedItem(count / 2);
	}

	private static String[] rates(int count) {
		String[] rates = new String[Math.max(count, 0)];
		for (int i = 0; i < rates.length; i++) {
			rates[i] = i + "%";
		}
		return rates;
	}

	public void setSelectPos(int position) {
		setSelectedItem(position);
	}
}
