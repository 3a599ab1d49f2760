/*
 * Lists the paired matches passed in the YCZS_PEIDUI_ALL_MSG extra, one inflated result row per
 * map, showing its name, the two teams, the codes and the result. The header's back button closes
 * the screen.
 */
package com.lormevio.lottery;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 一场制胜配对详情: the matches that the server paired with the order's match (extra
 * YCZS_PEIDUI_ALL_MSG, one map a match: name, hn, gn, ccodes, result), as the order's result list
 * shows them.
 */
public class LotteryYCZSDetailActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yczs_detail);
		findViewById(R.id.commen_header_back).setOnClickListener(this);
		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, String>> pairs = (ArrayList<HashMap<String, String>>) getIntent()
				.getSerializableExtra("YCZS_PEIDUI_ALL_MSG");
		LinearLayout list = (LinearLayout) findViewById(R.id.yczs_detail_list);
		// With no extra the list stays empty.
		if (pairs == null) {
			return;
		}
		// Rows are added in the order of the list.
		for (HashMap<String, String> pair : pairs) {
			View row = getLayoutInflater().inflate(R.layout.jc_result_item, list, false);
			setText(row, R.id.jc_result_name, pair.get("name"));
			setText(row, R.id.jc_result_teams, pair.get("hn") + " VS " + pair.get("gn"));
			setText(row, R.id.jc_result_codes, pair.get("ccodes"));
			setText(row, R.id.jc_result_score, pair.get("result"));
			list.addView(row);
		}
	}

	/**
	 * A missing key shows as empty text rather than failing on a null value.
	 */
	private static void setText(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text == null ? "" : text);
	}

	@Override
	public void onClick(View v) {
		// Only the back header has this listener, so any click closes the screen.
		finish();
	}
}
