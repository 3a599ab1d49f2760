/*
 * Draws a miss chart for a five-digit lottery. TrendDataThread fetches the last ISSUES draws for
 * the gid extra, and mHandler keeps the pid and digits of each well-formed "row" entry.
 * showPosition then turns the digits at the chosen tab's position into a miss table that
 * TrendAdapter renders. mPids, mDraws and the rows of mMisses share indexes, one per kept draw in
 * arrival order. Switching tabs only recomputes mMisses from the stored draws; nothing is fetched
 * again.
 */
package com.lormevio.lottery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.LotteryLookup;
import com.lormevio.data.TrendData;
import com.lormevio.net.TrendDataThread;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 时时彩走势图: the last draws from the server's trend data (/data/app/zst/&lt;gid&gt;/30.xml, rows of
 * pid and codes "3,0,7,1,9"), for the position chosen on the tabs (万位 … 个位) a row per issue with
 * the drawn digit marked and each other digit's miss count (issues since it was last drawn there).
 */
public class LotteryTrendConstantlyActivity extends BaseActivity implements View.OnClickListener,
		LormevioSwitchTitle.OnClickCallback {

	private static final String[] POSITIONS = { "万位", "千位", "百位", "十位", "个位" };
	private static final int ISSUES = 30;

	private final ArrayList<String> mPids = new ArrayList<String>();
	private final ArrayList<int[]> mDraws = new ArrayList<int[]>();
	/**
	 * Empty until the data arrives, so until then the list shows only its header.
	 */
	private int[][] mMisses = new int[0][];
	/**
	 * Starts on the last tab, the units position.
	 */
	private int mPos = POSITIONS.length - 1;
	private TrendAdapter mAdapter;

	private final Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (isStop()) {
				return;
			}
			if (msg.what == 0 && msg.obj != null) {
				for (TrendData row : (ArrayList<TrendData>) msg.obj) {
					int[] digits = digitsOf(row.getCodes());
					// Entries of another type, or whose codes are not exactly five single digits,
					// are dropped so that every stored draw can be indexed at any tab position.
					if ("row".equals(row.getType()) && digits != null) {
						mPids.add(row.getPid());
						mDraws.add(digits);
					}
				}
				showPosition(mPos);
			} else {
				Toast.makeText(LotteryTrendConstantlyActivity.this, R.string.trend_constantly_failed,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trend_constantly);
		String gid = getIntent().getStringExtra(KuaiThreeTrendActivity.TREND_LOTTERY_PID);
		if (TextUtils.isEmpty(gid)) {
			gid = "04";
		}
		TextView back = (TextView) findViewById(R.id.commen_header_back);
		back.setText(LotteryLookup.getTypeName(gid));
		back.setOnClickListener(this);
		mAdapter = new TrendAdapter();
		ListView list = (ListView) findViewById(R.id.trend_list);
		LinearLayout header = newRow();
		((TextView) header.getChildAt(0)).setText("期号");
		for (int digit = 0; digit < 10; digit++) {
			((TextView) header.getChildAt(digit + 1)).setText(String.valueOf(digit));
		}
		// Added as a non-selectable header that labels the digit columns. Because it uses the same
		// newRow layout, its columns line up with the issue rows.
		list.addHeaderView(header, null, false);
		list.setAdapter(mAdapter);
		LormevioSwitchTitle tabs = (LormevioSwitchTitle) findViewById(R.id.topswitch);
		tabs.setParams(Arrays.asList(POSITIONS), this);
		tabs.refreshPos(mPos);
		new TrendDataThread(mHandler, this, AppConfig.getInstance(this).getZstUrl(gid, ISSUES)).start();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onTitleClick(int pos) {
		showPosition(pos);
	}

	private void showPosition(int pos) {
		mPos = pos;
		mMisses = misses(mDraws, pos);
		mAdapter.notifyDataSetChanged();
	}

	/** "3,0,7,1,9" gives {3, 0, 7, 1, 9}; null when it is not five digits. */
	static int[] digitsOf(String codes) {
		// The pattern allows spaces around commas and demands five single digits: " 3, 0 ,7,1,9 "
		// passes, while "10,2,3,4,5" or four numbers return null.
		if (codes == null || !codes.trim().matches("\\d(\\s*,\\s*\\d){4}")) {
			return null;
		}
		String[] parts = codes.trim().split("\\s*,\\s*");
		int[] digits = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			digits[i] = Integer.parseInt(parts[i]);
		}
		return digits;
	}

	/**
	 * For each draw (oldest first) and digit 0-9: 0 where the digit was drawn at the position, else
	 * the issues since it was last drawn there (counting from the first draw shown).
	 */
	static int[][] misses(List<int[]> draws, int pos) {
		int[][] misses = new int[draws.size()][10];
		for (int i = 0; i < draws.size(); i++) {
			for (int digit = 0; digit < 10; digit++) {
				boolean hit = draws.get(i)[pos] == digit;
				// Each count builds on the previous draw's. With digits 3, 5, 3 at the position,
				// digit 3 gives 0, 1, 0, digit 5 gives 1, 0, 1 and digit 7 gives 1, 2, 3. A digit
				// not drawn in the first row starts at 1.
				misses[i][digit] = hit ? 0 : (i == 0 ? 0 : misses[i - 1][digit]) + 1;
			}
		}
		return misses;
	}

	/** A row of the chart: the issue, then a cell a digit. */
	private LinearLayout newRow() {
		LinearLayout row = new LinearLayout(this);
		for (int i = 0; i <= 10; i++) {
			TextView cell = new TextView(this);
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(0, 12, 0, 12);
			// The issue column has weight 3 and each digit weight 1, so the issue takes 3 of 13
			// parts of the width.
			row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, i == 0 ? 3 : 1));
		}
		return row;
	}

	private class TrendAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mMisses.length;
		}

		@Override
		public Object getItem(int position) {
			return mMisses[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = convertView != null ? (LinearLayout) convertView : newRow();
			String pid = mPids.get(position);
			((TextView) row.getChildAt(0)).setText(pid.substring(Math.max(0, pid.length() - 3)));
			for (int digit = 0; digit < 10; digit++) {
				TextView cell = (TextView) row.getChildAt(digit + 1);
				// Recycled rows keep their old text, colour and background, so every cell's state
				// is set on each call. A hit shows the drawn digit on a ball; a miss shows its
				// count in grey.
				boolean hit = mMisses[position][digit] == 0;
				cell.setText(String.valueOf(hit ? digit : mMisses[position][digit]));
				cell.setSelected(hit);
				cell.setBackgroundResource(hit ? R.drawable.ball_bg_selector : 0);
				cell.setTextColor(hit ? 0xFFFFFFFF : 0xFF9E9E9E);
			}
			return row;
		}
	}
}
