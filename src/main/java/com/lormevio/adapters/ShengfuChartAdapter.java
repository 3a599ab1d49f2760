/*
 * Lists the winners of an issue, one PrizeRecord per row, using the row store and inflater of
 * PagedListAdapter. resetData swaps the rows and redraws.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.data.PrizeRecord;
import com.lormevio.lottery.R;

import java.util.List;

/**
 * The winners of a 胜负彩 issue (ShengfuChartFragment): user, prize, bonus.
 */
public class ShengfuChartAdapter extends PagedListAdapter<PrizeRecord> {

	public ShengfuChartAdapter(Context context) {
		super(context);
	}

	/**
	 * Shows the first page in place of the rows held.
	 */
	public void resetData(List<PrizeRecord> data) {
		setRows(data);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. ViewFinder caches its child views in the row's tag,
		// so each field is searched for only once per row, and the bonus gets "元" appended.
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.shengfu_chart_item, parent, false);
		PrizeRecord record = getRow(position);
		((TextView) ViewFinder.find(v, R.id.shengfu_chart_item_user)).setText(record.getUid());
		((TextView) ViewFinder.find(v, R.id.shengfu_chart_item_prize)).setText(record.getPrize());
		((TextView) ViewFinder.find(v, R.id.shengfu_chart_item_award)).setText(record.getJj() + "元");
		return v;
	}
}
