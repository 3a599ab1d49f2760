/*
 * Shows the user's betting records in four ViewPager tabs, indexed 0 to 3 (全部, 中奖, 待开奖, 合买), and
 * each tab owns its own data list, adapter, XListView, PageInfo, load-more footer and
 * RecordLoadTask. A load method starts a RecordLoadTask for page 1 (refresh) or for the current
 * page plus one (load more). mHandler then reads the tab index from arg1 and sends the result to
 * updateList, loadMoreReuslt, updatePageInfo or onLoad. Choosing a category in the grid menu sets
 * mGid and reloads all four tabs. A RECORD_REFRESH_ACTION broadcast refreshes the first tab, and
 * each tab's last-update time is kept in SharedPreferences and shown in its list header.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.LotteryTouzhuDetailAdapter;
import com.lormevio.adapters.ViewPagerWithviewsAdapter;
import com.lormevio.data.PageInfo;
import com.lormevio.data.TouzhuRecord;
import com.lormevio.net.RecordLoadTask;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.XListView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class LotteryRecordActivity extends BaseActivity implements
		View.OnClickListener, LormevioGridMenu.MenuSelectedCallbak,
		XListView.IXListViewListener {
	private static final String TAG = "LotteryRecordActivity";
	private static final boolean DEBUG = false;
	/**
	 * SharedPreferences file that holds the per-tab last-update timestamps; opened with mode 0 in
	 * initViews.
	 */
	private static final String PREFS_NAME = "Userinfo";
	/**
	 * One key per tab, each storing the formatted time of that tab's last successful refresh or
	 * load-more; initTabViews and onLoad read them back into the list's refresh-time label, and a
	 * missing key yields an empty label.
	 */
	private static final String TOUZHU_LAST_UPDATE_TIME_KEY = "lrtouzhu_lastupdatetime";
	private static final String TOUZHU_ZHONGJIANG_LAST_UPDATE_TIME_KEY = "ZHONGJIANGlrtouzhu_lastupdatetime";
	private static final String TOUZHU_WEIZHONGJIANG_LAST_UPDATE_TIME_KEY = "WEIZHONGJIANGlrtouzhu_lastupdatetime";
	private static final String TOUZHU_HEMAI_LAST_UPDATE_TIME_KEY = "HEMAI_lastupdatetime";
	/**
	 * Public so other components can send this action; RefreshReceiver reacts to it only while
	 * registered, which is between onCreate and onDestroy.
	 */
	public static final String RECORD_REFRESH_ACTION = "RECORD_REFRESH_ACTION";

	/**
	 * Each entry is "label,gid" and onCreate splits it at the comma, so "双色球,01" gives menu label
	 * "双色球" and gid "01"; the first entry has no comma, which gives its gid as an empty string.
	 */
	private static final String[] CATEGORY = { "全部彩种", "双色球,01","大乐透,50", "福彩3D,03", "排列三,53", "排列五,52", "七星彩,51", "七乐彩,07","11选5,54",
			"沪11选5,57", "十一运夺金,56", "时时彩,04", "新时时彩,20", "快3,06", "江苏快3,09", "福彩快3,08", "快乐扑克3,58", "竞彩足球,900", "竞彩篮球,940", "北京单场,850", "任选九,81", "胜负彩,80" };

	private TextView mLabel;

	private TextView mCategory;

	private ImageView mTriangleView;

	private LormevioGridMenu mPopupLottery;

	private ViewPager mViewPager;

	/**
	 * The adapters are built over these same list objects, and updateList clears and refills them
	 * in place before calling resetData.
	 */
	private ArrayList<TouzhuRecord> mZhongjiangData = new ArrayList<TouzhuRecord>();
	private ArrayList<TouzhuRecord> mWeizhongjiangData = new ArrayList<TouzhuRecord>();
	/**
	 * Created in onCreate rather than inline, and it must exist before initViews, which hands it
	 * to mAllAdapter.
	 */
	private ArrayList<TouzhuRecord> mAllData;
	private ArrayList<TouzhuRecord> mHemaiData = new ArrayList<TouzhuRecord>();

	private LotteryTouzhuDetailAdapter mAllAdapter;

	private LotteryTouzhuDetailAdapter mZhongjiangAdapter;

	private LotteryTouzhuDetailAdapter mWeizhongjiangAdapter;

	private LotteryTouzhuDetailAdapter mHemaiAdapter;

	private XListView mAllList;
	private XListView mZhongjiangList;
	private XListView mWeizhongjiangList;
	private XListView mHemaiList;

	/**
	 * Paging state per tab, replaced whenever the handler gets message 18; the show*FooterView
	 * methods compare total pages with the current page, and the load methods request the current
	 * page plus one.
	 */
	private PageInfo mRc;
	private PageInfo mRCZhongjiang;
	private PageInfo mRCWeiZhongjaing;
	private PageInfo mRCHemai;
	/**
	 * Footer views for each tab are created lazily by the matching add*FooterLoadMore method, so
	 * they stay null until the first result for that tab arrives.
	 */
	private View mFooterView;
	private View mFooterProgressBar;
	private TextView mFooterText;
	private View mZhongjiangFooterView;
	private View mFooterZhongjiangProgressBar;
	private TextView mFooterZhongjiangText;
	private View mWeizhongjiangFooterView;
	private View mFooterWeizhongjiangProgressBar;
	private TextView mFooterWeizhongjiangText;
	private View mHemaiFooterView;
	private View mFooterHemaiProgressBar;
	private TextView mFooterHemaiText;

	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	/**
	 * Category id sent with every RecordLoadTask; onMenuSelected sets it from mGidArray by menu
	 * position.
	 */
	private String mGid = "";

	// 无数据时页面
	private View mHemaiNullData;
	private TextView mHemaiNullHint;
	private View mAllNullData;
	private TextView mAllNullHint;
	private View mZhongjiangNullData;
	private TextView mZhongjiangNullHint;
	private View mWeizhongjiangNullData;
	private TextView mWeizhongjiangNullHint;
	private RefreshReceiver mRefreshReceiver =new RefreshReceiver();
	/**
	 * One task per tab; each load method interrupts that tab's running task before replacing it,
	 * so at most one load per tab is started at a time.
	 */
	private RecordLoadTask mMyLotteryThread;
	private RecordLoadTask mZhongjiangThread;
	private RecordLoadTask mWeizhongjiangThread;
	private RecordLoadTask mHemaiThread;
	
	/**
	 * Dispatches on message codes; for every code except 4, arg1 names the tab (0 all, 1 中奖, 2
	 * 待开奖, 3 合买).
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: // refresh failed
			case 2: // load more failed
				// Stops the pull-to-refresh header of the failed tab before the toast, so the list
				// does not keep showing a spinner.
				onLoad(msg.arg1);

				// Falls back to the generic error string when the message is null, empty or the
				// literal text "null"; otherwise the text carried in the message is shown.
				if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())
						|| "null".equals(msg.obj.toString())) {
					showToast(getString(R.string.error_loaddatafailed));
				} else {
					showToast(msg.obj.toString());
				}

				break;
			case 11:
				// 刷新成功
				if (msg.obj == null) {
					Toast.makeText(LotteryRecordActivity.this,
							getString(R.string.data_load_empty),
							Toast.LENGTH_SHORT).show();
				} else {
					// Unchecked cast, so whoever sends code 11 must put an ArrayList<TouzhuRecord>
					// in obj.
					updateList((ArrayList<TouzhuRecord>) msg.obj, msg.arg1);
				}
				break;

			case 19: // load more completed
				if (msg.obj == null) {
					showToast(getString(R.string.data_load_empty));
				} else {
					loadMoreReuslt((ArrayList<TouzhuRecord>) msg.obj, msg.arg1);
				}
				break;
			case 12: // interface request failed
				// This code shows a toast only when text is present and does not call onLoad, so
				// the tab's header is left as it was.
				String msg2 = (String) msg.obj;
				if (!TextUtils.isEmpty(msg2)) {
					Toast.makeText(LotteryRecordActivity.this,
							"获取投注列表数据失败：" + msg2, Toast.LENGTH_SHORT).show();
				}
				break;
			case 4: // network not connected
				Toast.makeText(LotteryRecordActivity.this,
						R.string.network_not_connected, Toast.LENGTH_SHORT)
						.show();
				break;
			case 18: // page info update
				if (msg.obj != null) {
					updatePageInfo((PageInfo) msg.obj, msg.arg1);
				}
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Holds the menu labels; mGidArray is parallel to it by index, so position i in the menu maps
	 * to mGidArray[i].
	 */
	private String[] mMenuArray;;
	private String[] mGidArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_lottery_record);

		mAllData = new ArrayList<TouzhuRecord>();
		
		mMenuArray = new String[CATEGORY.length];
		mGidArray = new String[CATEGORY.length];
		// Splits every CATEGORY entry so the grid menu shows only labels while the ids stay
		// addressable by the same position.
		for (int i=0; i< CATEGORY.length; i++) {
			if(CATEGORY[i].contains(",")){
				String[] ret =CATEGORY[i].split(",");
				mMenuArray[i] = ret[0];
				mGidArray[i] = ret[1];
			}else{
				mMenuArray[i] = CATEGORY[i];
				mGidArray[i] = "";
			}
			
		}
		
		// Must follow the split loop, because initViews reads mMenuArray for the header text and
		// the grid menu.
		initViews();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(RECORD_REFRESH_ACTION);
		// Matched by unregisterReceiver in onDestroy.
		registerReceiver(mRefreshReceiver, filter);
	}

	private void initViews() {
		mSharedPreferences = getSharedPreferences(PREFS_NAME, 0);
		mEditor = mSharedPreferences.edit();
		// ------------- Header --------------
		mLabel = (TextView) findViewById(R.id.commen_header_back);
		mLabel.setText(getString(R.string.touzhu_record));
		mLabel.setOnClickListener(this);

		mCategory = (TextView) findViewById(R.id.commen_header_label);
		mCategory.setVisibility(View.VISIBLE);
		mCategory.setOnClickListener(this);
		mCategory.setText(mMenuArray[0]);

		mTriangleView = (ImageView) findViewById(R.id.top_label_triangle);
		mTriangleView.setVisibility(View.VISIBLE);

		// Passes this as the selection callback, so a choice arrives in onMenuSelected; the
		// triangle view is handed to the menu too.
		mPopupLottery = new LormevioGridMenu(this, mMenuArray, this, mTriangleView);
		mPopupLottery.setGridItemSize(3);

		mViewPager = (ViewPager) findViewById(R.id.pager);

		LormevioSwitchTitle titleSwitch = (LormevioSwitchTitle) findViewById(R.id.topswitch);
		String[] titles = new String[] { "全部", "中奖", "待开奖", "合买" };
		// The title switch drives the pager, so the order of these titles must match the order of
		// the pages added in initTabViews and the tab indexes used everywhere else.
		titleSwitch.setParams(mViewPager, Arrays.asList(titles), null);

		// Must run before loadData, which calls methods on the four lists created here.
		initTabViews();

		// Created before loadData because the footer logic and any load-more read these objects
		// before the first message 18 replaces them.
		mRc = new PageInfo();
		mRCWeiZhongjaing = new PageInfo();
		mRCHemai = new PageInfo();
		mRCZhongjiang = new PageInfo();

		loadData();
	}

	/**
	 * 首次加载数据，先设置刷新面板
	 */
	private void loadData() {
		// With a network, each tab shows its refresh header and starts a page-1 load; without one,
		// the headers are hidden and message 4 raises the "not connected" toast. Called at startup
		// and after each category change.
		if (Utility.isNetworkAvailable(getApplicationContext())) { // 显示刷新头部
			mAllList.setFirstShowHeader(true);
			mAllList.HandleRefresh();
			loadAllData(false);
			mWeizhongjiangList.setFirstShowHeader(true);
			mWeizhongjiangList.HandleRefresh();
			loadWeizhongjiangData(false);
			mZhongjiangList.setFirstShowHeader(true);
			mZhongjiangList.HandleRefresh();
			loadZhongjiangData(false);
			mHemaiList.setFirstShowHeader(true);
			mHemaiList.HandleRefresh();
			loadHemaiData(false);
		} else { // 网络不可用
			mAllList.HideHeader();
			mZhongjiangList.HideHeader();
			mWeizhongjiangList.HideHeader();
			mHemaiList.HideHeader();
			mHandler.sendEmptyMessage(4);
		}
	}

	/**
	 * Replaces a tab's contents with a fresh first-page result: it stores the time, refills the
	 * backing list, toggles the empty-state placeholder, resets the adapter and re-evaluates the
	 * load-more footer.
	 */
	private void updateList(ArrayList<TouzhuRecord> records, int type) {
		onLoad(type);
		// The date pattern comes from the string resource time_fortmat, and the formatted text is
		// what onLoad later shows as the refresh time.
		SimpleDateFormat dateformat = new SimpleDateFormat(
				getString(R.string.time_fortmat));

		switch (type) {
		case 0:
			mEditor.putString(TOUZHU_LAST_UPDATE_TIME_KEY,
					dateformat.format(new Date()));
			mEditor.commit();

			mAllData.clear();
			if (records != null) {
				mAllData.addAll(records);
			}

			if (records.size() > 0) {
				// The placeholder view from the inflated page layout covers the empty list, and
				// its hint text is set per tab.
				mAllNullData.setVisibility(View.GONE);
			} else {
				mAllNullData.setVisibility(View.VISIBLE);
				mAllNullHint.setText("亲，暂时没有投注记录");
			}

			// resetData gets the activity's own list, which already holds the new rows.
			mAllAdapter.resetData(mAllData);
			showFooterView();

			break;
		case 1:
			mEditor.putString(TOUZHU_ZHONGJIANG_LAST_UPDATE_TIME_KEY,
					dateformat.format(new Date()));
			mEditor.commit();

			mZhongjiangData.clear();
			if (records != null) {
				mZhongjiangData.addAll(records);
			}

			if (mZhongjiangData.size() > 0) {
				mZhongjiangNullData.setVisibility(View.GONE);
			} else {
				mZhongjiangNullData.setVisibility(View.VISIBLE);
				mZhongjiangNullHint.setText("亲，暂时没有中奖记录");
			}

			mZhongjiangAdapter.resetData(mZhongjiangData);
			showZhongjiangFooterView();
			break;
		case 2:
			mEditor.putString(TOUZHU_WEIZHONGJIANG_LAST_UPDATE_TIME_KEY,
					dateformat.format(new Date()));
			mEditor.commit();

			mWeizhongjiangData.clear();
			if (records != null) {
				mWeizhongjiangData.addAll(records);
			}

			if (mWeizhongjiangData.size() > 0) {
				mWeizhongjiangNullData.setVisibility(View.GONE);
			} else {
				mWeizhongjiangNullData.setVisibility(View.VISIBLE);
				mWeizhongjiangNullHint.setText("亲，暂时没有待开奖记录");
			}

			mWeizhongjiangAdapter.resetData(mWeizhongjiangData);
			showWeiZhongjiangFooterView();
			break;
		case 3:
			mEditor.putString(TOUZHU_HEMAI_LAST_UPDATE_TIME_KEY,
					dateformat.format(new Date()));
			mEditor.commit();

			mHemaiData.clear();
			if (records != null) {
				mHemaiData.addAll(records);
			}

			if (mHemaiData.size() > 0) {
				mHemaiNullData.setVisibility(View.GONE);
			} else {
				mHemaiNullData.setVisibility(View.VISIBLE);
				mHemaiNullHint.setText("亲，暂时没有合买记录");
			}

			mHemaiAdapter.resetData(mHemaiData);
			showHemaiFooterView();
			break;
		default:
			break;
		}
	}

	/**
	 * Appends a further page to a tab through the adapter's addMore instead of clearing the list;
	 * it then re-checks the footer against the tab's current PageInfo and stores the time.
	 */
	private void loadMoreReuslt(ArrayList<TouzhuRecord> records, int type) {
		onLoad(type);
		SimpleDateFormat dateformat = new SimpleDateFormat(
				getString(R.string.time_fortmat));
		switch (type) {
		case 0:
			mAllAdapter.addMore(records);
			showFooterView();
			mEditor.putString(TOUZHU_LAST_UPDATE_TIME_KEY,
					dateformat.format(new Date()));
			mEditor.commit();
			break;
		case 1:
			mZhongjiangAdapter.addMore(records);
			showZhongjiangFooterView();
			mEditor.putString(TOUZHU_ZHONGJIANG_LAST_UPDATE_TIME_KEY,
					dateformat.format(new Date()));
			mEditor.commit();
			break;
		case 2:
			mWeizhongjiangAdapter.addMore(records);
			showWeiZhongjiangFooterView();
			mEditor.putString(TOUZHU_WEIZHONGJIANG_LAST_UPDATE_TIME_KEY,
					dateformat.format(new Date()));
			mEditor.commit();
			break;
		case 3:
			mHemaiAdapter.addMore(records);
			showHemaiFooterView();
			mEditor.putString(TOUZHU_HEMAI_LAST_UPDATE_TIME_KEY,
					dateformat.format(new Date()));
			mEditor.commit();
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// Only the first tab's footer routes its click here, by the load_more id; the other three
		// footers carry their own anonymous listeners.
		switch (v.getId()) {
		case R.id.commen_header_back:
			finish();
			break;
		case R.id.commen_header_label:
			// Opens the category grid anchored to the header label; the selection returns through
			// onMenuSelected.
			mPopupLottery.showMenu(v);
			break;
		case R.id.load_more:
			// Swaps the footer text for its progress bar while the next page loads.
			mFooterText.setVisibility(View.GONE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
			onLoadMore();
			break;
		}
	}

	/**
	 * Inflates the same list layout four times, so each page has its own null_data, null_hint and
	 * touzhu_list views; the pages are added in the order 0 all, 1 中奖, 2 待开奖, 3 合买, which must
	 * match the handler's tab indexes.
	 */
	private void initTabViews() {
		ArrayList<View> pageList = new ArrayList<View>();
		LayoutInflater lf = LayoutInflater.from(this);

		View allView = lf.inflate(R.layout.usercenter_touzhu_list, null);

		mAllNullData = allView.findViewById(R.id.null_data);
		mAllNullHint = (TextView) allView.findViewById(R.id.null_hint);

		mAllList = (XListView) allView.findViewById(R.id.touzhu_list);
		// Shows the stored time of the last update before any new load, or an empty label if none
		// was saved.
		mAllList.setRefreshTime(mSharedPreferences.getString(
				TOUZHU_LAST_UPDATE_TIME_KEY, ""));
		mAllAdapter = new LotteryTouzhuDetailAdapter(
				LotteryRecordActivity.this, mAllData);
		mAllList.setAdapter(mAllAdapter);
		mAllList.setXListViewListener(this);

		View zhongjiangView = lf.inflate(R.layout.usercenter_touzhu_list, null);

		mZhongjiangNullData = zhongjiangView.findViewById(R.id.null_data);
		mZhongjiangNullHint = (TextView) zhongjiangView.findViewById(R.id.null_hint);

		mZhongjiangList = (XListView) zhongjiangView.findViewById(R.id.touzhu_list);
		mZhongjiangList.setRefreshTime(mSharedPreferences.getString(
				TOUZHU_ZHONGJIANG_LAST_UPDATE_TIME_KEY, ""));
		mZhongjiangAdapter = new LotteryTouzhuDetailAdapter(
				LotteryRecordActivity.this, mZhongjiangData);
		mZhongjiangList.setAdapter(mZhongjiangAdapter);
		mZhongjiangList.setXListViewListener(this);

		View weizhongjiangView = lf.inflate(R.layout.usercenter_touzhu_list, null);

		mWeizhongjiangNullData = weizhongjiangView.findViewById(R.id.null_data);
		mWeizhongjiangNullHint = (TextView) weizhongjiangView.findViewById(R.id.null_hint);

		mWeizhongjiangList = (XListView) weizhongjiangView.findViewById(R.id.touzhu_list);
		mWeizhongjiangAdapter = new LotteryTouzhuDetailAdapter(
				LotteryRecordActivity.this, mWeizhongjiangData);
		mWeizhongjiangList.setAdapter(mWeizhongjiangAdapter);
		mWeizhongjiangList.setXListViewListener(this);
		mWeizhongjiangList.setRefreshTime(mSharedPreferences.getString(
				TOUZHU_WEIZHONGJIANG_LAST_UPDATE_TIME_KEY, ""));

		View hemaiView = lf.inflate(R.layout.usercenter_touzhu_list, null);

		mHemaiNullData = hemaiView.findViewById(R.id.null_data);
		mHemaiNullHint = (TextView) hemaiView.findViewById(R.id.null_hint);

		mHemaiList = (XListView) hemaiView.findViewById(R.id.touzhu_list);
		mHemaiAdapter = new LotteryTouzhuDetailAdapter(
				LotteryRecordActivity.this, mHemaiData);
		mHemaiList.setAdapter(mHemaiAdapter);
		mHemaiList.setXListViewListener(this);
		mHemaiList.setRefreshTime(mSharedPreferences.getString(
				TOUZHU_HEMAI_LAST_UPDATE_TIME_KEY, ""));

		pageList.add(allView);
		pageList.add(zhongjiangView);
		pageList.add(weizhongjiangView);
		pageList.add(hemaiView);

		ViewPagerWithviewsAdapter pagerAdapter = new ViewPagerWithviewsAdapter(
				pageList);
		mViewPager.setAdapter(pagerAdapter);

	}

	/**
	 * Ends the refresh state of the tab given by index: it stops the refresh, hides the header and
	 * reloads the time label from preferences. The null checks cover a message that arrives before
	 * that list exists.
	 */
	private void onLoad(int type) {

		switch (type) {
		case 0:
			if (mAllList != null) {
				mAllList.stopRefresh();
				mAllList.HideHeader();
				mAllList.setRefreshTime(mSharedPreferences.getString(
						TOUZHU_LAST_UPDATE_TIME_KEY, ""));
			}
			break;
		case 1:
			if (mZhongjiangList != null) {
				mZhongjiangList.stopRefresh();
				mZhongjiangList.HideHeader();
				mZhongjiangList.setRefreshTime(mSharedPreferences.getString(
						TOUZHU_ZHONGJIANG_LAST_UPDATE_TIME_KEY, ""));
			}
			break;
		case 2:
			if (mWeizhongjiangList != null) {
				mWeizhongjiangList.stopRefresh();
				mWeizhongjiangList.HideHeader();
				mWeizhongjiangList.setRefreshTime(mSharedPreferences.getString(
						TOUZHU_WEIZHONGJIANG_LAST_UPDATE_TIME_KEY, ""));
			}
			break;
		case 3:
			if (mHemaiList != null) {
				mHemaiList.stopRefresh();
				mHemaiList.HideHeader();
				mHemaiList.setRefreshTime(mSharedPreferences.getString(
						TOUZHU_HEMAI_LAST_UPDATE_TIME_KEY, ""));
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onLoadMore() {
		// XListView calls this for whichever list triggers it, but the tab is chosen from the
		// pager's visible page, so load-more always targets the tab on screen.
		switch (mViewPager.getCurrentItem()) {
		case 0:
			loadAllData(true);
			mFooterProgressBar.setVisibility(View.VISIBLE);
			mFooterText.setVisibility(View.GONE);
			break;
		case 1:
			loadZhongjiangData(true);
			break;
		case 2:
			loadWeizhongjiangData(true);
			break;
		case 3:
			loadHemaiData(true);
			break;

		default:
			break;
		}

	}

	/**
	 * Stores the paging info reported for a tab so that later footer checks and load-more page
	 * numbers use it; a null rc leaves the old info in place.
	 */
	private void updatePageInfo(PageInfo rc, int type) {
		if (rc != null) {
			switch (type) {
			case 0:
				mRc = rc;
				break;
			case 1:
				mRCZhongjiang = rc;
				break;
			case 2:
				mRCWeiZhongjaing = rc;
				break;
			case 3:
				mRCHemai = rc;
			default:
				break;
			}
		}
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh reloads page 1 of the visible tab only.
		switch (mViewPager.getCurrentItem()) {
		case 0:
			loadAllData(false);
			break;
		case 1:
			loadZhongjiangData(false);
			break;
		case 2:
			loadWeizhongjiangData(false);
			break;
		case 3:
			loadHemaiData(false);
			break;

		default:
			break;
		}

	}

	/**
	 * Adds the footer if the list has none, then shows it while pages remain; for example, 3 total
	 * pages with current page 1 keeps it visible, while 1 and 1 removes it.
	 */
	private void showFooterView() {
		if (mAllList.getFooterViewsCount() == 0) {
			addFooterLoadMore();
		}
		if (mRc.getTotalPages() > mRc.getCurrentPage()) {
			mFooterView.setVisibility(View.VISIBLE);

			mFooterProgressBar.setVisibility(View.GONE);
			mFooterText.setVisibility(View.VISIBLE);

		} else {
			hideFooterView();
		}
	}

	private void hideFooterView() {
		// Removes the footer from the list rather than hiding it, so the next showFooterView finds
		// no footer and inflates a new one.
		mAllList.removeFooterView(mFooterView);
	}

	private void addFooterLoadMore() {
		mFooterView = getLayoutInflater().inflate(
				R.layout.lottery_result_load_more_footer, null);
		mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
		mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
		// Clicks on load_more go to the activity's onClick, which handles only this first-tab
		// footer.
		mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
		mAllList.addFooterView(mFooterView);
	}

	private void hideZhongjiangFooterView() {
		mZhongjiangList.removeFooterView(mZhongjiangFooterView);
	}

	private void showZhongjiangFooterView() {
		if (mZhongjiangList.getFooterViewsCount() == 0) {
			addZhongjiangFooterLoadMore();
		}

		if (mRCZhongjiang.getTotalPages() > mRCZhongjiang.getCurrentPage()) {
			mZhongjiangFooterView.setVisibility(View.VISIBLE);
			mFooterZhongjiangProgressBar.setVisibility(View.GONE);
			mFooterZhongjiangText.setVisibility(View.VISIBLE);
		} else {
			hideZhongjiangFooterView();
		}
	}

	private void addZhongjiangFooterLoadMore() {
		mZhongjiangFooterView = getLayoutInflater().inflate(
				R.layout.lottery_result_load_more_footer, null);

		mFooterZhongjiangProgressBar = mZhongjiangFooterView
				.findViewById(R.id.footer_progressbar);
		mFooterZhongjiangText = (TextView) mZhongjiangFooterView
				.findViewById(R.id.load_more_txt);

		// Clicking swaps the text for the progress bar and asks for the next winning-records page
		// directly, without going through onLoadMore.
		mZhongjiangFooterView.findViewById(R.id.load_more)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mFooterZhongjiangText.setVisibility(View.GONE);
						mFooterZhongjiangProgressBar
								.setVisibility(View.VISIBLE);
						loadZhongjiangData(true);
					}
				});
		mZhongjiangList.addFooterView(mZhongjiangFooterView);
	}

	private void hideWeiZhongjiangFooterView() {
		mWeizhongjiangList.removeFooterView(mWeizhongjiangFooterView);
	}

	private void showWeiZhongjiangFooterView() {
		if (mWeizhongjiangList.getFooterViewsCount() == 0) {
			addWeiZhongjiangFooterLoadMore();
		}
		if (mRCWeiZhongjaing.getTotalPages() > mRCWeiZhongjaing
				.getCurrentPage()) {

			mWeizhongjiangFooterView.setVisibility(View.VISIBLE);
			mFooterWeizhongjiangProgressBar.setVisibility(View.GONE);
			mFooterWeizhongjiangText.setVisibility(View.VISIBLE);
		} else {
			hideWeiZhongjiangFooterView();
		}
	}

	private void addWeiZhongjiangFooterLoadMore() {
		mWeizhongjiangFooterView = getLayoutInflater().inflate(
				R.layout.lottery_result_load_more_footer, null);

		mFooterWeizhongjiangProgressBar = mWeizhongjiangFooterView
				.findViewById(R.id.footer_progressbar);
		mFooterWeizhongjiangText = (TextView) mWeizhongjiangFooterView
				.findViewById(R.id.load_more_txt);
		// Same pattern as the winning-tab footer, loading the next page of tab 2.
		mWeizhongjiangFooterView.findViewById(R.id.load_more)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mFooterWeizhongjiangText.setVisibility(View.GONE);
						mFooterWeizhongjiangProgressBar
								.setVisibility(View.VISIBLE);
						loadWeizhongjiangData(true);
					}
				});
		mWeizhongjiangList.addFooterView(mWeizhongjiangFooterView);
	}

	private void hideHemaiFooterView() {
		mHemaiList.removeFooterView(mHemaiFooterView);
	}

	private void showHemaiFooterView() {
		if (mHemaiList.getFooterViewsCount() == 0) {
			addHemaiFooterLoadMore();
		}
		if (mRCHemai.getTotalPages() > mRCHemai.getCurrentPage()) {

			mHemaiFooterView.setVisibility(View.VISIBLE);

			mFooterHemaiProgressBar.setVisibility(View.GONE);
			mFooterHemaiText.setVisibility(View.VISIBLE);
		} else {
			hideHemaiFooterView();
		}
	}

	private void addHemaiFooterLoadMore() {
		mHemaiFooterView = getLayoutInflater().inflate(
				R.layout.lottery_result_load_more_footer, null);

		mFooterHemaiProgressBar = mHemaiFooterView
				.findViewById(R.id.footer_progressbar);

		mFooterHemaiText = (TextView) mHemaiFooterView
				.findViewById(R.id.load_more_txt);
		// Same pattern, loading the next page of the group-buy tab.
		mHemaiFooterView.findViewById(R.id.load_more).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mFooterHemaiText.setVisibility(View.GONE);
						mFooterHemaiProgressBar.setVisibility(View.VISIBLE);
						loadHemaiData(true);
					}
				});
		mHemaiList.addFooterView(mHemaiFooterView);
	}

	/**
	 * Starts a RecordLoadTask for tab 0; a running task is interrupted and dropped first.
	 * Load-more asks for the stored current page plus one, for example page 3 after page 2, and a
	 * refresh always asks for page 1. The 0 passed matches this tab's index in the handler and
	 * onLoad, and mGid filters by the chosen category.
	 */
	private void loadAllData(boolean isloadmore) {
		if (mMyLotteryThread == null || ! mMyLotteryThread.isInterrupted()) {
			if(mMyLotteryThread!=null && mMyLotteryThread.isRunning()){ //未完成就先结束
				mMyLotteryThread.interrupt();
			}
			mMyLotteryThread = null;
			if (isloadmore) {
				mMyLotteryThread = new RecordLoadTask(this, mHandler,
						AppConfig.getInstance(this).getQueryTouzhuUrl(), mGid, true, 0, 10,
						mRc.getCurrentPage() + 1);
			} else {
				mMyLotteryThread = new RecordLoadTask(this, mHandler,
						AppConfig.getInstance(this).getQueryTouzhuUrl(), mGid, false, 0, 10, 1);
			}
			mMyLotteryThread.start();
		}
	}

	private void loadZhongjiangData(boolean isloadmore) {
		// Same replace-and-start sequence as loadAllData, using index 1 and mRCZhongjiang for the
		// next page number.
		if (mZhongjiangThread == null || !mZhongjiangThread.isInterrupted()) {
			if(mZhongjiangThread!=null && mZhongjiangThread.isRunning()){ //未完成就先结束
				mZhongjiangThread.interrupt();
			}
			mZhongjiangThread = null;
			if (isloadmore) {
				mZhongjiangThread = new RecordLoadTask(this, mHandler,
						AppConfig.getInstance(this).getQueryTouzhuUrl(), mGid, true, 1, 10,
						mRCZhongjiang.getCurrentPage() + 1);
			} else {
				mZhongjiangThread = new RecordLoadTask(this, mHandler,
						AppConfig.getInstance(this).getQueryTouzhuUrl(), mGid, isloadmore, 1, 10, 1);
			}
			mZhongjiangThread.start();
		}
	}

	private void loadWeizhongjiangData(boolean isloadmore) {
		// Same sequence for tab 2, paged from mRCWeiZhongjaing.
		if (mWeizhongjiangThread == null || !mWeizhongjiangThread.isInterrupted()) {
			if(mWeizhongjiangThread!=null && mWeizhongjiangThread.isRunning()){ //未完成就先结束
				mWeizhongjiangThread.interrupt();
			}
			mWeizhongjiangThread = null;
			if (isloadmore) {
				mWeizhongjiangThread = new RecordLoadTask(this, mHandler,
						AppConfig.getInstance(this).getQueryTouzhuUrl(), mGid, true, 2, 10,
						mRCWeiZhongjaing.getCurrentPage() + 1);
			} else {
				mWeizhongjiangThread = new RecordLoadTask(this, mHandler,
						AppConfig.getInstance(this).getQueryTouzhuUrl(), mGid, false, 2, 10, 1);
			}
			mWeizhongjiangThread.start();
		}
	}

	private void loadHemaiData(boolean isloadmore) {
		// Same sequence for tab 3, except that the request uses getQueryTouzhuPrefixUrl instead of
		// getQueryTouzhuUrl.
		if (mHemaiThread == null || ! mHemaiThread.isInterrupted()) {
			if(mHemaiThread!=null && mHemaiThread.isRunning()){ //未完成就先结束
				mHemaiThread.interrupt();
			}
			mHemaiThread = null;
			if (isloadmore) {
				mHemaiThread = new RecordLoadTask(this, mHandler,
						AppConfig.getInstance(this).getQueryTouzhuPrefixUrl(), mGid, true, 3, 10,
						mRCHemai.getCurrentPage() + 1);
			} else {
				mHemaiThread = new RecordLoadTask(this, mHandler,
						AppConfig.getInstance(this).getQueryTouzhuPrefixUrl(), mGid, false, 3, 10, 1);
			}
			mHemaiThread.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The unregister is wrapped so that a failure is only logged and does not break the
		// destroy sequence.
		if(mRefreshReceiver!=null){
			try{
				unregisterReceiver(mRefreshReceiver);
			}catch(Exception e){
				Log.e(TAG, e.toString());
			}
			
		}
	}
	
	@Override
	public void onMenuSelected(int position, View menuView) {
		mCategory.setText( mMenuArray[position]);
		mGid = mGidArray[position];
		loadData();
		
	}
	
	
	/**
	 * Refreshes only the first tab when RECORD_REFRESH_ACTION arrives; HandleRefresh on the list
	 * starts the refresh, and the other tabs are left untouched.
	 */
	class RefreshReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {

			if(intent!=null && intent.getAction().equals(RECORD_REFRESH_ACTION)){ //更新全部彩种数据
				mAllList.HandleRefresh();
			}
		}
		
	}
	

}
