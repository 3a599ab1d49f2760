package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormevio.data.LotteryLookup;
import com.lormevio.data.ZhiFuData;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 晒单详情: one shared order (key_detail_gid, key_detail_hid, FLAG_NICK_NAME, FLAG_HIDE_NICK_NAME,
 * FLAG_HIDE_EXTEND_TYPE as the order page and the 晒单 list put them): the served order row, then
 * one row per bet of it. 跟单 in the title bar pays a copy of the order through DingDanActivity.
 */
public class ShendanDetailActivity extends RowListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUp(getIntent().getStringExtra("FLAG_HIDE_NICK_NAME") + "的晒单详情", twoLineAdapter());
		load(AppConfig.getInstance(this).getSharedProjUrl(),
				"gid", getIntent().getStringExtra(DingdanDetailActivity.DINGDAN_DETAIL_GID),
				"hid", getIntent().getStringExtra(DingdanDetailActivity.DINGDAN_DETAIL_HID),
				"nickid", getIntent().getStringExtra("FLAG_NICK_NAME"),
				"source", getIntent().getStringExtra("FLAG_HIDE_EXTEND_TYPE"));
	}

	@Override
	protected void showRows(ArrayList<HashMap<String, String>> rows) {
		for (HashMap<String, String> row : rows) {
			if (row.containsKey("hid")) {
				offerFollow(row);
				row.put("title", LotteryLookup.getTypeName(row.get("gid")) + "  方案" + row.get("hid"));
				row.put("info", "方案金额" + row.get("money") + "元  奖金" + row.get("bonus") + "元  " + row.get("adddate"));
			} else {
				row.put("title", row.get("match"));
				row.put("info", "投注：" + row.get("bet") + "  赛果：" + row.get("result"));
			}
		}
		showTwoLines(rows);
	}

	/**
	 * Shows 跟单, which opens DingDanActivity's 神单 payment of the order: its lottery, hid, money
	 * and multiple.
	 */
	private void offerFollow(final HashMap<String, String> order) {
		TextView follow = (TextView) findViewById(R.id.label_right);
		follow.setText(R.string.shendan_follow);
		follow.setVisibility(View.VISIBLE);
		follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZhiFuData data = new ZhiFuData();
				data.setmGid(order.get("gid"));
				data.setmHid(order.get("hid"));
				data.setmMoney(order.get("money"));
				data.setmMulti(order.get("multiple"));
				startActivity(new Intent(ShendanDetailActivity.this, DingDanActivity.class)
						.putExtra(DingDanActivity.DINGDAN_TITLE, getString(R.string.shendan_follow))
						.putExtra(DingDanActivity.ZHIFU_TYPE, DingDanActivity.ZHIFU_TYPE_SHENDAN)
						.putExtra(DingDanActivity.ZHIFU_TYPE_SHENDAN, data)
						.putExtra("key_type", order.get("gid")));
			}
		});
	}
}
