/*
 * Shows a paged list of debunk entries, optionally filtered by a type passed in the launching
 * intent, and lets the user post new entries, follow up on one, and like or unlike one. Startup
 * reads the intent, registers a login-success receiver, wires the views, preloads the local cache
 * for the unfiltered list, and then asks the network for page 1. Background tasks post results to
 * mHandler, whose message codes either replace or append list data, set footer visibility from the
 * returned PageInfo, or show toasts. mRc holds the paging state shared by requests and the footer.
 * Write actions check for a login token first and otherwise show a login prompt.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.DebunkListAdapter;
import com.lormevio.data.DebunkData;
import com.lormevio.data.PageInfo;
import com.lormevio.database.DebunkControl;
import com.lormevio.net.DebunkListTask;
import com.lormevio.net.DebunkPublishThread;
import com.lormevio.receiver.LoginReceiver;
import com.lormevio.ui.CustomInputView;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.ui.XListView;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DebunkListActivity extends BaseActivity implements View.OnClickListener, DebunkListAdapter.DebunkCallBack, LoginReceiver.OnLoginCallBack, CustomInputView.OnButtonClickListener, XListView.IXListViewListener {

	/**
	 * Backing list shared with the adapter; updateList changes it in place and then hands it back
	 * to the adapter with resetData.
	 */
	private ArrayList<DebunkData> mListData = new ArrayList<DebunkData>();
	/**
	 * Type filter read from the DEBUNK_TAG extra, or -1 when none is given. Only -1 preloads the
	 * local cache and saves results back to it.
	 */
	private int mQtype = -1;
	private XListView mList;
	private View mFooterProgressBar;
	private TextView mFooterText;
	private View mFooterView;
	/**
	 * Paging state: reset to page 1 with size 10 before each refresh, and replaced by the PageInfo
	 * posted with message 89. Load-more therefore asks for the page after the one the last
	 * response reported.
	 */
	private PageInfo mRc;
	private DebunkListAdapter mListAdapter;
	private LoginReceiver mRefreshReceiver;
	private DebunkControl mDebunkControl;
	private static final boolean DEBUG = false;
	private static final String DEBUNK_LAST_UPDATE_TIME_KEY = "DEBUNK_LAST_UPDATE_TIME_KEY";
	private static final String PREFS_NAME = "Userinfo";
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	private String mTitle;
	/**
	 * Checked in onResume; while it is true, each return to this screen starts a page-1 reload.
	 */
	public static boolean sFlagContentChanged = false;
	private static final String TAG = "DebunkListActivity";
	private CustomInputView mInputView;
	private DebunkListTask mDoDebunkThread;// 请求辟谣列表接口
	ProgressDialog mProgressDialog;
	private DebunkPublishThread mDoToastThread;// 执行发表辟谣和追辟谣等Task
	private DebunkData mCallBackChanged;
	/**
	 * Built once on first use and reused; each gotoLogin call creates and shows a new dialog from
	 * it.
	 */
	private PopTextDialog.Builder mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debunk_list);
		// Must run before initView, which picks the title from mTitle, and before initData, which
		// uses mQtype to decide on the cache preload.
		dealIntent(getIntent());
		initBroadcast();
		initView();
		initData();
	}

	// 初始化广播接收者对象
	private void initBroadcast() {
		// Receives this activity as its OnLoginCallBack; the registration is undone in onDestroy.
		mRefreshReceiver = new LoginReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lormevio.lottery.loginsuccess");
		registerReceiver(mRefreshReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRefreshReceiver != null) {
			unregisterReceiver(mRefreshReceiver);
		}
	}

	public static final String DEBUNK_TAG = "DEBUNK_TAG";
	public static final String DEBUNK_TAG_NAME = "DEBUNK_TAG_NAME";

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		dealIntent(intent);
	}

	protected void onResume() {
		super.onResume();
		// If the load started by initData is still running, the running-task guard in
		// getDebunkList makes this call do nothing.
		if (sFlagContentChanged) {
			mRc = new PageInfo();
			mRc.setPageSize(10);
			mRc.setCurrentPage(1);
			getDebunkList(false);
		}
	}

	private void dealIntent(Intent intent) {
		if (intent != null) {
			mQtype = intent.getIntExtra(DEBUNK_TAG, -1);
			mTitle = intent.getStringExtra(DEBUNK_TAG_NAME);
			// Once the extras are removed, reading this same Intent again yields -1 and null.
			intent.removeExtra(DEBUNK_TAG);
			intent.removeExtra(DEBUNK_TAG_NAME);
		}
	}

	private void initView() {
		mList = (XListView) findViewById(R.id.taglist);
		mList.setXListViewListener(this);
		findViewById(R.id.play_tone).setOnClickListener(this);
		TextView v = (TextView) findViewById(R.id.label_center);
		v.setOnClickListener(this);
		if (TextUtils.isEmpty(mTitle)) {
			v.setText(getString(R.string.debunk_title));
		} else {
			v.setText(mTitle);
		}
		mInputView = (CustomInputView) findViewById(R.id.inputview);
		mInputView.setOnButtonClickListener(this);
		// Cancelable, so the user can dismiss it while a request is still pending.
		mProgressDialog = Utility.createProgressDialog(this);
		mProgressDialog.setCancelable(true);

		ImageView viewAdd = (ImageView) findViewById(R.id.play_tone);
		viewAdd.setVisibility(View.VISIBLE);
		viewAdd.setBackgroundResource(R.drawable.top_click_selector);
		viewAdd.setImageResource(R.drawable.debunk_me);
		viewAdd.setOnClickListener(this);
	}

	private void updateList(ArrayList<DebunkData> list, boolean isMore, int qtype) {
		// The timestamp is stored on every list response, even an empty one. Case 71 calls onLoad
		// before this, so the refresh header shows the time saved by the previous response.
		SimpleDateFormat df = new SimpleDateFormat(getString(R.string.time_fortmat));
		mEditor.putString(DEBUNK_LAST_UPDATE_TIME_KEY, df.format(new Date()));
		mEditor.commit();
		if (list != null) {
			// An empty page leaves the shown data untouched and only shows a toast.
			if (list.size() == 0) {
				Toast.makeText(this, getString(R.string.debunk_data_empty), Toast.LENGTH_SHORT).show();
			} else {
				if (isMore) {// 加载更多
					mListData.addAll(list);
					mListAdapter.resetData(mListData);
					// Appended pages go to the cache with flag false; the refresh branch below
					// passes true.
					if (-1 == qtype)
						mDebunkControl.saveList(list, false);
				} else {// 刷新
					mListData.clear();
					mListData.addAll(list);
					mListAdapter.resetData(mListData);
					if (-1 == qtype)
						mDebunkControl.saveList(list, true);
				}
			}
		}
	}

	/**
	 * Stops the pull-to-refresh indicator. It is called on refresh success and on failure, but not
	 * after a load-more page.
	 */
	private void onLoad() {
		if (mList != null) {
			mList.stopRefresh();
			mList.setRefreshTime(mSharedPreferences.getString(DEBUNK_LAST_UPDATE_TIME_KEY, ""));
		}
	}

	private void initData() {
		// mEditor has to exist before any response reaches updateList; that holds because this
		// runs in onCreate before the first request starts.
		mSharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		mList.setRefreshTime(mSharedPreferences.getString(DEBUNK_LAST_UPDATE_TIME_KEY, ""));
		mRc = new PageInfo();
		mRc.setPageSize(10);
		mRc.setCurrentPage(1);
		mDebunkControl = DebunkControl.getInstance(this);
		ArrayList<DebunkData> list = mDebunkControl.getCachedList();
		// The cached list is preloaded only when no type was passed in.
		if (list != null && mQtype == -1) {
			mListData.clear();
			mListData.addAll(list);
		}
		mListAdapter = new DebunkListAdapter(this, mListData, this, false);
		mList.setAdapter(mListAdapter);
		// When offline, only the cached entries are shown (unfiltered list only), and no request
		// is made.
		if (!Utility.isNetworkAvailable(this)) {
			Toast.makeText(this, getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
			mProgressDialog.dismiss();
		} else {
			getDebunkList(false);
		}
	}

	private void getDebunkList(boolean isMore) {
		// Only one list request may run at a time. A finished task is released with onFinished
		// before a new one is created.
		if (mDoDebunkThread != null && mDoDebunkThread.isRunning()) {
			return;
		}
		if (null != mDoDebunkThread && !mDoDebunkThread.isRunning()) {
			mDoDebunkThread.onFinished();
			mDoDebunkThread = null;
		}
		String uid = AppConfig.getInstance(this).getQueryFeedbackListUrl();
		String pageindex = "1";
		// Refresh always asks for page "1". Load-more adds one to the last reported page, e.g.
		// current page 2 gives "3". mRc itself is not advanced here; it changes only when message
		// 89 arrives.
		if (isMore) {
			int mNextPage = mRc.getCurrentPage() + 1;
			pageindex = mNextPage + "";
		}
		mDoDebunkThread = new DebunkListTask(this, mHandler, uid, isMore, -1, mQtype, pageindex, mRc.getPageSize() + "", null);
		mDoDebunkThread.execute();
	}

	private void showFooterView() {
		// The footer is inflated the first time it is needed. After hideFooterView removes it, the
		// count is 0 again, so the next call inflates a fresh one.
		if (mList.getFooterViewsCount() == 0) {
			addFooterLoadMore();
		}
		// 判断是否已经显示完所有的数据,完成后隐藏更多按钮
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
		mFooterView = getLayoutInflater().inflate(R.layout.lottery_result_load_more_footer, null);
		mFooterProgressBar = mFooterView.findViewById(R.id.footer_progressbar);
		mFooterText = (TextView) mFooterView.findViewById(R.id.load_more_txt);
		mFooterView.findViewById(R.id.load_more).setOnClickListener(this);
		mList.addFooterView(mFooterView);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.play_tone:
			Intent intent = new Intent();
			intent.setClass(DebunkListActivity.this, DebunkMyActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.load_more:
			// The text is swapped for the progress bar while the page loads; showFooterView
			// restores the text when message 89 arrives.
			mFooterText.setVisibility(View.GONE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
			getDebunkList(true);
			break;
		}
	}

	private void submitMessage() {
		String debunkContent = mInputView.getText().trim();
		// The checks run in order: empty input, then missing login token, then length over 1000
		// characters, then no network. Type 1 means a new post.
		if (TextUtils.isEmpty(debunkContent.trim())) {
			Toast.makeText(this, getString(R.string.debunk_toast_hint), Toast.LENGTH_SHORT).show();
		} else {
			String token = AppConfig.getInstance(this).getAtlToken();
			if (TextUtils.isEmpty(token)) {// 先登录
				gotoLogin();
			} else if (debunkContent.length() > 1000) {
				Toast.makeText(this, getString(R.string.debunk_toast_maxsize) + "1000字符", Toast.LENGTH_SHORT).show();
			} else {
				Utility.hideSoftInput(this, mInputView.getInputView());
				if (Utility.isNetworkAvailable(this)) {
					mProgressDialog.show();
					mProgressDialog.setTitle(getString(R.string.debunk_fb_toast));
					publishDebunkWithToken(debunkContent, 1);
				} else {
					Toast.makeText(this, getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void publishDebunkWithToken(String debunkContent, int type) {
		// Empty content is rejected only for type 1; types 2 and 3 pass an item id instead of
		// text.
		if (TextUtils.isEmpty(debunkContent) && type == 1) {
			return;
		}
		// Same single-task rule as getDebunkList, but for publish, follow-up and like requests.
		if (mDoToastThread != null && mDoToastThread.isRunning()) {
			return;
		}
		if (null != mDoToastThread && !mDoToastThread.isRunning()) {
			mDoToastThread.onFinished();
			mDoToastThread = null;
		}
		String authToken = AppConfig.getInstance(this).getFeedbackUrl();
		mDoToastThread = new DebunkPublishThread(this, mHandler, authToken, debunkContent, type, null);
		mDoToastThread.execute();
	}

	public void onMsgBack(int type, DebunkData data) {
		String token = AppConfig.getInstance(this).getAtlToken();
		if (TextUtils.isEmpty(token)) {// 先登录
			gotoLogin();
		} else {
			// Stored before the request so that the handler's cases 11 and 21 change this same
			// object.
			mCallBackChanged = data;
			switch (type) {
			case 2: {// 追辟谣
				mProgressDialog.show();
				publishDebunkWithToken(data.getId(), 2);
				break;
			}
			// Type 3 is sent for both like and unlike; the reply code, 11 or 21, decides which
			// update the handler applies.
			case 3: {// 点赞，取消赞
				mProgressDialog.show();
				publishDebunkWithToken(data.getId(), 3);
				break;
			}
			}
		}
	}

	private void gotoLogin() {
		if (mDialog == null) {
			mDialog = new PopTextDialog.Builder(this);
			mDialog.setTitle("温馨提示").setShowClose(true);
			mDialog.setMessage(getString(R.string.debunk_gotologin));
			mDialog.setPositiveButton(getString(R.string.login), new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent = new Intent();
					intent.setClass(DebunkListActivity.this, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
			mDialog.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		PopTextDialog dialog = mDialog.create();
		dialog.show();
	}

	public void onLoginSuccess() {
		// Reloads page 1 after a login broadcast so the list reflects the signed-in user.
		getDebunkList(false);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive while isStop() is true are dropped entirely, including the
			// progress-dialog dismissal.
			if (!isStop()) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 88: {// 加载更多成功
					mProgressDialog.dismiss();
					if (null != msg.obj && msg.obj instanceof ArrayList<?>) {
						@SuppressWarnings("unchecked")
						ArrayList<DebunkData> list = (ArrayList<DebunkData>) msg.obj;
						// arg2 is read as the request's type; updateList uses it to decide whether
						// to write to the cache.
						int qtype = msg.arg2;
						updateList(list, true, qtype);
					}
					break;
				}
				case 71: {// 刷新成功
					mProgressDialog.dismiss();
					onLoad();
					if (null != msg.obj && msg.obj instanceof ArrayList<?>) {
						@SuppressWarnings("unchecked")
						ArrayList<DebunkData> list = (ArrayList<DebunkData>) msg.obj;
						int qtype = msg.arg2;
						updateList(list, false, qtype);
					}
					break;
				}
				case 1:// 加载失败
					mProgressDialog.dismiss();
					onLoad();
					// A null payload shows no toast. An empty string shows the generic failure
					// text; any other text is shown as it is.
					if (null != msg.obj) {
						if (TextUtils.isEmpty(msg.obj.toString())) {
							Toast.makeText(DebunkListActivity.this, getString(R.string.data_load_faild), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(DebunkListActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				// Comes separately from the list messages; it replaces mRc and refreshes footer
				// visibility.
				case 89:// 每次刷新辟谣数据后返回的pageinfo对象
					if (null != msg.obj && msg.obj instanceof PageInfo) {
						mRc = (PageInfo) msg.obj;
						showFooterView();
					}
					break;
				case 0: {// 发表辟谣
					mProgressDialog.dismiss();
					Toast.makeText(DebunkListActivity.this, getString(R.string.debunk_toast_success), Toast.LENGTH_SHORT).show();
					if (mInputView != null)
						mInputView.setText("");
					break;
				}
				case 11: {// 点赞
					mProgressDialog.dismiss();
					Toast.makeText(DebunkListActivity.this, getString(R.string.debunk_toast_zansuccess), Toast.LENGTH_SHORT).show();
					if (null != mCallBackChanged) {
						mCallBackChanged.setPraised(true);
						// The count is kept as a string, e.g. "12" becomes "13". The cached copy
						// is updated as well as the adapter row.
						mCallBackChanged.setPraiseCount((Integer.valueOf(mCallBackChanged.getPraiseCount()) + 1) + "");
						mListAdapter.updateItem(mCallBackChanged);
						mDebunkControl.updateDebunk(mCallBackChanged);
					}
					break;
				}
				case 21: {// 取消点赞
					mProgressDialog.dismiss();
					Toast.makeText(DebunkListActivity.this, getString(R.string.debunk_toast_dismiss_success), Toast.LENGTH_SHORT).show();
					if (null != mCallBackChanged) {
						mCallBackChanged.setPraised(false);
						// Mirrors case 11: the string count goes down by one, e.g. "13" to "12".
						mCallBackChanged.setPraiseCount((Integer.valueOf(mCallBackChanged.getPraiseCount()) - 1) + "");
						mListAdapter.updateItem(mCallBackChanged);
						mDebunkControl.updateDebunk(mCallBackChanged);
					}
					break;
				}
				case 19:// 追辟谣成功
					mProgressDialog.dismiss();
					Toast.makeText(DebunkListActivity.this, getString(R.string.debunk_toast_reply_success), Toast.LENGTH_SHORT).show();
					break;
				// Shows the not-logged-in text and only dismisses the dialog.
				case 63:
					mProgressDialog.dismiss();
					Toast.makeText(DebunkListActivity.this, getString(R.string.debunk_not_login), Toast.LENGTH_SHORT).show();
					break;
				}

			}
		}

	};

	@Override
	public void onRefresh() {
		// Resets paging before the request, so a later load-more counts from page 1 until message
		// 89 replaces mRc.
		mRc = new PageInfo();
		mRc.setPageSize(10);
		mRc.setCurrentPage(1);
		getDebunkList(false);
	}

	/**
	 * Left empty; paging is driven by the footer's load_more button instead.
	 */
	@Override
	public void onLoadMore() {

	}

	/**
	 * Sends the input view's button press to submitMessage, which does the validation.
	 */
	@Override
	public void onInputButtonClick(View v) {
		submitMessage();
	}
}
