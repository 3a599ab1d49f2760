/*
 * Lists one user's shared orders. onCreate asks for page 1 by nickid; RowListActivity hands the
 * rows to showRows, which puts a title and info into each before the two-line list shows them. A
 * tap reads the tapped row from mRows and passes its gid, hid and source, plus both names, to the
 * detail screen.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lormevio.data.LotteryLookup;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 晒单列表: one user's shared orders (extras FLAG_NICK_NAME, the name that is asked for, and
 * FLAG_HIDE_NICK_NAME, the masked name that is shown), as served; an order opens its detail.
 */
public class ShendanListActivity extends RowListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String nick = getIntent().getStringExtra("FLAG_NICK_NAME");
		final String hideNick = getIntent().getStringExtra("FLAG_HIDE_NICK_NAME");
		setUp(hideNick + "的晒单", twoLineAdapter());
		getList().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mRows directly, because setUp adds no header rows to the list.
				HashMap<String, String> row = mRows.get(position);
				Intent intent = new Intent(ShendanListActivity.this, ShendanDetailActivity.class);
				intent.putExtra(DingdanDetailActivity.DINGDAN_DETAIL_GID, row.get("gid"));
				intent.putExtra(DingdanDetailActivity.DINGDAN_DETAIL_HID, row.get("hid"));
				intent.putExtra("FLAG_NICK_NAME", nick);
				intent.putExtra("FLAG_HIDE_NICK_NAME", hideNick);
				// The row's source becomes FLAG_HIDE_EXTEND_TYPE, which the detail screen posts as
				// source.
				intent.putExtra("FLAG_HIDE_EXTEND_TYPE", row.get("source"));
				startActivity(intent);
			}
		});
		// Only the first page is requested; load skips the call while an earlier read is still
		// running.
		load(AppConfig.getInstance(this).getSharedProjUrl(), "nickid", nick, "pn", "1");
	}

	@Override
	protected void showRows(ArrayList<HashMap<String, String>> rows) {
		for (HashMap<String, String> row : rows) {
			// The strings are concatenated, so a key the row lacks prints as "null".
			row.put("title", LotteryLookup.getTypeName(row.get("gid")) + "  方案金额" + row.get("money") + "元");
			row.put("info", "奖金" + row.get("bonus") + "元  回报率" + row.get("rate") + "  " + row.get("adddate"));
		}
		showTwoLines(rows);
	}
}
