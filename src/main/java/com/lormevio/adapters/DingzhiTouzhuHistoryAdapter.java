package com.lormevio.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.data.LotteryLookup;
import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Bets that a follow-bet plan (定制跟单) made, one row per initiator plan it was put on: date,
 * lottery and period, amount, and whether it was bought (state "1") or why not (desc). Each row is
 * the HashMap of the attributes that DingzhiGendanThread read.
 */
public class DingzhiTouzhuHistoryAdapter extends PagedListAdapter<HashMap<String, String>> {

	public DingzhiTouzhuHistoryAdapter(LayoutInflater inflater) {
		super(inflater.getContext());
	}

	/**
	 * @param isLoadMore true appends list to the rows, false replaces them with it
	 */
	public void updateData(ArrayList<HashMap<String, String>> list, boolean isLoadMore) {
		if (isLoadMore) {
			addMore(list);
		} else {
			setRows(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.list_wodedingzhi_history_item, parent, false);
		HashMap<String, String> row = getRow(position);
		String name = LotteryLookup.getTypeName(row.get("gid"));
		String pid = row.get("pid");
		((TextView) ViewFinder.find(v, R.id.tv_dztz_item_date)).setText(row.get("adddate"));
		((TextView) ViewFinder.find(v, R.id.tv_dztz_item_game)).setText((name == null ? "" : name)
				+ (TextUtils.isEmpty(pid) ? "" : " " + pid + "期"));
		String money = row.get("money");
		((TextView) ViewFinder.find(v, R.id.tv_dztz_item_money)).setText(
				(TextUtils.isEmpty(money) ? "0" : money) + "元");
		String state;
		if ("1".equals(row.get("state"))) {
			state = "跟单成功";
		} else {
			state = TextUtils.isEmpty(row.get("desc")) ? "未跟单" : row.get("desc");
		}
		((TextView) ViewFinder.find(v, R.id.tv_dztz_item_state)).setText(state);
		return v;
	}
}
