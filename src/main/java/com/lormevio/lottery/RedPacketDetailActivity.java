/*
 * Shows the usage records of a single red packet in a pull-to-refresh list that can be paged with
 * a "load more" footer. onCreate sets up the views and adapter, then reads the packet id from the
 * intent and starts the first load if the network is up. loadData builds a page URL from the
 * paging state in mRc and starts a RedPacketDetailRequest thread. That thread reports back through
 * mHandler by message code: one code replaces the list, one appends a page, one stores new paging
 * info, and others show an error toast. Each successful load saves the current time in
 * preferences, which the list header shows as its last refresh time.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormevio.adapters.RedPacketDettailAdapter;
import com.lormevio.data.PageInfo;
import com.lormevio.net.RedPacketDetailRequest;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RedPacketDetailActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	
	private static final boolean DEBUG = false;
	private static final String TAG = RedPacketDetailActivity.class
			.getSimpleName();
	private static String mHongBaoId;
	
	public static final String HB_ID = "HB_ID";
	
	private static final String LAST_UPDATE_TIME_KEY = "HDETAIL_LAST_UPDATE_TIME_KEY";
	
	private static final int NO_RECODE_CODE = 1000;

	private XListView mList;
	private PageInfo mRc = new PageInfo();
	private RedPacketDetailRequest mGetRedPacketThread;
	

	private SharedPreferences.Editor mEditor;
	private SharedPreferences mSharedPreferences;
	
	private RedPacketDettailAdapter mAdapter;

	private ArrayList<RedPacketDetailRequest.RedPacketDetail> mData = new ArrayList<RedPacketDetailRequest.RedPacketDetail>();

	private View mFooterView;
	private View mFooterProgressBar;
	private View mNullData;
	private TextView mNullDataHint;
	private TextView mFooterText;

	/**
	 * Receives results posted by the request thread on the main thread, and drops them once the
	 * activity is stopped so no view is touched after that.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (isStop()) {
				return;
			}
			switch (msg.what) {
			
			// Failure code: an empty message falls back to the generic load-failed text, otherwise
			// the text sent with the message is shown.
			case 2:
				if (msg.obj != null) {
					if (TextUtils.isEmpty(msg.obj.toString())) {
						Utility.showToast(RedPacketDetailActivity.this,
								getString(R.string.data_load_faild));
					} else {
						Utility.showToast(RedPacketDetailActivity.this,
								msg.obj.toString());
					}
				}
				onLoad();
				break;

			case 0:// 成功
				onLoad();
				if (msg.obj != null) {
					ArrayList<RedPacketDetailRequest.RedPacketDetail> list = (ArrayList<RedPacketDetailRequest.RedPacketDetail>) msg.obj;
					updateData(list);
				} else {
					Utility.showToast(RedPacketDetailActivity.this,
							getString(R.string.data_load_faild));
				}
				break;

			case 19:// 成功
				onLoad();
				if (msg.obj != null) {
					ArrayList<RedPacketDetailRequest.RedPacketDetail> list = (ArrayList<RedPacketDetailRequest.RedPacketDetail>) msg.obj;
					updateMoreData(list);
				} else {
					showToast(getString(R.string.data_load_faild));
				}
				break;

			// Only stores paging info and does not stop the refresh header, because a list message
			// is expected to do that.
			case 18:
				if (msg.obj != null) {
					updatePageInfo((PageInfo) msg.obj);
				}
				break;
				
			case 63://用户未登录
				onLoad();
				Utility.showToast(RedPacketDetailActivity.this, "请先登录");
				break;
				
			case NO_RECODE_CODE://未查询到该红包的使用明细
				onLoad();
				showToast("没有该红包的使用明细");
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_right, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_right);
		setContentView(R.layout.activity_red_packet_detail);
		initViews();
		initData();
		dealIntent();
	}
	
	private void initViews(){
		mList = (XListView) findViewById(R.id.detail_lsit);
		TextView title = (TextView) findViewById(R.id.label_center);
		title.setText(getString(R.string.hb_use_detail));
		title.setOnClickListener(this);
		mNullData = findViewById(R.id.null_data);
		mNullDataHint = (TextView) findViewById(R.id.null_hint);
		mSharedPreferences = getPreferences(Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
	}
	
	private void initData(){
		mAdapter = new RedPacketDettailAdapter(this, mData);
		mList.setAdapter(mAdapter);
		mList.setRefreshTime(mSharedPreferences.getString(LAST_UPDATE_TIME_KEY, ""));
		mList.setXListViewListener(this);
	}
	
	private void dealIntent(){
		Intent intent = getIntent();
		if (null != intent) {
			mHongBaoId = intent.getStringExtra(HB_ID);
			if (Utility.isNetworkAvailable(this)) {
				mList.setFirstShowHeader(true);
				mList.HandleRefresh();
				loadData(false);
			} else {
				showToast(getString(R.string.network_not_connected));
			}
			
		} else {
			showToast(getString(R.string.data_load_faild));
		}
	}
	
	/**
	 * Starts a request only when none is running, so a refresh or "load more" tap during a load is
	 * dropped rather than queued.
	 */
	private void loadData(boolean is_next_page) {
		if (null == mGetRedPacketThread || !mGetRedPacketThread.isRunning()) {
			if (null != mGetRedPacketThread && mGetRedPacketThread.isInterrupted()) {
				mGetRedPacketThread.interrupt();
				mGetRedPacketThread = null;
			}
			String token = getUrl(is_next_page);
			if (is_next_page) {
				mGetRedPacketThread = new RedPacketDetailRequest(this, mHandler, token, mHongBaoId, is_next_page);
			}else{
				mGetRedPacketThread = new RedPacketDetailRequest(this, mHandler, token, mHongBaoId, is_next_page);
			}
			mGetRedPacketThread.start();
		}
	}
	
	
	/**
	 * Next-page loads ask for the page after the current one (current 2 gives 3), while a refresh
	 * asks for the current page, which onRefresh has just reset.
	 */
	private String getUrl(boolean is_next_page) {
		int pageno = 0;
		if (is_next_page) {
			pageno = mRc.getCurrentPage() + 1;
		} else {
			pageno = mRc.getCurrentPage();
		}
		return AppConfig.getInstance(this).getRedPacketDetailUrl(mHongBaoId,
				pageno, mRc.getPageSize());
	}

	/**
	 * Ends the pull-to-refresh state and reshows the stored last-update time in the header.
	 */
	private void onLoad() {
		mList.stopRefresh();
		mList.HideHeader();
		mList.setRefreshTime(mSharedPreferences.getString(LAST_UPDATE_TIME_KEY, ""));
	}

	private void updatePageInfo(PageInfo rc) {
		mRc = rc;
	}

	/**
	 * Replaces the whole list with a first page, or shows the empty-data hint when the page has no
	 * rows.
	 */
	private void updateData(
			ArrayList<RedPacketDetailRequest.RedPacketDetail> tempData) {
		if (null != tempData) {
			onLoad();
			SimpleDateFormat format = new SimpleDateFormat(
					getString(R.string.time_fortmat));
			// Saves the load time under the shared key so the header can show it on later loads
			// and after a restart.
			mEditor.putString(LAST_UPDATE_TIME_KEY, format.format(new Date()));
			mEditor.commit();
			mData.clear();
			if (null != tempData) {
				mData.addAll(tempData);
			}
			if (tempData != null && tempData.size() > 0) {
				mNullData.setVisibility(View.GONE);
			} else {
				mNullData.setVisibility(View.VISIBLE);
				mNullDataHint.setText("亲，暂时没有红包使用明细");
			}
			mAdapter.resetData(mData);
			showFooterView();
		}
	}

	/**
	 * Appends a further page to the adapter and then rechecks whether more pages remain.
	 */
	private void updateMoreData(
			ArrayList<RedPacketDetailRequest.RedPacketDetail> tempData) {
		onLoad();
		SimpleDateFormat format = new SimpleDateFormat(
				getString(R.string.time_fortmat));
		mEditor.putString(LAST_UPDATE_TIME_KEY, format.format(new Date()));
		mEditor.commit();
		mAdapter.addMore(tempData);
		showFooterView();
	}

	@Override
	public void onRefresh() {
		// Resets paging to a fresh PageInfo so the reload starts again from its default page.
		mRc = new PageInfo();
		loadData(false);
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.load_more:
			// The progress bar replaces the footer text until the page arrives and showFooterView
			// sets them back.
			loadData(true);
			mFooterProgressBar.setVisibility(View.VISIBLE);
			mFooterText.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * The footer is inflated lazily on first use; it stays visible while pages remain (total 5,
	 * current 2) and is removed once the last page is reached (total 2, current 2).
	 */
	private void showFooterView() {
		if (mList.getFooterViewsCount() == 0) {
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
		// Because the footer is removed here, the next showFooterView finds no footer and inflates
		// a new one.
		mList.removeFooterView(mFooterView);
	}

	private void addFooterLoadMore() {
		mFooterView = getLayoutInflater().inflate(
				R.layout.lottery_result_load_more_footer, null);
		mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
		mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
		mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
		mList.addFooterView(mFooterView);
	}
}
