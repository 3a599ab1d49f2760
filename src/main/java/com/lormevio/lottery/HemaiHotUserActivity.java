/*
 * Shows a paged ranking list for one lottery game picked from a grid menu. The list is fetched by
 * BuyerListRequest, and the results come back through mHandler as numbered messages. The chosen
 * game name is kept in this activity's own preferences. The time of each successful load is kept
 * in the shared "Userinfo" preferences, where the list's refresh label reads it. A refresh fetches
 * page 1 and replaces the rows, while the footer's load-more fetches the page after mCurrentPage
 * and appends it. Message 33 carries the "total,current" page counts that decide whether the
 * footer stays, and the refresh broadcast starts a new reload.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.HemaiHotUserAdapter;
import com.lormevio.data.FaqirenDetailData;
import com.lormevio.data.LotteryLookup;
import com.lormevio.net.BuyerListRequest;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class HemaiHotUserActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	private TextView mTitleView;
	private XListView mListView;
	private HemaiHotUserAdapter mAllAdapter;
	private BuyerListRequest mHemaiAllThread;
	private TextView mAllHintNullTxt;
	private View mFooterView;
	private View mFooterProgressBar;
	private TextView mFooterText;
	/**
	 * Page counts taken from the last message 33; the footer stays only while mTotalPage is
	 * greater than mCurrentPage, and load-more asks for page mCurrentPage + 1.
	 */
	private int mTotalPage = 0;
	private int mCurrentPage = 0;

	private TextView mGidLabel;// 彩种标签
	private LormevioGridMenu mGidMenu;// 彩种
	/**
	 * Maps a display name to its game id in insertion order, which is also the menu order. The
	 * instance initializer below fills it, and that runs before onCreate, so initView can read it.
	 */
	private LinkedHashMap<String, String> mHemaiMap;
	private String mGid;
	/**
	 * Key in getPreferences(MODE_PRIVATE), a different store from the "Userinfo" file, holding the
	 * display name of the last chosen game.
	 */
	private final String mSpSavedHemaiGName = "mSpSavedHemaiGName";
	private static final String LAST_UPDATE_TIME_KEY = "hmhotuser_lastupdatetime";
	private static final String PREFS_NAME = "Userinfo";
	private static final String TAG = "HemaiHotUserActivity";
	private static final boolean DEBUG = false;

	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;

	@SuppressWarnings("serial")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_right, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_right);
		setContentView(R.layout.activity_hemaihotuser);

		mSharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		// Only load the first page
		initView();
		// Runs after initView because loadData uses mListView, and the request it leads to uses
		// the mGid that initView sets.
		loadData();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lormevio.lottery.refreshhemai");
		// Registered here and unregistered in onDestroy; onReceive uses mListView, which initView
		// has set by this point.
		registerReceiver(mRefreshReceiver, intentFilter);
	}

	/**
	 * 页面部件初始化
	 */
	private void initView() {
		// header部分
		mTitleView = (TextView) findViewById(R.id.commen_header_back);
		mTitleView.setText("发单红人榜");
		mTitleView.setOnClickListener(this);
		mGidLabel = (TextView) findViewById(R.id.commen_header_label);
		ImageView mTopLabelTriangle = (ImageView) findViewById(R.id.top_label_triangle);
		mGidLabel.setOnClickListener(this);
		mTopLabelTriangle.setOnClickListener(this);
		// Copies the map keys into an array in insertion order, so menu index i is the i-th entry
		// put by the initializer.
		String[] list = new String[mHemaiMap.size()];
		int counter = 0;
		int selectPos = 0;
		for (Iterator<String> iter = mHemaiMap.keySet().iterator(); iter
				.hasNext();) {
			list[counter++] = iter.next();
		}
		counter = 0;
		// Defaults to "竞彩足球" on first launch; if the saved name is not a key, selectPos stays 0
		// and mGid becomes null from mHemaiMap.get.
		String selectedName = getPreferences(MODE_PRIVATE).getString(
				mSpSavedHemaiGName, "竞彩足球");
		for (String gName : list) {
			if (gName.equals(selectedName)) {
				selectPos = counter;
			}
			counter++;
		}
		mGid = mHemaiMap.get(selectedName);
		mGidLabel.setText(selectedName);
		// Picking an entry saves its name, updates the label and mGid, and then reloads the list
		// for the new game.
		mGidMenu = new LormevioGridMenu(this, list,
				new LormevioGridMenu.MenuSelectedCallbak() {

					@Override
					public void onMenuSelected(int index, View v) {
						String selectedName = mGidMenu.getCatergories()[index];
						getPreferences(MODE_PRIVATE).edit()
								.putString(mSpSavedHemaiGName, selectedName)
								.commit();
						mGidLabel.setText(selectedName);
						mGid = mHemaiMap.get(selectedName);
						loadData();
					}
				}, mTopLabelTriangle);
		mGidMenu.setSelectedPos(selectPos);
		// header部分结束

		// 主体部分
		mListView = (XListView) findViewById(R.id.hemai_hotuser_list);
		mAllAdapter = new HemaiHotUserAdapter(HemaiHotUserActivity.this);
		mListView.setAdapter(mAllAdapter);
		mListView.setXListViewListener(this);
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		// An 8 dp gap converted to pixels, so a density of 2.0 gives 16 px.
		mListView.setDividerHeight((int) (8 * getResources()
				.getDisplayMetrics().density));
		mListView.setHeaderDividersEnabled(false);
		// 主体部分结束
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commen_header_back:
			finish();
			break;
		case R.id.commen_header_label:
		case R.id.top_label_triangle:
			mGidMenu.showMenu(v);
			break;
		// Footer tap: the text is swapped for the progress bar until a later message calls
		// showFooterView, which puts the text back.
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

		// With no network the header is hidden and message 4 shows the not-connected toast, so no
		// request starts.
		if (Utility.isNetworkAvailable(getApplicationContext())) {
			mListView.setFirstShowHeader(true);
			mListView.HandleRefresh();
		} else {
			mListView.HideHeader();
			mHandler.sendEmptyMessage(4);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mRefreshReceiver is assigned when the activity is constructed, so it is never null here.
		if (mRefreshReceiver != null) {
			unregisterReceiver(mRefreshReceiver);
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh always starts again from page 1; paging goes through the footer click
		// instead of onLoadMore.
		loadAllData(false);
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Appends a later page to the adapter rows and records the load time; existing rows are kept.
	 */
	private void loadMoreReuslt(ArrayList<FaqirenDetailData> list) {
		onLoad();
		SimpleDateFormat sdf = new SimpleDateFormat(
				getString(R.string.time_fortmat));
		mAllAdapter.addMore(list);
		showFooterView();
		mEditor.putString(LAST_UPDATE_TIME_KEY, sdf.format(new Date()));
		mEditor.commit();
	}

	/**
	 * Backing list given to the adapter on each full refresh; it is cleared and refilled rather
	 * than replaced.
	 */
	ArrayList<FaqirenDetailData> mRestData = new ArrayList<FaqirenDetailData>();

	private void updateList(ArrayList<FaqirenDetailData> list) {
		mListView.HideHeader();
		onLoad();
		SimpleDateFormat sdf = new SimpleDateFormat(
				getString(R.string.time_fortmat));
		mEditor.putString(LAST_UPDATE_TIME_KEY, sdf.format(new Date()));
		mEditor.commit();
		// A null list leaves mRestData empty, so the adapter gets zero rows.
		mRestData.clear();
		if (list != null) {
			mRestData.addAll(list);
		}
		mAllAdapter.resetListData(mRestData);
		mAllAdapter.notifyDataSetChanged();
		showFooterView();
	}

	/**
	 * The footer is added on first use; hideFooterView removes it, so the next call inflates a
	 * fresh one. Page info "5,2" keeps it with its text showing, while "2,2" removes it.
	 */
	private void showFooterView() {
		if (mListView.getFooterViewsCount() == 0) {
			addFooterLoadMore();
		}
		if (mTotalPage > mCurrentPage) {
			// 显示
			mFooterView.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterText.setVisibility(View.VISIBLE);
		} else {
			// 隐藏
			hideFooterView();
		}
	}

	private void hideFooterView() {
		mListView.removeFooterView(mFooterView);
	}

	private void addFooterLoadMore() {
		mFooterView = getLayoutInflater().inflate(
				R.layout.lottery_result_load_more_footer, null);
		mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
		mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
		mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
		mListView.addFooterView(mFooterView);
	}

	/**
	 * Stops the refresh indicator and shows the stored load time, which is an empty string before
	 * any load.
	 */
	private void onLoad() {
		if (mListView != null) {
			mListView.stopRefresh();
			mListView.setRefreshTime(mSharedPreferences.getString(
					LAST_UPDATE_TIME_KEY, ""));
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4:
				Toast.makeText(HemaiHotUserActivity.this,
						R.string.network_not_connected, Toast.LENGTH_SHORT)
						.show();
				break;
			// First-page result: replaces all rows.
			case 31:
				onLoad();
				if (msg.obj != null) {
					updateList((ArrayList<FaqirenDetailData>) msg.obj);
					showFooterView();
				}
				break;

			// Later-page result: appends rows.
			case 32:
				onLoad();
				if (msg.obj != null) {
					loadMoreReuslt((ArrayList<FaqirenDetailData>) msg.obj);
					showFooterView();
				}
				break;
			// Failure: without a network the not-connected toast is shown. Otherwise the toast
			// shows obj as text, falling back to error_network when obj is empty or null, since
			// String.valueOf(null) yields "null".
			case 1:
				onLoad();
				showFooterView();
				if (!Utility.isNetworkAvailable(HemaiHotUserActivity.this)) {
					Toast.makeText(HemaiHotUserActivity.this,
							getString(R.string.network_not_connected),
							Toast.LENGTH_SHORT).show();
				} else {
					String result = String.valueOf(msg.obj);
					if (TextUtils.isEmpty(result) || "null".equals(result)) {
						result = getString(R.string.error_network);
					}
					Toast.makeText(HemaiHotUserActivity.this, result,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 33:
				// Only updates the counts; the footer reflects them the next time showFooterView
				// runs.
				updatePageInfo((String) msg.obj);
				break;
			case 2:
				onLoad();
				Toast.makeText(HemaiHotUserActivity.this,
						getString(R.string.error_loaddatafailed),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Parses "total,current"; for example "3,1" gives mTotalPage 3 and mCurrentPage 1. A missing
	 * second part or a non-number throws, and both counts reset to 0, which hides the footer.
	 */
	private void updatePageInfo(String message) {
		String[] messages = message.split(",");
		try {
			mTotalPage = Integer.valueOf(messages[0]);
			mCurrentPage = Integer.valueOf(messages[1]);
		} catch (Exception e) {
			mTotalPage = 0;
			mCurrentPage = 0;
		}
	}

	private void loadAllData(boolean isMore) {
		// Shows the last stored load time before the request starts.
		mListView.setRefreshTime(mSharedPreferences.getString(
				LAST_UPDATE_TIME_KEY, ""));
		// A load-more made while a request runs is dropped. A refresh asks for page 1 at once;
		// onFinished does not stop the running request, whose reply still arrives.
		if (isMore && mHemaiAllThread != null && mHemaiAllThread.isRunning()) {
			return;
		} else {
			if (mHemaiAllThread != null && mHemaiAllThread.isRunning()) {
				mHemaiAllThread.onFinished();
			}
			mHemaiAllThread = null;
			if (isMore) {
				// Next page: with mCurrentPage 2 this requests "3", passing true as the isMore
				// flag; the refresh branch below always asks for "1".
				mHemaiAllThread = new BuyerListRequest(
						HemaiHotUserActivity.this, mHandler,
						AppConfig.getInstance(HemaiHotUserActivity.this)
								.getQhotuserUrl(), String.valueOf(mCurrentPage + 1),
						true, mGid);
			} else {
				mHemaiAllThread = new BuyerListRequest(
						HemaiHotUserActivity.this, mHandler,
						AppConfig.getInstance(HemaiHotUserActivity.this)
								.getQhotuserUrl(), "1", false, mGid);
			}
			mHemaiAllThread.execute();
		}
	}

	{
		// Anonymous LinkedHashMap filled in its own initializer; the first three names are
		// literals and the rest come from LotteryLookup.getTypeName for each id.
		mHemaiMap = new LinkedHashMap<String, String>() {
			{
				put("竞彩足球", "70");
				put("北京单场", "85");
				put("竞彩篮球", "71");
				put(LotteryLookup.getTypeName("01"), "01");
				put(LotteryLookup.getTypeName("50"), "50");
				put(LotteryLookup.getTypeName("80"), "80");
				put(LotteryLookup.getTypeName("81"), "81");
				put(LotteryLookup.getTypeName("52"), "52");
				put(LotteryLookup.getTypeName("51"), "51");
				put(LotteryLookup.getTypeName("03"), "03");
				put(LotteryLookup.getTypeName("07"), "07");
				put(LotteryLookup.getTypeName("53"), "53");
			}

			private static final long serialVersionUID = 7778321450357399249L;
		};

	}

	/**
	 * Receives the refresh action registered in onCreate and restarts the list's refresh when the
	 * action matches.
	 */
	class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& intent.getAction().equals(
							"com.lormevio.lottery.refreshhemai")) {

				// Any sender of "com.lormevio.lottery.refreshhemai" makes this list reload.
				mListView.HandleRefresh();

			}
		}

	}

	private RefreshReceiver mRefreshReceiver = new RefreshReceiver();

}
