/*
 * Shows a paged list of JifenDetailItem records, plus a button that opens JifenActivity. Opening
 * the screen starts the XListView refresh. onRefresh asks loadData for page 1, and the load-more
 * footer asks for the page after mRc's current one. A JifenDetailThread posts results to mHandler,
 * which replaces the rows on what 0, appends rows on what 19, stores paging info on what 18 and
 * shows a toast on what 1 or 2. mRc is shared by the handler, loadData and showFooterView, so the
 * footer and the next page number follow whichever PageInfo arrived last.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormevio.adapters.JifenDetailAdapter;
import com.lormevio.data.JifenDetailItem;
import com.lormevio.data.PageInfo;
import com.lormevio.net.JifenDetailThread;
import com.lormevio.ui.XListView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class JifenDetailActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private static final String TAG = "JifenDetailActivity";
	private static final boolean DEBUG = false;

	private XListView mList;
	private JifenDetailAdapter mAdapter;
	private ArrayList<JifenDetailItem> mData;
	
	private JifenDetailThread mJifenDetailThread;
	
	private TextView mFooterText;
	private View mFooterProgressBar;
	private View mFooterView;
	private PageInfo mRc;
	private SharedPreferences.Editor mEditor;

	public static final String ACTION_UPDATE_JIFEN = "ACTION_UPDATE_JIFEN";
	
	private SharedPreferences mSharedPreferences;
	private static final String PREFS_NAME = "Userinfo";
	private static final String LAST_UPDATE_TIME_KEY = "Jcda_lastupdatetime";

	/**
	 * The data list and an empty PageInfo exist before onCreate, so the adapter built in initView
	 * and any early handler message have objects to use.
	 */
	public JifenDetailActivity() {
		super();
		mData = new ArrayList<JifenDetailItem>();
		mRc = new PageInfo();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_jifen_detail);
		initView();

	}

	private void initView() {
		mList = (XListView) findViewById(R.id.jflist);
		TextView buyJifen = (TextView) findViewById(R.id.label_right);
		buyJifen.setText(getString(R.string.jifen_buy_action));
		buyJifen.setOnClickListener(this);
		buyJifen.setVisibility(View.VISIBLE);
		// One editor is kept for the whole activity and reused by both load paths; commit writes
		// each timestamp before returning.
		mSharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);  
        mEditor = mSharedPreferences.edit(); 

		mAdapter = new JifenDetailAdapter(this, mData);
		mList.setAdapter(mAdapter);
		mList.setXListViewListener(this);
		mList.setNoDataImg(R.drawable.emptydata);
		TextView label_center = (TextView) findViewById(R.id.label_center);
		label_center.setText(getString(R.string.jifen_detail));
		label_center.setOnClickListener(this);
		// Shows the time of the last successful load from an earlier visit, or an empty label if
		// no time was ever saved.
		mList.setRefreshTime(mSharedPreferences.getString(LAST_UPDATE_TIME_KEY, ""));
		// Without a network the refresh header is hidden and no request starts, so the list stays
		// empty until a later refresh.
		if (Utility.isNetworkAvailable(getApplicationContext())) {
			mList.setFirstShowHeader(true);
			mList.HandleRefresh();
		} else {
			mList.HideHeader();
			showToast(getString(R.string.network_not_connected));
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.label_right:
			gotoBuyJifenPage();
			break;
		// While the next page is requested, the footer's text is swapped for its spinner.
		case R.id.load_more:
			mFooterText.setVisibility(View.GONE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
			loadData(true);
			break;
		default:
			break;

		}

	}

	private void gotoBuyJifenPage() {
		Intent intent = new Intent(this, JifenActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// first page loaded
			case 0: {
				hideLoadingProgress();
				mList.stopRefresh();
				ArrayList<JifenDetailItem> data = (ArrayList<JifenDetailItem>) msg.obj;
				updateList(data);
				break;
			}

			// request failed
			case 1:
			// A footer exists only after a successful load, so the null check keeps a first-page
			// failure from touching footer views. A blank message or the literal text "null" is
			// replaced with the generic request error, and a null obj shows no toast.
			case 2:
				hideLoadingProgress();
				mList.stopRefresh();
				if (mFooterView != null) {
					mFooterProgressBar.setVisibility(View.GONE);
					mFooterText.setVisibility(View.VISIBLE);
				}
				if (msg.obj != null) {
					if (TextUtils.isEmpty(msg.obj.toString())
							|| "null".equals(msg.obj.toString())) {
						showToast(getString(R.string.exception_request_data));
					} else {
						showToast(msg.obj.toString());
					}
				}
				break;
			// next page loaded
			case 19: {
				hideLoadingProgress();
				ArrayList<JifenDetailItem> data = (ArrayList<JifenDetailItem>) msg.obj;
				loadMoreReuslt(data);
				break;
			}
			// paging info
			case 18: {
				// Paging info is only stored here; showFooterView reads it when the page data
				// arrives.
				mRc = (PageInfo) msg.obj;
				break;
			}

			default:
				break;
			}

		}

	};

	private void loadData(boolean loadMore) {
		if (Utility.isNetworkAvailable(this)) {
			showLoadingProgress();
			// A running request is interrupted and replaced, so only the newest thread keeps
			// posting. If the previous thread reports being interrupted, no new request starts.
			if (mJifenDetailThread == null || !mJifenDetailThread.isInterrupted()) {

				if (mJifenDetailThread != null && mJifenDetailThread.isRunning()) {
					mJifenDetailThread.interrupt();
				}
				mJifenDetailThread = null;
				String userId = AppConfig.getInstance(this).getQueryMyPointsUrl();
				// Example: with mRc at page 2, a load-more asks for page 3, while a refresh always
				// asks for page 1.
				if (loadMore) {
					mJifenDetailThread = new JifenDetailThread(this,
							mHandler, userId, mRc.getCurrentPage() + 1, loadMore);
				} else {
					mJifenDetailThread = new JifenDetailThread(this,mHandler, userId,
							1, loadMore);
				}
				mJifenDetailThread.start();
			}
		} else {
			showToast(getString(R.string.network_not_connected));
		}
	}

	private void loadMoreReuslt(ArrayList<JifenDetailItem> data) {
		SimpleDateFormat format = new SimpleDateFormat(
				getString(R.string.time_fortmat),
				Locale.CHINA);
		mAdapter.addMore(data);
		showFooterView();
		mEditor.putString(LAST_UPDATE_TIME_KEY, format.format(new Date()));
		mEditor.commit();
	}

	/**
	 * Replaces the rows with the first page and records the load time. When data is null the
	 * backing list is emptied, but the adapter is not reset and the footer is left as it was.
	 */
	private void updateList(ArrayList<JifenDetailItem> data) {
		SimpleDateFormat format = new SimpleDateFormat(
				getString(R.string.time_fortmat),
				Locale.CHINA);
		
		mEditor.putString(LAST_UPDATE_TIME_KEY, format.format(new Date()));
		mEditor.commit();
		mData.clear();
		if(data != null){
			mData.addAll(data);
			mAdapter.resetData(mData);
			showFooterView();
		}
		
	}
	
	/**
	 * Example: with 5 total pages at current page 2, the footer shows its load-more text; at page
	 * 5 of 5 it is removed. After removal the footer count is 0 again, so the next call inflates a
	 * new footer.
	 */
	private void showFooterView() {
		if (mList.getFooterViewsCount() == 0){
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
		mList.removeFooterView(mFooterView);
	}

	private void addFooterLoadMore() {
		mFooterView = getLayoutInflater().inflate(
				R.layout.lottery_result_load_more_footer, mList, false);
		mFooterProgressBar = mFooterView
				.findViewById(R.id.footer_progressbar);
		mFooterText = (TextView) mFooterView
				.findViewById(R.id.load_more_txt);
		mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
		mList.addFooterView(mFooterView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		loadData(false);
	}

	@Override
	public void onLoadMore() {
		
	}
	
	/**
	 * Stops the refresh animation and reloads the saved time into the refresh label.
	 */
	private void onLoad() {
		if (mList != null) {
			mList.stopRefresh();
			mList.setRefreshTime(mSharedPreferences.getString(LAST_UPDATE_TIME_KEY, ""));
		}
	}

}
