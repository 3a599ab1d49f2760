/*
 * Lists the follow-bet history of one custom plan, passed in the launching intent, in pages of 20
 * fetched by DingzhiGendanThread. A refresh requests page 1, while pull-up or the footer button
 * requests the page after nowPage. Replies come back through mHandler, which feeds the adapter,
 * saves the refresh time in preferences, and updates the paging state that decides whether the
 * load-more footer shows. An expired login opens LoginActivity, and the login-success broadcast
 * then triggers a fresh refresh.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.DingzhiTouzhuHistoryAdapter;
import com.lormevio.data.WodedingzhiData;
import com.lormevio.net.DingzhiGendanThread;
import com.lormevio.ui.XListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DingzhiTouzhuHistoryActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "DingzhiTouzhuHistoryActivity";

	public static final boolean DEBUG = false;

	/**
	 * Preference key holding the time, in milliseconds, of the last load that returned a list.
	 * initView reads it for the refresh label.
	 */
	private static final String SP_LAST_UPDATE_TIME_KEY = "DZTZH_LAST_UPDATE_TIME";

	private DingzhiTouzhuHistoryAdapter mAdapter;
	private DingzhiGendanThread mGendanThread;
	private WodedingzhiData mDingzhiData;

	private XListView mListView;
	private View mFooterView;
	private View mFooterProgressBar;
	private TextView mFooterText;

	private SharedPreferences mSharedPreferences;

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isStop())
				return;

			switch (msg.what) {
			// login expired
			case 63:
				// Stops the spinner and restores the footer, then sends the user to log in. The
				// retry happens through mLoginSuccessReceiver.
				mListView.stopRefresh();
				showFooterView();
				tryLogin();
				break;
			// list data loaded
			case 0:
				mListView.stopRefresh();
				showFooterView();
				// A payload that is not a list is ignored, and isLoadMore then stays set until the
				// next loadData.
				if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
					ArrayList mWodedinzhiList = (ArrayList) msg.obj;
					if (mWodedinzhiList.size() == 0) {
						Toast.makeText(DingzhiTouzhuHistoryActivity.this, "无跟单记录", Toast.LENGTH_SHORT).show();
					}
					long nowTime = System.currentTimeMillis();
					// The timestamp is saved whenever a list arrives, even an empty one.
					mSharedPreferences.edit().putLong(SP_LAST_UPDATE_TIME_KEY, nowTime).commit();
					mListView.setRefreshTime(sdf.format(new Date(nowTime)));
					// The flag tells the adapter whether this reply answers a load-more request.
					// It is reset so the next refresh is not treated as one.
					mAdapter.updateData(mWodedinzhiList, isLoadMore);
					isLoadMore = false;
				}
				break;
			// paging info: "totalPage,nowPage,allSize"
			case 33:
				if (msg.obj != null) {
					// Expects at least three comma-separated fields, of which only the first two
					// are used. For example, "5,2,93" gives totalPage 5 and nowPage 2, so the
					// footer stays visible.
					String[] strs = msg.obj.toString().split(",");
					setPage(strs[0], strs[1], strs[2]);
				}
				break;
			default:
				// Any other code is treated as an error: its payload text is shown and the refresh
				// ends.
				if (msg.obj != null) {
					Toast.makeText(DingzhiTouzhuHistoryActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				mListView.stopRefresh();
				showFooterView();
				break;
			}
		}
	};

	/**
	 * Both page counters start at 1, so no load-more footer appears until the server reports more
	 * pages.
	 */
	private boolean isLoadMore = false;
	private int nowPage = 1;
	private int totalPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Serializable s = getIntent().getSerializableExtra("data");
		// A missing or wrong "data" extra throws, failing onCreate instead of showing an empty
		// list.
		if (s == null || !(s instanceof WodedingzhiData)) {
			throw new NullPointerException("未传入 WodedingzhiData对象！");
		}
		this.mDingzhiData = (WodedingzhiData) s;

		setContentView(R.layout.activity_wode_dingzhi);

		// getPreferences uses a file private to this activity, so the saved time is not shared
		// with other screens.
		mSharedPreferences = getPreferences(MODE_PRIVATE);

		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(mLoginSuccessReceiver, new IntentFilter("com.lormevio.lottery.loginsuccess"));

		initView();
		mListView.HandleRefresh();
	}

	@Override
	protected void onDestroy() {
		if (mLoginSuccessReceiver != null) {
			unregisterReceiver(mLoginSuccessReceiver);
		}
		super.onDestroy();
	}

	private void initView() {
		((TextView) findViewById(R.id.label_center)).setText("跟单明细-" + mDingzhiData.getOwner());
		findViewById(R.id.label_center).setOnClickListener(this);

		mAdapter = new DingzhiTouzhuHistoryAdapter(getLayoutInflater());
		mListView = (XListView) findViewById(R.id.lv_wddz_list);
		mListView.setAdapter(mAdapter);

		long lastUpDate = mSharedPreferences.getLong(SP_LAST_UPDATE_TIME_KEY, 0);

		// 0 is the default for a missing key and means nothing has been loaded yet, so the label
		// stays blank.
		if (lastUpDate == 0) {
			mListView.setRefreshTime("");
		} else {
			mListView.setRefreshTime(sdf.format(new Date(lastUpDate)));
		}

		mListView.setXListViewListener(new XListView.IXListViewListener() {

			public void onRefresh() {
				loadData(false);
			}

			public void onLoadMore() {
				loadData(true);
			}
		});

	}

	private BroadcastReceiver mLoginSuccessReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mListView.HandleRefresh();
		}
	};

	/**
	 * If the first value is not a number, both counters keep their old values. If only the second
	 * fails, totalPage is already updated. The footer is re-evaluated either way.
	 */
	private void setPage(String pageSize, String nowpage, String filterAll) {
		try {
			totalPage = Integer.valueOf(pageSize);
			nowPage = Integer.valueOf(nowpage);
		} catch (Exception e) {
		}
		showFooterView();
	}

	private void tryLogin() {
		Toast.makeText(this, R.string.wddz_login, Toast.LENGTH_LONG).show();
		Intent loginIntent = new Intent(this, LoginActivity.class);
		startActivity(loginIntent);
	}

	/**
	 * Returns while a request is running, so repeated pulls or taps do not start overlapping
	 * requests.
	 */
	private void loadData(boolean isloadmore) {
		if (mGendanThread != null && mGendanThread.isRunning() == true) {
			return;
		}
		if (mGendanThread != null && mGendanThread.isRunning() == true) {
			mGendanThread.onFinished();
		}
		this.isLoadMore = isloadmore;

		ArrayList<NameValuePair> nameValues = new ArrayList<NameValuePair>(2);
		nameValues.add(new BasicNameValuePair("ps", "20"));
		// A load more asks for the page after nowPage (nowPage 2 gives "3"); a refresh always asks
		// for "1". nowPage itself changes only when a case 33 message arrives.
		nameValues.add(new BasicNameValuePair("pn", isloadmore ? (nowPage + 1) + "" : "1"));

		mGendanThread = new DingzhiGendanThread(this, mHandler, null, mDingzhiData, 0, nameValues);
		mGendanThread.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.load_more:
			// Swaps the footer text for the spinner until the reply's showFooterView restores it.
			mFooterText.setVisibility(View.GONE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
			loadData(true);
			break;
		}
	}

	private void showFooterView() {
		// The footer is built lazily when the list has none. After removeFooterView, the next call
		// inflates a fresh one.
		if (mListView.getFooterViewsCount() == 0) {
			addFooterLoadMore();
		}
		// More pages remain only while totalPage exceeds nowPage. For example, 3 and 3 removes the
		// footer.
		if (totalPage > nowPage) {
			mFooterView.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterText.setVisibility(View.VISIBLE);
		} else {
			removeFooterView();
		}
	}

	private void removeFooterView() {
		mListView.removeFooterView(mFooterView);
	}

	private void addFooterLoadMore() {
		// Clicks on the footer's load_more view go to this activity's onClick.
		mFooterView = getLayoutInflater().inflate(R.layout.lottery_result_load_more_footer, null);
		mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
		mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
		mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
		mListView.addFooterView(mFooterView);
	}

}
