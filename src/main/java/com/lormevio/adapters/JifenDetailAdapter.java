package com.lormevio.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.data.JifenDetailItem;
import com.lormevio.lottery.R;

import java.util.List;

/**
 * Points history (积分明细): what each entry was for and when, and the points it added or spent.
 */
public class JifenDetailAdapter extends PagedListAdapter<JifenDetailItem> {

	public JifenDetailAdapter(Context context, List<JifenDetailItem> list) {
		super(context);
		setRows(list);
	}

	/**
	 * Shows a copy of list in place of the entries held, so the caller may keep and reuse its own
	 * list.
	 */
	public void resetData(List<JifenDetailItem> list) {
		setRows(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.jifen_detail_item, parent, false);
		JifenDetailItem item = getRow(position);
		String point = item.getPoint() == null ? "" : item.getPoint();
		((TextView) ViewFinder.find(v, R.id.jifen_detail_memo)).setText(item.getMemo());
		((TextView) ViewFinder.find(v, R.id.jifen_detail_time)).setText(item.getAdddate());
		((TextView) ViewFinder.find(v, R.id.jifen_detail_point)).setText(
				point.startsWith("-") || point.isEmpty() ? point : "+" + point);
		return v;
	}
}
