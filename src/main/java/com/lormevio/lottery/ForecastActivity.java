/*
 * Shows a two-page pager. The first page is a pull-to-refresh list of hot news loaded page by
 * page; the second is an analysis list fetched once in onCreate. Background threads post their
 * results to mHandler by message code. The handler fills the adapters, stops the refresh header
 * and records the update time in the Userinfo preferences. Paging state, made up of a total and a
 * current page, arrives as its own message and decides whether the load-more footer is shown. A
 * pull or a refresh broadcast reloads page 1, and the footer loads the next page.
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
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.HotMsgAdapter;
import com.lormevio.adapters.LotteryAnalyseAdapter;
import com.lormevio.adapters.ViewPagerWithviewsAdapter;
import com.lormevio.data.HotMessage;
import com.lormevio.net.AnalyseThread;
import com.lormevio.net.PageLoadThread;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ForecastActivity extends BaseActivity implements
		View.OnClickListener, LormevioSwitchTitle.PageChangeListener, XListView.IXListViewListener {

	private static final String TAG = "ForecastActivity";
	private static final boolean DEBUG = false;

	/**
	 * These preferences store the formatted time of the last hot-news load, which is shown in the
	 * list header.
	 */
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	private static final String PREFS_NAME = "Userinfo";
	private static final String LAST_UPDATE_TIME_KEY = "hotmsg_lastupdatetime";
	
	private ViewPager mViewPager;
	private XListView mHotMsgList;
	private ListView mAnalyseList;
	private LormevioSwitchTitle mSwitchTitle;
	
	public static final String FORECAST_TOUZHU = "FORECAST_TOUZHU";
	private TextView mTitleView;
	private TextView mAllHintNullTxt;

	private PageLoadThread mHotMsgThread;
	private AnalyseThread mAlalyseThread;
	
	private View mFooterView;
	private TextView mFooterText;
	private View mFooterProgressBar;
	
	private HotMsgAdapter mHotMsgAdapter;
	private LotteryAnalyseAdapter mAnalyseAdapter;
	
	/**
	 * Both stay 0 until a page-info message arrives, and the footer is only shown while mTotalPage
	 * is greater than mCurrentPage.
	 */
	private int mTotalPage = 0;
	private int  mCurrentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forecast);
		mSharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// A single editor is kept and committed after each load.
		mEditor = mSharedPreferences.edit();
		initViews();
		
		Intent intent = getIntent();
		String jumpPos = intent.getStringExtra("PAGEJUMP_TAB_POS");
		// A missing or non-numeric extra throws and is ignored, leaving the pager on page 0 as
		// initViews set it.
		try {
			int pos = Integer.valueOf(jumpPos);
			mSwitchTitle.refreshPos(pos);
		} catch (Exception e) {
		}
		
		mAnalyseAdapter = new LotteryAnalyseAdapter(this);
		mAnalyseList.setAdapter(mAnalyseAdapter);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lormevio.action.REFRESH_ACTION");
		// Registered for the whole life of the activity; onDestroy removes it.
		registerReceiver(mRefreshReceiver, filter);
		
		// Hot news is loaded through the list's refresh handling, while the analysis data is
		// fetched directly by its own thread.
		loadData();
		bindAnalyseThread();
	}
	
	private void initViews() {
		ArrayList<View> list = new ArrayList<View>();

		mTitleView = (TextView) findViewById(R.id.label_center);
		mTitleView.setVisibility(View.VISIBLE);
		mTitleView.setText("预测与技巧");
		mTitleView.setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.forecast_pager);

		View hotMsgView = LayoutInflater.from(this).inflate(R.layout.forecast_hotmsg, null);
		mHotMsgList = (XListView)hotMsgView.findViewById(R.id.hotmsg_list);
	    list.add(hotMsgView);
	    
	    View lotterAnalyseView = LayoutInflater.from(this).inflate(R.layout.forecast_analyse, null);
	    mAnalyseList = (ListView)lotterAnalyseView.findViewById(R.id.analyse_list);
	    list.add(lotterAnalyseView);
		
		ViewPagerWithviewsAdapter adapter = new ViewPagerWithviewsAdapter(list);

		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(0);

		mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.topswitch);

		List<String> titleList = Arrays.asList(getResources().getStringArray(
				R.array.ForecastTitles));
		
		mSwitchTitle.setParams(mViewPager, titleList, this);
		
		mHotMsgAdapter = new HotMsgAdapter(this);
		mHotMsgList.setAdapter(mHotMsgAdapter);
		mHotMsgList.setXListViewListener(this);
		
		mHotMsgAdapter.setTitle("热点资讯");
	}
	
	private void bindAnalyseThread() {
		// A new thread is only started when none is running; a finished one is interrupted and
		// dropped before its replacement is made.
		if (mAlalyseThread == null || !mAlalyseThread.isRunning()) {
			if (mAlalyseThread != null) {
				mAlalyseThread.interrupt();
				mAlalyseThread = null;
			}
			mAlalyseThread = new AnalyseThread(this, mHandler, getAnalyseUrl());
			mAlalyseThread.start();
		}
	}

	private String getAnalyseUrl() {
		return AppConfig.getInstance(this).getForecastUrl();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			this.finish();
			break;
		case R.id.load_more:
			// The footer shows its progress bar in place of its text until the next page arrives,
			// and that page is mCurrentPage + 1.
			mFooterText.setVisibility(View.GONE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
			loadAllData(true);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void pageChange(int count) {
	}
	
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 87 replaces the news list, 88 appends to it, 89 carries "total,current" page info
			// and 93 fills the analysis list. showFooterView uses the page info already received,
			// so it only takes effect at once if 89 arrives before the list message.
			case 87:
				onLoad();
				if (msg.obj != null) {
					updateList((ArrayList<HotMessage>)msg.obj);
					showFooterView();
				}
				break;
			case 88:
				onLoad();
				if (msg.obj != null) {
					loadMoreReuslt((ArrayList<HotMessage>) msg.obj);
					showFooterView();
				}
				break;
			case 89:
				updatePageInfo((String) msg.obj);
				break;
			case 93:
				if (msg.obj != null) {
					mAnalyseAdapter.setListData((ArrayList) msg.obj);
					mAnalyseAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};
	
	private void loadData() {
		mHotMsgList.setFirstShowHeader(true);
		mHotMsgList.HandleRefresh();
	}

	@Override
	public void onRefresh() {
		loadAllData(false);
	}

	@Override
	public void onLoadMore() {
	}
	
	private void loadMoreReuslt(ArrayList<HotMessage> moreResults) {
		onLoad();
		SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.time_fortmat));
		mHotMsgAdapter.addMore(moreResults);
		showFooterView();
		mEditor.putString(LAST_UPDATE_TIME_KEY, sdf.format(new Date()));
		mEditor.commit();
	}
	
	ArrayList<HotMessage> mRestData = new ArrayList<HotMessage>();
	
	/**
	 * The results are copied into mRestData, which is cleared and refilled on every full refresh
	 * and then handed to the adapter.
	 */
	private void updateList(ArrayList<HotMessage> results) {
		onLoad();
		SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.time_fortmat));
		mEditor.putString(LAST_UPDATE_TIME_KEY, sdf.format(new Date()));
		mEditor.commit();

		mRestData.clear();
		if (results != null) {
			mRestData.addAll(results);
		}

		mHotMsgAdapter.resetAllData(mRestData);
		mHotMsgAdapter.notifyDataSetChanged();
		
		showFooterView();
	}
	
	/**
	 * The footer is inflated lazily. For example, total 5 and current 2 show it with its text,
	 * while total 2 and current 2 remove it. After a removal the next call finds no footer and
	 * inflates a fresh one.
	 */
	private void showFooterView() {
		if (mHotMsgList.getFooterViewsCount() == 0) {
			addFooterLoadMore();
		}
		if (mTotalPage > mCurrentPage) {
			mFooterView.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterText.setVisibility(View.VISIBLE);
		} else {
			hideFooterView();
		}
	}
	

	private void hideFooterView() {
		mHotMsgList.removeFooterView(mFooterView);
	}
	
	private void addFooterLoadMore() {
		mFooterView = getLayoutInflater().inflate(
				R.layout.lottery_result_load_more_footer, null);
		mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
		mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
		mFooterView.findViewById(R.id.load_more)
				.setOnClickListener(this);

		mHotMsgList.addFooterView(mFooterView);
	}
	
	/**
	 * The stored time is empty until the first load succeeds.
	 */
	private void onLoad() {
		if (mHotMsgList != null) {
			mHotMsgList.HideHeader();
			mHotMsgList.stopRefresh();
			mHotMsgList.setRefreshTime(mSharedPreferences.getString(LAST_UPDATE_TIME_KEY, ""));
		}
	}
	
	/**
	 * For example, "5,2" gives total 5 and current 2. A value with no comma or with non-numbers
	 * resets both to 0, which hides the footer. pageInfo must be non-null, because split runs
	 * outside the try.
	 */
	private void updatePageInfo(String pageInfo) {
		String[] tmp = pageInfo.split(",");
		try {
			mTotalPage = Integer.valueOf(tmp[0]);
			mCurrentPage = Integer.valueOf(tmp[1]);
		} catch (Exception e) {
			mTotalPage = 0;
			mCurrentPage = 0;
		}
	}
	
	private void loadAllData(boolean forMore) {
		
		// Only one news load runs at a time, and a request made while one is running is dropped.
		if (mHotMsgThread == null || !mHotMsgThread.isRunning()) {
			if (mHotMsgThread != null && mHotMsgThread.isAlive()) {
				mHotMsgThread.interrupt();
			}
			mHotMsgThread = null;
			if (forMore) {
				// If the current page is 1, this requests page "2"; a refresh always requests page
				// "1". The last argument matches forMore.
				mHotMsgThread = new PageLoadThread(mHandler, this, AppConfig
						.getInstance(this).getAppHotNewsUrl(), "", String
						.valueOf(mCurrentPage + 1), true);
			} else {
				mHotMsgThread = new PageLoadThread(mHandler, this, AppConfig
						.getInstance(this).getAppHotNewsUrl(), "", "1", false);
			}
			mHotMsgThread.start();
		}
	}
	
	private RefreshReceiver mRefreshReceiver = new RefreshReceiver();
	
	class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast refreshes through the list itself, the same path loadData uses.
			if (intent != null  && intent.getAction().equals("com.lormevio.action.REFRESH_ACTION")) {
				mHotMsgList.HandleRefresh();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registration made in onCreate.
		if (mRefreshReceiver != null) {
			unregisterReceiver(mRefreshReceiver);
		}
	}

}
