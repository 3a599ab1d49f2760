/*
 * Shows how the numbers passed in the TYPE_CODES extra would have fared in past draws. onCreate
 * wraps the list in one-pixel divider header and footer views and starts a
 * HistoryUtil.HistoryThread that is given mHandler. On message 113 with a PrizeStat array, the
 * loading view is hidden, the description quotes the TYPE_ZHUSHU count and arg1, and
 * MHistoryAdapter turns each stat into a three-column row below a fixed header row. A 113 message
 * without such an array shows a failure toast and closes the screen.
 */
package com.lormevio.lottery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.ViewFinder;
import com.lormevio.ui.LoadingBall;
import com.lormevio.utils.HistoryUtil;
import com.lormevio.utils.HistoryUtil.PrizeStat;

import java.util.ArrayList;

public class HistoryDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Intent extra keys: TYPE_ZHUSHU is an int used only in the description text, defaulting to 1,
	 * and TYPE_CODES is the string list handed to the history thread.
	 */
	public static final String TYPE_ZHUSHU = "TYPE_ZHUSHU";
	public static final String TYPE_CODES = "TYPE_CODES";
	private ListView mList;
	private TextView mDesc;
	private LoadingBall mLoading;
	private MHistoryAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_detail);

		TextView tvCenter = (TextView) findViewById(R.id.label_center);
		tvCenter.setText("历史中奖明细");
		tvCenter.setOnClickListener(this);

		mList = (ListView) findViewById(R.id.list);
		mDesc = (TextView) findViewById(R.id.desc);
		mLoading=(LoadingBall)findViewById(R.id.loading);

		mList.addHeaderView(getDividerView());
		mList.addFooterView(getDividerView());
		mAdapter = new MHistoryAdapter();
		mList.setAdapter(mAdapter);

		// getStringArrayListExtra returns null when the extra is absent, and that null is passed
		// to the thread unchanged.
		ArrayList<String> numList = getIntent().getStringArrayListExtra(
				TYPE_CODES);
		new HistoryUtil.HistoryThread(this, numList, mHandler, false).start();
	}

	private View getDividerView() {
		TextView tv = new TextView(this);
		// A one-pixel-high grey TextView serves as the line above the first row and below the
		// last.
		tv.setHeight(1);
		tv.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		tv.setBackgroundColor(0xffd9d9d9);
		return tv;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		}
	}

	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages arriving while isStop() is true are dropped, so a stopped screen keeps its
			// loading state.
			if (!isStop()) {
				switch (msg.what) {
				case 113:
					// Both a null obj and an obj of another type count as a failed calculation.
					if(msg.obj==null||!(msg.obj instanceof HistoryUtil.PrizeStat[])){
						showToast("计算失败！");
						finish();
						return;
					}
					mList.setVisibility(View.VISIBLE);
					mDesc.setVisibility(View.VISIBLE);
					mLoading.setVisibility(View.GONE);
					// arg1 is read as the number of past issues the stats cover, and it is shown
					// in the description.
					int last=msg.arg1;
					PrizeStat[] result=(PrizeStat[]) msg.obj;
					mDesc.setText("您选择的"+getIntent().getIntExtra(TYPE_ZHUSHU, 1)+"注号码在历史"+last+"期中奖情况如下：");
					mAdapter.updateData(result);
					break;
				}
			}
		}
	};
	
	class MHistoryAdapter extends BaseAdapter {
		/**
		 * Row 0 is always the column-title row, and each later row holds exactly the three strings
		 * that getView puts into the left, middle and right columns.
		 */
		private ArrayList<String[]> data = new ArrayList<String[]>();

		public void updateData(PrizeStat[] info) {
			data.clear();
			data.add(new String[] { "奖级", "曾中次数", "最近中奖期次" });
			for (int i = 0; i < info.length; i++) {
				PrizeStat item=info[i];
				// For a stat with count 3, a non-null lastIssue and interval 5, the row is the
				// formatted level plus the prize suffix, "3", and the issue followed by a gap of
				// 5. A null lastIssue shows the not-won text, and interval is not used.
				data.add(new String[] {HistoryUtil.formatPrizeLevel(item.level)+"等奖",String.valueOf(item.count),item.lastIssue==null?"未中":item.lastIssue+" 相隔"+item.interval+"期"});
			}
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the row array, so callers of getItem get an Integer
			// index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused, and only a null convertView triggers inflation.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.history_detail_item, parent, false);
			}
			TextView left = (TextView) ViewFinder.find(convertView,
					R.id.hemai_detail_item_left);
			TextView mid = (TextView) ViewFinder.find(convertView,
					R.id.hemai_detail_item_middle);
			TextView right = (TextView) ViewFinder.find(convertView,
					R.id.hemai_detail_item_right);

			// ListView wraps this adapter to account for the added header and footer views, so
			// position here indexes data directly, with 0 being the title row.
			String[] current = data.get(position);

			left.setText(current[0]);
			mid.setText(current[1]);
			right.setText(current[2]);
			return convertView;
		}

	}
}
