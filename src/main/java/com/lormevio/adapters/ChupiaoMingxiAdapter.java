package com.lormevio.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The printed tickets of an order (出票明细), one row per ticket map as read from the reply's row
 * attributes: ccodes (the ticket's content with its printed odds), multiple, money and tax (the
 * ticket's prize). A missing value shows "--".
 */
public class ChupiaoMingxiAdapter extends PagedListAdapter<HashMap<String, String>> {

	public ChupiaoMingxiAdapter(LayoutInflater inflater) {
		super(inflater.getContext());
	}

	/**
	 * Replaces the rows with a copy of data; null empties the list.
	 */
	public void setData(ArrayList<HashMap<String, String>> data) {
		setRows(data);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.list_chupiaomingxi, parent, false);
		HashMap<String, String> ticket = getRow(position);
		((TextView) ViewFinder.find(v, R.id.tv_cpmx_item_code)).setText(value(ticket, "ccodes"));
		((TextView) ViewFinder.find(v, R.id.tv_cpmx_item_multiple)).setText(
				value(ticket, "multiple") + "倍");
		((TextView) ViewFinder.find(v, R.id.tv_cpmx_item_money)).setText(
				value(ticket, "money") + "元");
		((TextView) ViewFinder.find(v, R.id.tv_cpmx_item_tax)).setText(
				"奖金" + value(ticket, "tax") + "元");
		return v;
	}

	private static String value(HashMap<String, String> ticket, String key) {
		String value = ticket.get(key);
		return TextUtils.isEmpty(value) ? "--" : value;
	}
}
