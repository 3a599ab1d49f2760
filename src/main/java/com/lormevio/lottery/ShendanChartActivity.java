package com.lormevio.lottery;

import android.os.Bundle;

import com.lormevio.adapters.ShendanChartAdapter;
import com.lormevio.data.ShendanRecord;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 晒单榜: the ranking of the users who share their orders (news jump code 15), as served; a user
 * opens their shared orders.
 */
public class ShendanChartActivity extends RowListActivity {

	private ShendanChartAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new ShendanChartAdapter(getLayoutInflater());
		setUp("晒单榜", mAdapter);
		load(AppConfig.getInstance(this).getShareduserUrl(), "pn", "1");
	}

	@Override
	protected void showRows(ArrayList<HashMap<String, String>> rows) {
		ArrayList<ShendanRecord> records = new ArrayList<ShendanRecord>();
		for (HashMap<String, String> row : rows) {
			records.add(new ShendanRecord(row.get("rank"), row.get("nickid"), row.get("rnickid"),
					row.get("rate"), row.get("wininfo"), row.get("stable"), row.get("working")));
		}
		mAdapter.updateData(records, false);
	}
}
