package com.lormevio.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.data.KamiRecord;
import com.lormevio.lottery.R;

import java.util.List;

/**
 * Card code (卡密) activation history: what each code gave, its amount and when it was activated.
 */
public class KamiHistoryAdapter extends PagedListAdapter<KamiRecord> {

	public KamiHistoryAdapter(Context context) {
		super(context);
	}

	/**
	 * Shows a copy of list in place of the records held, so the caller may keep and reuse its own
	 * list.
	 */
	public void resetData(List<KamiRecord> list) {
		setRows(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.kami_history_item, parent, false);
		KamiRecord record = getRow(position);
		((TextView) ViewFinder.find(v, R.id.kami_history_item_type)).setText(record.getType());
		((TextView) ViewFinder.find(v, R.id.kami_history_item_jine)).setText(
				(record.getMoney() == null ? "" : record.getMoney()) + "元");
		((TextView) ViewFinder.find(v, R.id.kami_history_item_createtime)).setText(
				record.getCreateTime());
		return v;
	}
}
