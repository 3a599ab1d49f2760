/*
 * Binds one row per winning plan into the list_faqiren_win_history layout, looking up the lottery
 * name by game id. Missing fields fall back to empty text, or to "0" for the amounts.
 */
package com.lormevio.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.data.FaqirenWinHistoryData;
import com.lormevio.data.LotteryLookup;
import com.lormevio.lottery.R;

import java.util.ArrayList;

/**
 * Winning plans of a joint-buy initiator (发起人): date, lottery and period, plan amount, amount won.
 */
public class FaqirenWinHistoryAdapter extends PagedListAdapter<FaqirenWinHistoryData> {

	public FaqirenWinHistoryAdapter(LayoutInflater inflater) {
		super(inflater.getContext());
	}

	/**
	 * Replaces the rows with a copy of data (null empties them); the caller then calls
	 * notifyDataSetChanged().
	 */
	public void resetData(ArrayList<FaqirenWinHistoryData> data) {
		setRows(data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.list_faqiren_win_history, parent, false);
		FaqirenWinHistoryData data = getRow(position);
		// getTypeName may give null for an unknown game id, and the game cell then shows only the
		// period. A period "123" appends "\n123期" to the name; an empty period appends nothing.
		String name = LotteryLookup.getTypeName(data.getcGameId());
		((TextView) ViewFinder.find(v, R.id.tv_fqr_history_date)).setText(data.getcAddDate());
		((TextView) ViewFinder.find(v, R.id.tv_fqr_history_game)).setText((name == null ? "" : name)
				+ (TextUtils.isEmpty(data.getcPeriodId()) ? "" : "\n" + data.getcPeriodId() + "期"));
		((TextView) ViewFinder.find(v, R.id.tv_fqr_history_money)).setText(text(data.getIpMoney()) + "元");
		((TextView) ViewFinder.find(v, R.id.tv_fqr_history_win)).setText(text(data.getIwMoney()) + "元");
		return v;
	}

	/**
	 * Null or empty amounts show as "0", so a missing win amount renders "0元" rather than "null元".
	 */
	private static String text(String value) {
		return TextUtils.isEmpty(value) ? "0" : value;
	}
}
