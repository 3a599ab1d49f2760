/*
 * Shows a paged list of joint-buy entries for one label, whose id (LABEL_KEY) and title
 * (LABEL_KEY_NAME) come from the launching intent. A SearchThread fetches the data and reports to
 * mHandler with numbered messages: 31 replaces the rows with page 1, 32 appends a later page, and
 * 33 carries "total,current" page counts. Messages 1, 2 and 4 show toasts. Tapping the title
 * closes the screen, and the footer's load-more fetches the next page while mTotalPage exceeds
 * mCurrentPage.
 */
package com.lormevio.lottery;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.HmListAdapter;
import com.lormevio.data.JointBuyData;
import com.lormevio.net.SearchThread;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HemaiListLabelActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	private TextView mTitleView, mLabelDesView;
	private XListView mListView;
	private HmListAdapter mAllAdapter;
	private SearchThread mHemaiAllThread;
	private TextView mAllHintNullTxt;
	private View mFooterView;
	private View mFooterProgressBar;
	private TextView mFooterText;
	private int mTotalPage = 0;
	private int mCurrentPage = 0;
	private String mLabel = "";
	private String mTitle = "";
	/**
	 * Intent extra keys: LABEL_KEY holds the label id sent to the server and used to pick the
	 * description, and LABEL_KEY_NAME holds the title text.
	 */
	public static final String LABEL_KEY = "label_key";
	public static final String LABEL_KEY_NAME = "label_key_name";
	/**
	 * Key in the shared "Userinfo" preferences, separate from the hot-user screen's key, so each
	 * screen shows its own last-update time.
	 */
	private static final String LAST_UPDATE_TIME_KEY = "hmlabel_lastupdatetime";
	private static final String PREFS_NAME = "Userinfo";
	private static final String TAG = "HemaiListLabelActivity";
	private static final boolean DEBUG = false;

	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_right, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_right);
		setContentView(R.layout.activity_hemailistlabel);

		// Read before initView because initView uses mLabel for the description and mTitle for the
		// header.
		mLabel = getIntent().getStringExtra(LABEL_KEY);
		mTitle = getIntent().getStringExtra(LABEL_KEY_NAME);

		mSharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		// Only load the first page
		initView();
		loadData();

	}

	/**
	 * 页面部件初始化
	 */
	private void initView() {

		mTitleView = (TextView) findViewById(R.id.label_center);
		mTitleView.setText(mTitle);
		mTitleView.setOnClickListener(this);
		mLabelDesView = (TextView) findViewById(R.id.hemailabel_des);
		// The label id picks the description; ids outside "1" to "8" fall back to the first
		// description.
		mLabelDesView.setText(getDesByType(mLabel));
		mListView = (XListView) findViewById(R.id.together_buy_money);
		mAllAdapter = new HmListAdapter(HemaiListLabelActivity.this);
		mListView.setAdapter(mAllAdapter);
		mListView.setXListViewListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		// Footer tap: the text is replaced by the progress bar until a later message calls
		// showFooterView.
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
		// search starts.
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
	}

	@Override
	public void onRefresh() {
		// A refresh always asks for page 1; paging goes through the footer click rather than
		// onLoadMore.
		loadAllData(false);
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Appends the next page to the existing rows and records the load time.
	 */
	private void loadMoreReuslt(ArrayList<JointBuyData> list) {
		onLoad();
		SimpleDateFormat sdf = new SimpleDateFormat(
				getString(R.string.time_fortmat));
		mAllAdapter.addMore(list);
		showFooterView();
		mEditor.putString(LAST_UPDATE_TIME_KEY, sdf.format(new Date()));
		mEditor.commit();
	}

	ArrayList<JointBuyData> mRestData = new ArrayList<JointBuyData>();

	/**
	 * Replaces all rows with the first page and records the load time.
	 */
	private void updateList(ArrayList<JointBuyData> list) {
		onLoad();
		SimpleDateFormat sdf = new SimpleDateFormat(
				getString(R.string.time_fortmat));
		mEditor.putString(LAST_UPDATE_TIME_KEY, sdf.format(new Date()));
		mEditor.commit();
		mRestData.clear();
		// A null list leaves the adapter with zero rows.
		if (list != null) {
			mRestData.addAll(list);
		}
		mAllAdapter.resetData(mRestData);
		mAllAdapter.notifyDataSetChanged();
		showFooterView();
	}

	/**
	 * The footer is inflated and added only when absent; removing it means the next call builds a
	 * new one. Counts "4,1" keep it, while "1,1" remove it.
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
			// Codes: 4 means no network, 31 a first page, 32 a later page, 1 and 2 failures, and
			// 33 the page counts.
			switch (msg.what) {
			case 4:
				Toast.makeText(HemaiListLabelActivity.this,
						R.string.network_not_connected, Toast.LENGTH_SHORT)
						.show();
				break;
			case 31:
				onLoad();
				if (msg.obj != null) {

					updateList((ArrayList<JointBuyData>) msg.obj);
					showFooterView();
				}
				break;

			case 32:
				onLoad();
				if (msg.obj != null) {
					loadMoreReuslt((ArrayList<JointBuyData>) msg.obj);
					showFooterView();
				}
				break;
			// Failure: without a network the not-connected toast is shown. Otherwise the toast
			// shows obj's text, or error_network when obj is null or empty.
			case 1:
				onLoad();
				showFooterView();
				if (!Utility.isNetworkAvailable(HemaiListLabelActivity.this)) {
					Toast.makeText(HemaiListLabelActivity.this,
							getString(R.string.network_not_connected),
							Toast.LENGTH_SHORT).show();
				} else {
					String result = String.valueOf(msg.obj);
					if (TextUtils.isEmpty(result) || "null".equals(result)) {
						result = getString(R.string.error_network);
					}
					Toast.makeText(HemaiListLabelActivity.this, result,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 33:
				updatePageInfo((String) msg.obj);
				break;
			case 2:
				onLoad();
				Toast.makeText(HemaiListLabelActivity.this,
						getString(R.string.error_loaddatafailed),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Splits "total,current"; for example "6,2" gives 6 and 2. A missing part or a non-number
	 * resets both counts to 0, which hides the footer.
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

		// Any call made while a search is running is dropped, whether it is a refresh or a
		// load-more.
		if (mHemaiAllThread != null && mHemaiAllThread.isRunning()) {
			return;
		} else {
			// A thread that is still alive but no longer running is interrupted before a new one
			// takes its place.
			if (mHemaiAllThread != null && mHemaiAllThread.isAlive()) {
				mHemaiAllThread.interrupt();
			}
			mHemaiAllThread = null;
			if (isMore) {
				// Next page: with mCurrentPage 2 this asks for "3", passing true as the isMore
				// flag.
				mHemaiAllThread = new SearchThread(mHandler,
						HemaiListLabelActivity.this, AppConfig.getInstance(
								HemaiListLabelActivity.this).getQlabelUrl(),
						mLabel, String.valueOf(mCurrentPage + 1), true);
			} else {
				mHemaiAllThread = new SearchThread(mHandler,
						HemaiListLabelActivity.this, AppConfig.getInstance(
								HemaiListLabelActivity.this).getQlabelUrl(),
						mLabel, "1", false);
			}
			mHemaiAllThread.start();
		}
	}

	/**
	 * Maps label ids "1" to "8" to their description strings; any other id gets the same text as
	 * "1".
	 */
	private String getDesByType(String type) {
		if (type.equals("1")) {
			return getResources().getString(R.string.hm_label_renqiwang);
		} else if (type.equals("2")) {
			return getResources().getString(R.string.hm_label_zhongdajiang);
		} else if (type.equals("3")) {
			return getResources().getString(R.string.hm_label_fanjianggao);
		} else if (type.equals("4")) {
			return getResources().getString(R.string.hm_label_shouqihao);
		} else if (type.equals("5")) {
			return getResources().getString(R.string.hm_label_shuzi);
		} else if (type.equals("6")) {
			return getResources().getString(R.string.hm_label_jingji);
		} else if (type.equals("7")) {
			return getResources().getString(R.string.hm_label_dadanwang);
		} else if (type.equals("8")) {
			return getResources().getString(R.string.hm_label_gaohuoyue);
		}
		return getResources().getString(R.string.hm_label_renqiwang);
	}

}
