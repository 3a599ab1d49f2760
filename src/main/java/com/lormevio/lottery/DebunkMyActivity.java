/*
 * Shows two paged lists of DebunkData in a ViewPager: the first tab is filled through
 * getDebunkMyOwner and the second through getDebunkMyParticipate, each starting a DebunkListTask
 * that reports back through mHandler. Handler messages replace or append to a tab's backing list,
 * store that tab's PageInfo to decide whether a tap-to-load-more footer stays, and stop
 * pull-to-refresh. The first load runs only when a token exists; otherwise a login dialog appears,
 * and a login-success broadcast received through LoginReceiver starts loadData later. The second
 * tab is fetched lazily, the first time the user switches to it while it is empty. Each tab's last
 * update time is kept in this activity's preferences and shown as its list's refresh time.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.DebunkListAdapter;
import com.lormevio.adapters.ViewPagerWithviewsAdapter;
import com.lormevio.data.DebunkData;
import com.lormevio.data.PageInfo;
import com.lormevio.net.DebunkListTask;
import com.lormevio.receiver.LoginReceiver;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.ui.XListView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 我的爆料
 */
public class DebunkMyActivity extends BaseActivity implements View.OnClickListener,
		DebunkListAdapter.DebunkCallBack, LoginReceiver.OnLoginCallBack, LormevioSwitchTitle.PageChangeListener,
		XListView.IXListViewListener {

	private ViewPager mViewPager;
	private ProgressDialog mProgressDialog;
	private LormevioSwitchTitle mSwitchTitle;
	private XListView mList;
	private XListView mListIn;
	/**
	 * Backing lists given to the adapters; updateList and updateListP change them in place and
	 * then call resetData.
	 */
	private ArrayList<DebunkData> mListData = new ArrayList<DebunkData>();
	private ArrayList<DebunkData> mListInData = new ArrayList<DebunkData>();
	/**
	 * Page state of the first tab: replaced on handler message 89, reset to page 1 and size 10 by
	 * onRefresh, and read by getDebunkMyOwner to compute the next page.
	 */
	private PageInfo mRcOwner;
	/**
	 * Footer views stay null until addFooterLoadMore or addFooterLoadMoreP runs, which happens
	 * only when a PageInfo message arrives.
	 */
	private View mFooterView;
	private View mFooterProgressBar;
	private TextView mFooterText;
	private View mFooterViewP;
	private View mFooterProgressBarP;
	private TextView mFooterTextP;
	/**
	 * One task per tab; getDebunkMyOwner and getDebunkMyParticipate return early while that tab's
	 * task is running.
	 */
	private DebunkListTask mDoDebunkOwnerThread;
	private DebunkListTask mDoDebunkParticipateThread;
	private LoginReceiver mRefreshReceiver;
	private TwoButtonDialog.Builder mDialog;
	private PageInfo mRcParticipate;
	private DebunkListAdapter mListAdapter;
	private DebunkListAdapter mListInAdapter;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	/**
	 * Preference keys holding the formatted time of each tab's last list update.
	 */
	private static final String DEBUNK_MY_LAST_UPDATE_TIME_KEY = "DEBUNK_MY_LAST_UPDATE_TIME_KEY";
	private static final String DEBUNK_IN_LAST_UPDATE_TIME_KEY = "DEBUNK_IN_LAST_UPDATE_TIME_KEY";
	private static final String TAG = "DebunkMyActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsmsg);
		initBroadcast();
		initViews();
		// initData sets adapters on mList and mListIn, so it must run after initViews has found
		// them.
		initData();
	}

	private void initViews() {
		// Preferences private to this activity; mEditor is reused by updateList and updateListP to
		// store update times.
		mSharedPreferences = getPreferences(MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		ArrayList<View> list = new ArrayList<View>();
		TextView mTitleName = (TextView) findViewById(R.id.label_center);
		mTitleName.setText(getString(R.string.debunk_my));
		mTitleName.setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.newspush_pager);
		View v = LayoutInflater.from(this).inflate(R.layout.debunk_my_main,
				null);
		mList = (XListView) v.findViewById(R.id.list);
		mList.setXListViewListener(this);
		// Defaults to an empty string when no update time has been stored yet.
		mList.setRefreshTime(mSharedPreferences.getString(DEBUNK_MY_LAST_UPDATE_TIME_KEY, ""));
		list.add(v);
		// The cast assumes the list sits in a LinearLayout; the same params object is later given
		// to mListIn, so both lists share zero margins.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mList
		.getLayoutParams();
		lp.setMargins(0, 0, 0, 0);
		mList.setLayoutParams(lp);

		View vP = LayoutInflater.from(this).inflate(R.layout.debunk_my_main,
				null);
		mListIn = (XListView) vP.findViewById(R.id.list);
		list.add(vP);
		mListIn.setLayoutParams(lp);
		mListIn.setXListViewListener(this);
		mListIn.setRefreshTime(mSharedPreferences.getString(DEBUNK_IN_LAST_UPDATE_TIME_KEY, ""));
		
		ViewPagerWithviewsAdapter mPagerAdapter = new ViewPagerWithviewsAdapter(
				list);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(0);
		// With only two pages, a limit of 2 keeps both list pages alive when switching tabs.
		mViewPager.setOffscreenPageLimit(2);
		mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.topswitch);
		List<String> tabs = Arrays.asList(getResources().getStringArray(
				R.array.debunk_my));
		mSwitchTitle.setParams(mViewPager, tabs, this);
		mProgressDialog = Utility.createProgressDialog(this);
		mProgressDialog.setCancelable(true);
		// The dialog starts hidden; loadData and loadParticipateData show it, and handler messages
		// dismiss it.
		mProgressDialog.dismiss();

	}

	private void initData() {
		mRcOwner = new PageInfo();
		// Both tabs start at page 1 with 10 items per page, the same values onRefresh restores.
		mRcOwner.setPageSize(10);
		mRcOwner.setCurrentPage(1);
		mRcParticipate = new PageInfo();
		mRcParticipate.setPageSize(10);
		mRcParticipate.setCurrentPage(1);
		mListAdapter = new DebunkListAdapter(this, mListData, this,true);
		mList.setAdapter(mListAdapter);
		mListInAdapter = new DebunkListAdapter(this, mListInData, this,true);
		mListIn.setAdapter(mListInAdapter);
		// With no token, no request is sent; the first tab loads once the login broadcast reaches
		// onLoginSuccess.
		if(TextUtils.isEmpty(AppConfig.getInstance(this).getAtlToken())){
			gotoLogin();
		}else{
		loadData();
		}
	}

	private void loadData() {
		// Without a network the method only shows a toast, so the progress dialog is never shown.
		if (!Utility.isNetworkAvailable(this)) {
			Toast.makeText(this, getString(R.string.network_not_connected),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (mProgressDialog != null) {
			mProgressDialog.show();
		}
		// Only the first tab is requested here; the second waits for pageChange.
		getDebunkMyOwner(false);
	}

	private void loadParticipateData() {
		if (!Utility.isNetworkAvailable(this)) {
			Toast.makeText(this, getString(R.string.network_not_connected),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (mProgressDialog != null) {
			mProgressDialog.show();
		}
		getDebunkMyParticipate(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initBroadcast, which onCreate always calls.
		if (mRefreshReceiver != null)
			unregisterReceiver(mRefreshReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the title closes the screen.
		case R.id.label_center:
			finish();
			break;
		// Only the first tab's footer reaches this case, because addFooterLoadMore registers this
		// activity as its listener; the second tab's footer has its own listener.
		case R.id.load_more:
			mFooterText.setVisibility(View.GONE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
			getDebunkMyOwner(true);
			break;
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive while isStop() reports true are dropped without touching views.
			if (isStop()) {
				return;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			// Codes 1 and 2 stop refreshing on both lists, since the failing tab is not known
			// here; a non-null obj shows its text, or a generic failure text when that text is
			// empty.
			case 1:
			case 2:
				mProgressDialog.dismiss();
				mProgressDialog.cancel();
				mList.stopRefresh();
				mListIn.stopRefresh();
				if (msg.obj != null) {
					if (TextUtils.isEmpty(msg.obj.toString())) {
						Toast.makeText(DebunkMyActivity.this,
								getString(R.string.data_load_faild),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(DebunkMyActivity.this,
								msg.obj.toString(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// Code 71 replaces a list (isLoadMore false); arg1 picks the tab, matching the 0 or 1
			// each request method passes to DebunkListTask.
			case 71:
				mProgressDialog.dismiss();
				switch (msg.arg1) {
				case 0:
					if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
						onLoad();
						ArrayList<DebunkData> mListTemp = (ArrayList<DebunkData>) msg.obj;
						updateList(mListTemp, false);
					}
					
					break;
				case 1:
					if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
						onLoadP();
						ArrayList<DebunkData> mListTemp = (ArrayList<DebunkData>) msg.obj;
						updateListP(mListTemp, false);
					}
					break;
				default:
					break;
				}

				break;
			// Code 88 appends to a list and leaves the pull-to-refresh state alone.
			case 88:
				mProgressDialog.dismiss();
				switch (msg.arg1) {
				case 0:
					if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
						ArrayList<DebunkData> mListTemp = (ArrayList<DebunkData>) msg.obj;
						updateList(mListTemp, true);
					}
					break;
				case 1:
					if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
						ArrayList<DebunkData> mListTemp = (ArrayList<DebunkData>) msg.obj;
						updateListP(mListTemp, true);
					}
					break;
				default:
					break;
				}
				break;

			// Code 89 carries the tab's new PageInfo, which decides whether the load-more footer
			// is shown or removed.
			case 89:
				if (msg.obj != null) {
					switch (msg.arg1) {
					case 0:
						if (msg.obj instanceof PageInfo) {
							mRcOwner = (PageInfo) msg.obj;
							showFooterView();
						}
						break;
					case 1:
						if (msg.obj instanceof PageInfo) {
							mRcParticipate = (PageInfo) msg.obj;
							showFooterViewP();
						}
						break;
					default:
						break;
					}
				}
				break;
			// Code 63 shows the not-logged-in text and opens the login dialog.
			case 63:
				mProgressDialog.dismiss();
				Toast.makeText(DebunkMyActivity.this,
						getString(R.string.debunk_not_login_my),
						Toast.LENGTH_SHORT).show();
				gotoLogin();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void pageChange(int position) {
		switch (position) {
		case 1:
			// The second tab is fetched only while its list is empty, so switching back to it does
			// not refetch; page 0 needs nothing here.
			if (mListInData != null && mListInData.size() == 0) {
				if (Utility.isNetworkAvailable(this)) {
					loadParticipateData();
				}
			}
			break;

		default:
			break;
		}
	}

	private void updateList(ArrayList<DebunkData> mListTemp, boolean isLoadMore) {
		// The timestamp is stored even when mListTemp is null; its pattern comes from a string
		// resource.
		SimpleDateFormat format = new SimpleDateFormat(getString(R.string.time_fortmat));
		mEditor.putString(DEBUNK_MY_LAST_UPDATE_TIME_KEY, format.format(new Date()));
		mEditor.commit();
		if (mListTemp != null) {
			// Example: with 10 items shown, a load more of 10 gives 20, while a refresh clears
			// first and leaves exactly the 10 new ones.
			if (isLoadMore) {
				mListData.addAll(mListTemp);
				mListAdapter.resetData(mListData);
			} else {
				mListData.clear();
				mListData.addAll(mListTemp);
				mListAdapter.resetData(mListData);
			}
		}
	}

	private void updateListP(ArrayList<DebunkData> mListTemp, boolean isLoadMore) {
		SimpleDateFormat format = new SimpleDateFormat(getString(R.string.time_fortmat));
		mEditor.putString(DEBUNK_IN_LAST_UPDATE_TIME_KEY, format.format(new Date()));
		mEditor.commit();
		if (mListTemp != null) {
			if (isLoadMore) {
				mListInData.addAll(mListTemp);
				mListInAdapter.resetData(mListInData);
			} else {
				mListInData.clear();
				mListInData.addAll(mListTemp);
				mListInAdapter.resetData(mListInData);
			}

		}
	}

	private void showFooterView() {
		// A count of zero means the footer was never added or was removed by hideFooterView;
		// either way a new footer is inflated and replaces mFooterView.
		if (mList.getFooterViewsCount() == 0) {
			addFooterLoadMore();
		}
		// Example: 3 total pages and current page 1 shows the footer with its text and hides the
		// spinner; at current page 3 the footer is removed.
		if (mRcOwner.getTotalPages() > mRcOwner.getCurrentPage()) {
			mFooterView.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterText.setVisibility(View.VISIBLE);
		} else {
			hideFooterView();
		}
	}

	private void hideFooterView() {
		try {
			// Any failure while removing the footer is logged and ignored.
			mList.removeFooterView(mFooterView);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

	}

	private void addFooterLoadMore() {
		mFooterView = getLayoutInflater().inflate(
				R.layout.lottery_result_load_more_footer, null);
		mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
		mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
		mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
		mList.addFooterView(mFooterView);
	}

	private void showFooterViewP() {
		if (mListIn.getFooterViewsCount() == 0) {
			addFooterLoadMoreP();
		}
		if (mRcParticipate.getTotalPages() > mRcParticipate.getCurrentPage()) {
			mFooterViewP.setVisibility(View.VISIBLE);
			mFooterProgressBarP.setVisibility(View.GONE);
			mFooterTextP.setVisibility(View.VISIBLE);
		} else {
			hideFooterViewP();
		}
	}

	private void hideFooterViewP() {
		try {
			mListIn.removeFooterView(mFooterViewP);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

	}

	private void addFooterLoadMoreP() {
		mFooterViewP = getLayoutInflater().inflate(
				R.layout.lottery_result_load_more_footer, null);
		mFooterProgressBarP = mFooterViewP.findViewById(R.id.footer_progressbar);
		mFooterTextP = (TextView) mFooterViewP.findViewById(R.id.load_more_txt);
		// A separate listener lets this footer's tap request the second tab instead of going
		// through onClick.
		mFooterViewP.findViewById(R.id.load_more).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mFooterTextP.setVisibility(View.GONE);
						mFooterProgressBarP.setVisibility(View.VISIBLE);
						getDebunkMyParticipate(true);
					}
				});
		mListIn.addFooterView(mFooterViewP);
	}

	private void getDebunkMyOwner(boolean isLoadMore) {
		// A tap or refresh that arrives while a request is running is ignored, not queued.
		if (mDoDebunkOwnerThread != null && mDoDebunkOwnerThread.isRunning()) {
			return;
		}
		// A finished task gets onFinished before being replaced.
		if (mDoDebunkOwnerThread != null && !mDoDebunkOwnerThread.isRunning()) {
			mDoDebunkOwnerThread.onFinished();
			mDoDebunkOwnerThread = null;
		}
		String httpHeads = AppConfig.getInstance(this).getQueryFeedbackListUrl();
		String curpage = "1";
		if (isLoadMore) {
			// Example: current page 2 requests page "3"; a refresh always requests page "1".
			curpage = mRcOwner.getCurrentPage() + 1 + "";
		}
		mDoDebunkOwnerThread = new DebunkListTask(this, mHandler, httpHeads,
				isLoadMore, 0, -1, curpage, mRcOwner.getPageSize() + "",
				"53");
		mDoDebunkOwnerThread.execute();
	}

	private void getDebunkMyParticipate(boolean isLoadMore) {
		if (mDoDebunkParticipateThread != null
				&& mDoDebunkParticipateThread.isRunning()) {
			return;
		}
		if (mDoDebunkParticipateThread != null
				&& !mDoDebunkParticipateThread.isRunning()) {
			mDoDebunkParticipateThread.onFinished();
			mDoDebunkParticipateThread = null;
		}
		String httpHeads = AppConfig.getInstance(this).getQueryFeedbackListUrl();
		String curpage = "1";
		if (isLoadMore) {
			curpage = mRcParticipate.getCurrentPage() + 1 + "";
		}
		mDoDebunkParticipateThread = new DebunkListTask(this, mHandler,
				httpHeads, isLoadMore, 1, -1, curpage, mRcParticipate.getPageSize() + "",
				"55");
		mDoDebunkParticipateThread.execute();
	}

	private void gotoLogin() {
		// The builder is made once; each later call creates and shows a new dialog from it.
		if (mDialog == null) {
			mDialog = new TwoButtonDialog.Builder(this);
			mDialog.setTitle(R.string.debunk_not_login_my);
			mDialog.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			mDialog.setPositiveButton(R.string.login,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent();
							intent.setClass(DebunkMyActivity.this,
									LoginActivity.class);
							// NEW_TASK is set on the intent that starts LoginActivity.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					});
			mDialog.create().show();
		} else {
			mDialog.create().show();
		}
	}

	private void initBroadcast() {

		mRefreshReceiver = new LoginReceiver(this);
		// 注册广播
		IntentFilter filter = new IntentFilter();
		// Only broadcasts with this exact action reach onLoginSuccess.
		filter.addAction("com.lormevio.lottery.loginsuccess");
		registerReceiver(mRefreshReceiver, filter);

	}

	@Override
	public void onLoginSuccess() {
		// After a login, only the first tab is reloaded, with the progress dialog.
		loadData();
	}

	@Override
	public void onMsgBack(int position, DebunkData data) {
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh resets only the visible tab to page 1 and size 10, and unlike loadData
		// it skips the network check and the progress dialog.
		switch (mViewPager.getCurrentItem()) {
		case 0:
			mRcOwner = new PageInfo();
			mRcOwner.setPageSize(10);
			mRcOwner.setCurrentPage(1);
			getDebunkMyOwner(false);
			break;
		case 1:
			mRcParticipate = new PageInfo();
			mRcParticipate.setPageSize(10);
			mRcParticipate.setCurrentPage(1);
			getDebunkMyParticipate(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Stops the header animation and shows the time stored in preferences for the first tab.
	 */
	private void onLoad() {
		if (mList != null) {
			mList.stopRefresh();
			mList.setRefreshTime(mSharedPreferences.getString(DEBUNK_MY_LAST_UPDATE_TIME_KEY, ""));

		}
	}

	/**
	 * Same as onLoad, for the second tab's list and key.
	 */
	private void onLoadP() {
		if (mListIn != null) {
			mListIn.stopRefresh();
			mListIn.setRefreshTime(mSharedPreferences.getString(DEBUNK_IN_LAST_UPDATE_TIME_KEY, ""));
		}
	}

}
