/*
 * Shows a paged chart list for one lottery type, with a header that gives the current issue id.
 * The root view is inflated once and reused. Building it sets up the list and starts a refresh,
 * and onRefresh or the load-more footer then call loadAllData, which runs a ChartDataThread. The
 * thread reports to mHandler: what 71 stores the ChartPageInfo and sets the header text, 72
 * replaces the rows, 73 appends rows, and 1, 2 and 27 show toasts. mGid fixes the header
 * background and the menu table, while mLotteryType, changed by onMenuSelected, is the type sent
 * with each request.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.JingcaiChartAdapter;
import com.lormevio.data.ChartItem;
import com.lormevio.data.ChartPageInfo;
import com.lormevio.net.ChartDataThread;
import com.lormevio.ui.XListView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class JingcaiChartFragment extends BaseFragment implements
		View.OnClickListener, XListView.IXListViewListener {

	private static final String TAG = "JingcaiChartFragment";
	private static final boolean DEBUG = false;
	private ChartDataThread mGetGuoguanThread;
	private ChartPageInfo mRcAll;
	private XListView mListView;
	private JingcaiChartAdapter mChartAdapter;
	private ArrayList<ChartItem> mRestData = new ArrayList<ChartItem>();
	private View mChartHeaderView;
	private TextView mPidView;
	private View mTopbgView;
	private View rootView;
	private TextView mFooterText;
	private View mFooterProgressBar;
	private View mFooterView;
	private SharedPreferences.Editor mEditor;

	private SharedPreferences mSharedPreferences;
	private static final String PREFS_NAME = "Userinfo";
	private static final String JINGCHART_LAST_UPDATE_TIME_KEY = "jing_chart_lastupdatetime";
	private String mGid = "70";
	/**
	 * Static, so the selected menu position is shared by every instance; onCreate resets it to 0.
	 */
	public static int sMenuPos = 0;
	private String mLotteryType;

	/**
	 * mGid is read when the view is first built, for the header background and the adapter, so
	 * this must run before onCreateView for those to match. mLotteryType stays null until this
	 * method or onMenuSelected sets it.
	 */
	public void setJingcaiChartGid(String gid) {
		mGid = gid;
		mLotteryType = mGid;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sMenuPos = 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On a later call the cached view is detached from its old parent before being returned,
		// because a view can have only one parent. The adapter and request setup below are not
		// repeated.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			return rootView;
		}
		rootView = inflater.inflate(R.layout.fragment_jingcai_chart, null);
		initView(rootView);
		mSharedPreferences = getActivity().getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		mRcAll = new ChartPageInfo();
		mChartAdapter = new JingcaiChartAdapter(getActivity(),
				getActivity().getLayoutInflater(), mGid);

		mListView.setAdapter(mChartAdapter);
		mListView.setXListViewListener(this);
		mListView.setDivider(null);
		loadData();

		return rootView;
	}

	private void initView(View view) {
		mListView = (XListView) view.findViewById(R.id.jingcai_chart_list);
		mChartHeaderView = getActivity().getLayoutInflater().inflate(
				R.layout.jingcai_chart_header, null);
		mChartHeaderView.setVisibility(View.GONE);
		mPidView = (TextView) mChartHeaderView
				.findViewById(R.id.jingcai_chart_pid);
		mTopbgView = mChartHeaderView.findViewById(R.id.jc_chart_topbg);
		// Only "940" gets the alternate header background; any other gid uses the default one.
		if (mGid.equals("940")){
			mTopbgView.setBackgroundResource(R.drawable.chart_basketball);
		}else{
			mTopbgView.setBackgroundResource(R.drawable.jc_chart_top);
		}
		mListView.addHeaderView(mChartHeaderView);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive after the fragment is detached are dropped, since getActivity
			// and getString need an attached fragment.
			if (!isAdded()) {
				return;
			}

			switch (msg.what) {
			// first page loaded
			case 72: {
				if (msg.obj != null) {
					updateList((ArrayList<ChartItem>) msg.obj);
				}
			}
				break;

			// request failed
			case 1:
			// A null obj shows no toast; blank text or the literal "null" is replaced by the
			// generic request error.
			case 2:
				if (msg.obj != null) {
					if (TextUtils.isEmpty(msg.obj.toString())
							|| "null".equals(msg.obj.toString())) {
						Toast.makeText(
								getActivity(),
								getString(R.string.exception_request_data),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), msg.obj.toString(),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;

			// next page loaded
			case 73: {
				if (msg.obj != null) {
					loadMoreReuslt((ArrayList<ChartItem>) msg.obj);
				}
				break;
			}
			// paging and issue info
			case 71: {
				// ChartPageInfo carries the page count and issue id that the footer and the next
				// request read.
				if (msg.obj != null) {
					updatePageInfo((ChartPageInfo) msg.obj);
				}
				break;
			}
			case 27:
				Toast.makeText(getActivity(), "没有获取到网络信息", Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}

		}

	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.load_more:
			mFooterText.setVisibility(View.GONE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
			loadAllData(true);
			break;
		default:
			break;

		}

	}

	private void loadData() {
		if (Utility.isNetworkAvailable(getActivity()
				.getApplicationContext())) {
			mListView.setFirstShowHeader(true);
			mListView.HandleRefresh();
		} else {
			// Without a network the refresh header is hidden, and message 4 is posted to mHandler
			// in place of a request.
			mListView.HideHeader();
			mHandler.sendEmptyMessage(4);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		loadAllData(false);
	}

	@Override
	public void onLoadMore() {
	}

	private void loadMoreReuslt(ArrayList<ChartItem> data) {
		// onLoad runs before the new time is saved, so the refresh label shows the time of the
		// previous load, not this one.
		onLoad();
		SimpleDateFormat format = new SimpleDateFormat(
				getString(R.string.time_fortmat));
		mChartAdapter.addMore(data);
		showFooterView();
		mEditor.putString(JINGCHART_LAST_UPDATE_TIME_KEY, format
				.format(new Date()));
		mEditor.commit();
	}

	private void updateList(ArrayList<ChartItem> data) {
		onLoad();
		// The header stays hidden until the first page arrives. If data is null, the rows are
		// emptied.
		mChartHeaderView.setVisibility(View.VISIBLE);
		// Uses the device's default locale for the timestamp.
		SimpleDateFormat format = new SimpleDateFormat(
				getString(R.string.time_fortmat));

		mEditor.putString(JINGCHART_LAST_UPDATE_TIME_KEY, format
				.format(new Date()));
		mEditor.commit();
		mRestData.clear();
		if (data != null) {
			mRestData.addAll(data);
		}
		mChartAdapter.resetData(mRestData);
		showFooterView();

	}

	private void showFooterView() {
		if (mListView.getFooterViewsCount() == 0)
			addFooterLoadMore();
		// Example: with 4 total pages at current page 1, the load-more text shows; at page 4 of 4
		// the footer is removed, and a later call inflates a fresh one.
		if (mRcAll.getTotalPages() > mRcAll.getCurrentPage()) {
			mFooterView.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterText.setVisibility(View.VISIBLE);
		} else {
			hideFooterView();
		}
	}

	private void hideFooterView() {
		mListView.removeFooterView(mFooterView);
	}

	/**
	 * Inflated without a parent. A footer removed by hideFooterView is rebuilt here on the next
	 * showFooterView.
	 */
	private void addFooterLoadMore() {
		mFooterView = getActivity().getLayoutInflater().inflate(
				R.layout.lottery_result_load_more_footer, null);
		mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
		mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
		mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
		mListView.addFooterView(mFooterView);
	}

	private void onLoad() {
		if (mListView != null) {
			mListView.stopRefresh();
			mListView.setRefreshTime(mSharedPreferences.getString(
					JINGCHART_LAST_UPDATE_TIME_KEY, ""));
		}
	}

	private void updatePageInfo(ChartPageInfo rc) {
		if (rc != null) {
			mRcAll = rc;
			// The format depends on mGid, not on the type chosen from the menu. For "900" and
			// "940" the issue id is shown as it is; for any other gid it is wrapped in an issue
			// label.
			if (mGid.equals("900")
					|| mGid.equals("940")) {
				mPidView.setText(mRcAll.getPid());
			} else {
				mPidView.setText("第" + mRcAll.getPid() + "期");
			}

		}
	}

	private void loadAllData(boolean isLoadMore) {
		if (!isAdded()) {
			return;
		}
		mListView.setRefreshTime(mSharedPreferences.getString(
				JINGCHART_LAST_UPDATE_TIME_KEY, ""));
		// A load-more made while a request runs is dropped. A refresh, such as a new lottery type
		// from the menu, cancels the running request and replaces it.
		if (!isLoadMore || mGetGuoguanThread == null || !mGetGuoguanThread.isRunning()) {
			if (mGetGuoguanThread != null && mGetGuoguanThread.isRunning()) {
				mGetGuoguanThread.interrupt();
			}
			mGetGuoguanThread = null;
			String pageNum = "1";
			if (isLoadMore) {
				// Example: at current page 3 the request asks for "4". The issue id from mRcAll
				// goes with it, so later pages come from the same issue; a refresh also sends the
				// last stored id.
				pageNum = mRcAll.getCurrentPage() + 1 + "";
			}
			String baseUrl = AppConfig.getInstance(getActivity()).getQguoguanUrl();

			mGetGuoguanThread = new ChartDataThread(getActivity(), mHandler,
					baseUrl, pageNum, isLoadMore, mLotteryType, mRcAll.getPid());
			mGetGuoguanThread.start();
		}
	}

	/**
	 * Builds a query URL from the prefix, the current type, the issue and the page. For example,
	 * page 2 with issue "X" gives the prefix followed by gid=<mLotteryType>&pid=X&pn=2.
	 */
	private String getUrl(int pageNo, String issue) {
		String url = AppConfig.getInstance(getActivity()).getQguoguanPrefixUrl()
				+ "gid="
				+ mLotteryType
				+ "&pid="
				+ issue
				+ "&pn="
				+ pageNo;

		return url;
	}

	public void onMenuSelected(int sMenuPos) {
		// The parameter hides the static field, so the field is written through the class name.
		// Each parent gid has its own table from menu position to type code. A position outside a
		// table leaves mLotteryType unchanged, and any other gid never changes it.
		JingcaiChartFragment.sMenuPos = sMenuPos;
		if (mGid.equals("900")) {
			switch (sMenuPos) {
			case 0:
				mLotteryType = "900";
				break;
			case 1:
				mLotteryType = "72";
				break;
			case 2:
				mLotteryType = "90";
				break;
			case 3:
				mLotteryType = "70";
				break;
			case 4:
				mLotteryType = "91";
				break;
			case 5:
				mLotteryType = "93";
				break;
			case 6:
				mLotteryType = "92";
				break;
			default:
				break;
			}
		} else if (mGid.equals("940")) {
			switch (sMenuPos) {
			case 0:
				mLotteryType = "940";
				break;
			case 1:
				mLotteryType = "71";
				break;
			case 2:
				mLotteryType = "97";
				break;
			case 3:
				mLotteryType = "95";
				break;
			case 4:
				mLotteryType = "94";
				break;
			case 5:
				mLotteryType = "96";
				break;
			default:
				break;
			}
		} else if (mGid.equals("850")) {
			switch (sMenuPos) {
			case 0:
				mLotteryType = "850";
				break;
			case 1:
				mLotteryType = "85";
				break;
			case 2:
				mLotteryType = "86";
				break;
			case 3:
				mLotteryType = "89";
				break;
			case 4:
				mLotteryType = "87";
				break;
			case 5:
				mLotteryType = "88";
				break;
			}
		}
		// Clears the rows, stops the refresh and removes the footer, then starts a new refresh;
		// that refresh cancels a running request.
		mChartAdapter.cleartData();
		mChartAdapter.notifyDataSetChanged();
		mListView.stopRefresh();
		hideFooterView();
		loadData();
	}

}
