package com.lormevio.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.data.RecordInfo;
import com.lormevio.lottery.R;

/**
 * Account detail (账户明细) list of recharge and withdrawal records: what each entry was, when,
 * its state, and its amount, added for a recharge and taken for a withdrawal.
 */
public class AccountAdapter extends PagedListAdapter<RecordInfo> {

	/**
	 * 充值明细 / 提款明细
	 */
	public enum SORT_WAY_CZ {
		chongzhixq, tikuanxq
	}

	private SORT_WAY_CZ mSort;

	public AccountAdapter(Context context) {
		super(context);
	}

	/**
	 * Shows the entries of the kind in place of those held.
	 */
	public void resetData(java.util.List<RecordInfo> rows, SORT_WAY_CZ sort) {
		mSort = sort;
		setRows(rows);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.account_detail_item, parent, false);
		RecordInfo record = getRow(position);
		((TextView) ViewFinder.find(v, R.id.account_item_name)).setText(record.getName());
		((TextView) ViewFinder.find(v, R.id.account_item_date)).setText(record.getDate());
		((TextView) ViewFinder.find(v, R.id.account_item_status)).setText(record.getStatus());
		((TextView) ViewFinder.find(v, R.id.account_item_amount)).setText(
				(mSort == SORT_WAY_CZ.tikuanxq ? "-" : "+") + record.getAmount() + "元");
		return v;
	}
}
