/*
 * Shows a draw-history trend chart for a three-digit lottery, lets the user pick digits on the
 * chart and hands the picks to ThreeDActivity. onCreate builds the views, reads the lottery id and
 * play type from the intent, then loadData starts a TrendThread whose result comes back through
 * mHandler, which caches the list per play type and draws it. Picking another play type from the
 * grid menu reuses a cached list or fetches again, and the tabs in TitleViewHolder change the
 * chart's analysis mode and digit position. The chart reports picks through onSelectedChange into
 * three shared TreeSets, which feed both the summary text and the string sent on confirm.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.stat.StatLogger;
import com.lormevio.data.LotteryLookup;
import com.lormevio.data.TrendData;
import com.lormevio.lottery.ThreeDActivity.TDPlayType;
import com.lormevio.net.TrendThread;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioGridMenu.MenuSelectedCallbak;
import com.lormevio.ui.LormevioTrendSetupMenu;
import com.lormevio.ui.LormevioTrendSetupMenu.SetupChangeListener;
import com.lormevio.ui.LottoTrendView;
import com.lormevio.ui.ThreeDTrendChart;
import com.lormevio.ui.ThreeDTrendChart.SelectedChangeListener;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Serves as the listener for view clicks, the play-type grid menu, the setup menu and the chart's
 * selection changes, so all four kinds of event update the same play type, analysis mode and
 * selection state.
 */
public class LotteryTrendThreeDActivity extends BaseActivity implements OnClickListener, MenuSelectedCallbak,
		SetupChangeListener, SelectedChangeListener {
	/**
	 * Intent extra keys: the lottery id string and the play type's menu position (an int, read
	 * with a default of 0).
	 */
	public static final String TREND_LOTTERY_PID = "TREND_LOTTERY_PID";
	public static final String TREND_PLAY_TYPE = "TREND_PLAY_TYPE";
	private static final String TAG = "LotteryTrendThreeDActivity";
	private static final boolean DEBUG = false;
	/**
	 * Used when the intent carries no lottery id or an empty one.
	 */
	private static final String DEFAULT_LOTTERY_PID = "03";
	private LottoTrendView mTrendView;
	private TextView mHeaderLabel, mSelections, mBackView;
	private ThreeDTrendChart mTrendChart;
	private TDPlayType mPlayType = TDPlayType.zhixuan;
	private TitleViewHolder mTitleViewHolder;

	private String mLotteryType;
	private TrendThread mGetDataThread;
	/**
	 * The play type of the most recently started fetch; loadData compares it with mPlayType to
	 * skip a repeated request for the same type.
	 */
	private TDPlayType mLoadingPlayType;
	private ProgressDialog mProgressDialog;
	private LormevioGridMenu mPlayTypeMenu;
	private ImageView mLabelTriangle;
	/**
	 * Bottom area that is hidden for zu6 and for some tabs, and shown again when the play type or
	 * tab changes.
	 */
	View vBottom;
	public LormevioTrendSetupMenu mSetupMenu;
	private AnalyseType mAnalyseType = AnalyseType.oneNum;
	/**
	 * Sentinel passed to the chart as the digit position for zu3danshi, in place of a position 0
	 * to 2 or -1.
	 */
	public static final int ZUSAN_DANSHI_FLAG = -100;

	// 数据缓存用的
	private ArrayList<TrendData> mZhixuanData;
	private ArrayList<TrendData> mHezhiData;
	/**
	 * zu3danshi, zu3fushi and zu6 share this one list, so data fetched for any of them is reused
	 * by the other two.
	 */
	private ArrayList<TrendData> mZuxuanData;

	/**
	 * Chart analysis mode; getDefaultAnalyseType picks one per play type, and the second tab
	 * switches to oneNum or oddeven.
	 */
	public static enum AnalyseType {
		oneNum, mulNum, oddeven, sumNum;

	}

	/**
	 * Handles messages from TrendThread: what 0 carries the data list with the play type's
	 * position in arg1, and what 1 carries an error text. Messages that arrive while isStop() is
	 * true are dropped.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			if (!isStop()) {
				switch (msg.what) {
				case 0: {
					if (msg.obj != null) {
						@SuppressWarnings("unchecked")
						ArrayList<TrendData> dataList = (ArrayList<TrendData>) msg.obj;
						TDPlayType savePlayType = TDPlayType.getTypeByPos(msg.arg1);
						// The list is cached even when the user has since moved to another play
						// type, so a late answer still fills the cache for that type.
						saveDataByPlayType(savePlayType, dataList);
						if (savePlayType == mPlayType) {
							mPlayType = savePlayType;
							mAnalyseType = getDefaultAnalyseType(mPlayType);
							mTitleViewHolder.resetTab();
							// 清空选取的数据
							clearSelects();
							// Drawing always starts from the first tab with the default analysis
							// mode and digit position, so the tab strip and the chart agree after
							// new data.
							mTrendChart.updateData(dataList, mPlayType, mAnalyseType, getDefaultNumPos());
						} else {
							dismissProgressDialog();
						}
					} else {
						// A null list means the fetch failed, and a generic failure message is
						// shown instead.
						Toast.makeText(LotteryTrendThreeDActivity.this, "抱歉加载数据失败", Toast.LENGTH_SHORT).show();
					}
					dismissProgressDialog();
					break;
				}
				case 1:
					if (msg.obj != null) {
						// The message's own text is shown when it is non-empty; otherwise the
						// generic failure text is used.
						String msgStr = msg.obj.toString();
						if (!TextUtils.isEmpty(msgStr)) {
							Toast.makeText(LotteryTrendThreeDActivity.this, msgStr, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(LotteryTrendThreeDActivity.this, "抱歉加载数据失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(LotteryTrendThreeDActivity.this, "抱歉加载数据失败", Toast.LENGTH_SHORT).show();
					}
					dismissProgressDialog();
					break;
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_lotto_trend);
		// initViews must run first, because handleIntent writes to mBackView, mHeaderLabel and
		// mTitleViewHolder, and loadData reads mSetupMenu for the period count.
		initViews();
		handleIntent(getIntent());
		loadData();
	}

	/**
	 * A new intent only updates the lottery id, play type and labels; no fetch is started here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if (intent != null) {
			mLotteryType = intent.getStringExtra(TREND_LOTTERY_PID);
			// A missing extra gives position 0.
			mPlayType = TDPlayType.getTypeByPos(intent.getIntExtra(TREND_PLAY_TYPE, 0));

			if (TextUtils.isEmpty(mLotteryType)) {
				mLotteryType = DEFAULT_LOTTERY_PID;
			}
			mAnalyseType = getDefaultAnalyseType(mPlayType);
			mBackView.setText(LotteryLookup.getTypeName(mLotteryType));
			mHeaderLabel.setText(mPlayType.getName());
			mTitleViewHolder.bindTitles();
			// Only hides the bottom area; this method never makes it visible again.
			if (mPlayType == TDPlayType.zu6) {
				vBottom.setVisibility(View.GONE);
			}
		}
	}

	private void initViews() {
		TextView rightLable = (TextView) findViewById(R.id.label_right);
		rightLable.setOnClickListener(this);
		rightLable.setVisibility(View.VISIBLE);

		rightLable.setText("设置");

		this.mSelections = (TextView) findViewById(R.id.trend_content);
		this.mSelections.setGravity(Gravity.CENTER);

		this.mHeaderLabel = (TextView) findViewById(R.id.commen_header_label);
		this.mHeaderLabel.setOnClickListener(this);
		this.mLabelTriangle = (ImageView) findViewById(R.id.top_label_triangle);
		this.mLabelTriangle.setOnClickListener(this);

		findViewById(R.id.dc_confirm_btn).setOnClickListener(this);

		this.mBackView = (TextView) findViewById(R.id.commen_header_back);
		this.mBackView.setOnClickListener(this);

		vBottom = findViewById(R.id.bottom);
		mTitleViewHolder = new TitleViewHolder();

		mTrendView = (LottoTrendView) findViewById(R.id.ltv_trendView);
		mTrendChart = new ThreeDTrendChart(this, mTrendView);
		mTrendView.setChart(mTrendChart);
		mTrendChart.setSelectedChangeListener(this);

		// The chart starts with the setup menu's current yilou and line flags, and onSetupChange
		// keeps them in step afterwards.
		this.mSetupMenu = new LormevioTrendSetupMenu(this, this);
		this.mTrendChart.setShowYilou(mSetupMenu.getShowYilou());
		this.mTrendChart.setDrawLine(mSetupMenu.getShowLine());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_right:
			showSetup();
			break;
		// Builds the picked-digit string and opens ThreeDActivity with it, closing this screen.
		// For zhixuan the groups are hundreds (mSelects3), tens (mSelects2) and units (mSelects1),
		// digits joined with no separator and each group followed by a space: hundreds {1,5}, tens
		// empty, units {7} gives "15  7 ". For zu3danshi the groups are the different digit and
		// then the same digit; other types list mSelects1 with a space after each digit, so {2,4}
		// gives "2 4 ".
		case R.id.dc_confirm_btn:
			Intent intent = new Intent(this, ThreeDActivity.class);
			String red = "";
			switch (mPlayType) {
			case zhixuan:
				String zhixuan_prefix_h = getSelectedBallStr(mSelects3, "") + " ";
				String zhixuan_prefix_t = getSelectedBallStr(mSelects2, "") + " ";
				String zhixuan_prefix_b = getSelectedBallStr(mSelects1, "") + " ";
				red = zhixuan_prefix_h + zhixuan_prefix_t + zhixuan_prefix_b;
				break;
			case zu3danshi:
				String zusan_d = getSelectedBallStr(mSelects1, "") + " ";
				String zusan_t = getSelectedBallStr(mSelects2, "") + " ";
				red = zusan_d + zusan_t;
				break;
			default:
				red = getSelectedBallStr(mSelects1, " ");
				break;
			}
			Log.e(TAG, "[" + red + "]");
			intent.putExtra("key_play_type", mPlayType.toString());
			intent.putExtra("key_redball", red);
			intent.putExtra("key_type", mLotteryType);
			startActivity(intent);
			finish();
			break;
		case R.id.commen_header_back:
			this.finish();
			break;
		case R.id.commen_header_label:
		case R.id.top_label_triangle:
			// Logs a usage event before opening the play-type menu.
			StatLogger.logEvent(getApplicationContext(), "220", "4");
			showTopMenu(v);
			break;
		}
	}

	/**
	 * Any actionId other than -1 starts a reload, which reads the menu's current period count into
	 * the URL; the line and yilou flags are applied to the chart in both cases.
	 */
	@Override
	public void onSetupChange(int actionId, boolean showYilou, boolean showLine, boolean horizontal) {
		if (actionId != -1) {
			loadData();
		}
		this.mTrendChart.setDrawLine(showLine);
		this.mTrendChart.setShowYilou(showYilou);
	}

	/**
	 * Without a network only a toast is shown and any open progress dialog is closed. Otherwise a
	 * progress dialog is shown and a TrendThread is started for a URL built from the lottery id,
	 * play type and period count; the play type's position is passed along so it returns in
	 * msg.arg1.
	 */
	private void loadData() {
		if (!Utility.isNetworkAvailable(this.getApplicationContext())) {
			Toast.makeText(this, this.getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
			dismissProgressDialog();
		} else {
			if (this.mGetDataThread != null) {
				// While a fetch for the same play type is running, further calls return without
				// sending a new request. A running fetch for another type is left to finish. A
				// finished but still alive thread is interrupted and replaced.
				if (this.mGetDataThread.isRunning()) {
					if (mLoadingPlayType == mPlayType) {
						return;
					}
				} else {
					if (this.mGetDataThread.isAlive()) {
						this.mGetDataThread.interrupt();
						this.mGetDataThread = null;
					}
				}
			}
			// The dialog is created once and reused; it is cancelable, so the user can close it
			// while the fetch carries on.
			if (mProgressDialog == null) {
				mProgressDialog = Utility.createProgressDialog(this);
				mProgressDialog.setCancelable(true);
			}
			mProgressDialog.show();

			String url = AppConfig.getInstance(this).getThreeDZstUrl(mLotteryType, mPlayType, mSetupMenu.getPidCount());
			// Recorded before the thread starts so that a later call for the same type sees the
			// running fetch and returns.
			mLoadingPlayType = mPlayType;
			this.mGetDataThread = new TrendThread(this.mHandler, this.getApplicationContext(), url, mPlayType.getPos());
			this.mGetDataThread.start();
		}
	}

	private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();
		}
	}

	/**
	 * The line option is offered only in the oneNum and sumNum modes.
	 */
	public void showSetup() {
		this.mSetupMenu.showMenu();
		mSetupMenu.setShowZhexianSetup(mAnalyseType == AnalyseType.oneNum || mAnalyseType == AnalyseType.sumNum);
		mSetupMenu.setZhexianDes("显示折线");
	}

	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy keeps the dialog window from staying attached to the
		// destroyed activity.
		dismissProgressDialog();
		super.onDestroy();
	}

	/**
	 * Does nothing when the chosen type is the current one. Otherwise it clears the summary text,
	 * retitles the header and tabs, sets the bottom area's visibility, and then draws a cached
	 * list or marks the chart not ready and fetches. Picks are cleared only on the cached path
	 * here; after a fetch, mHandler clears them.
	 */
	@Override
	public void onMenuSelected(int position, View anchor) {
		TDPlayType type = TDPlayType.getTypeByPos(position);
		if (!mPlayType.equals(type)) {
			mSelections.setText("");
			mPlayType = type;
			mHeaderLabel.setText(mPlayType.getName());
			mTitleViewHolder.bindTitles();

			mAnalyseType = getDefaultAnalyseType(type);
			// 直接从缓存里面拿
			ArrayList<TrendData> savedData = getSavedDataByPlayType(mPlayType);
			if (mPlayType == TDPlayType.zu6) {
				vBottom.setVisibility(View.GONE);
			} else {
				vBottom.setVisibility(View.VISIBLE);
			}
			if (savedData == null || savedData.size() == 0) {
				mTrendChart.setInitOk(false);
				loadData();
			} else {
				mPlayType = type;
				mAnalyseType = getDefaultAnalyseType(mPlayType);
				mTitleViewHolder.resetTab();
				// 清空选取的数据
				clearSelects();
				mTrendChart.updateData(savedData, mPlayType, mAnalyseType, getDefaultNumPos());
			}
		}
	}

	/**
	 * zhixuan starts on the hundreds position 2, which onSelectedChange maps to mSelects3;
	 * zu3danshi uses the sentinel flag, and every other type uses -1.
	 */
	private int getDefaultNumPos() {
		int defaultNumPos = -1;
		if (mPlayType == TDPlayType.zu3danshi) {
			defaultNumPos = ZUSAN_DANSHI_FLAG;
		} else if (mPlayType == TDPlayType.zhixuan) {
			defaultNumPos = 2;
		}
		return defaultNumPos;
	}

	/**
	 * Lists with fewer than four entries are not cached, so the next switch to that type fetches
	 * again.
	 */
	private void saveDataByPlayType(TDPlayType type, ArrayList<TrendData> data) {
		if (type != null && data != null && data.size() >= 4) {
			switch (type) {
			case zhixuan:
				mZhixuanData = data;
				break;
			case zhixuanhezhi:
				mHezhiData = data;
				break;
			case zu3danshi:
			case zu3fushi:
			case zu6:
				mZuxuanData = data;
				break;
			}
		}
	}

	/**
	 * Returns null when nothing is cached; onMenuSelected treats null and an empty list the same
	 * way.
	 */
	private ArrayList<TrendData> getSavedDataByPlayType(TDPlayType type) {
		ArrayList<TrendData> data = null;
		if (type != null) {
			switch (type) {
			case zhixuan:
				data = mZhixuanData;
				break;
			case zhixuanhezhi:
				data = mHezhiData;
				break;
			case zu3danshi:
			case zu3fushi:
			case zu6:
				data = mZuxuanData;
				break;
			}
		}
		return data;
	}

	/**
	 * The menu is built once from TDPlayType's names, and the highlighted entry is refreshed to
	 * the current type each time it opens.
	 */
	public void showTopMenu(View anchor) {
		if (this.mPlayTypeMenu == null) {
			mPlayTypeMenu = new LormevioGridMenu(this, TDPlayType.getNames(), this, mLabelTriangle);
		}
		mPlayTypeMenu.setSelectedPos(mPlayType.getPos());
		this.mPlayTypeMenu.showMenu(anchor);
	}

	/**
	 * In zhixuan these hold units, tens and hundreds (chart positions 0, 1 and 2). In zu3danshi
	 * mSelects1 is the different digit and mSelects2 the same digit, and other types use only
	 * mSelects1. TreeSet keeps digits ascending and without duplicates, so every output string is
	 * sorted.
	 */
	private TreeSet<Integer> mSelects1 = new TreeSet<Integer>();
	private TreeSet<Integer> mSelects2 = new TreeSet<Integer>();
	private TreeSet<Integer> mSelects3 = new TreeSet<Integer>();

	private void clearSelects() {
		mSelects1.clear();
		mSelects2.clear();
		mSelects3.clear();
	}

	private AnalyseType getDefaultAnalyseType(TDPlayType playtype) {
		AnalyseType analyse = AnalyseType.oneNum;
		switch (playtype) {
		case zhixuan:
			analyse = AnalyseType.oneNum;
			break;
		case zhixuanhezhi:
			analyse = AnalyseType.sumNum;
			break;
		case zu3danshi:
		case zu3fushi:
		case zu6:
			analyse = AnalyseType.mulNum;
			break;
		}
		return analyse;
	}

	/**
	 * Drives the row of up to three tab titles, where selectedTab is the index (0 to 2) of the
	 * highlighted one. The titleLayout initializer calls findViewById, so the holder can only be
	 * built after setContentView.
	 */
	class TitleViewHolder implements OnClickListener {
		View titleLayout = findViewById(R.id.ll_trend_title);
		View dividerView;
		TextView firstTitle;
		TextView secondTitle;
		TextView thirdTitle;
		View secondDivider;
		View thirdDivider;
		int selectedTab = 0;

		TitleViewHolder() {
			titleLayout.setVisibility(View.VISIBLE);
			dividerView = findViewById(R.id.v_trend_title_div);
			dividerView.setVisibility(View.VISIBLE);
			firstTitle = (TextView) findViewById(R.id.tv_trend_title1);
			secondTitle = (TextView) findViewById(R.id.tv_trend_title2);
			thirdTitle = (TextView) findViewById(R.id.tv_trend_title3);
			secondDivider = findViewById(R.id.v_trend_title2_div);
			thirdDivider = findViewById(R.id.v_trend_title3_div);

			firstTitle.setOnClickListener(this);
			secondTitle.setOnClickListener(this);
			thirdTitle.setOnClickListener(this);
		}

		/**
		 * Both indices must be 0 to 2. When they are equal, the tab ends up highlighted because
		 * the highlight is applied last.
		 */
		void setTabSelected(int preSelected, int selected) {
			TextView[] tabs = { firstTitle, secondTitle, thirdTitle };
			tabs[preSelected].setBackgroundResource(0);
			tabs[preSelected].setTextColor(0xffb5b5b5);
			tabs[selected].setBackgroundResource(R.drawable.bg_trend_type);
			tabs[selected].setTextColor(0xfff03d3d);
		}

		/**
		 * 重置tab头
		 */
		public void resetTab() {
			// Moves the highlight to the first tab without changing the titles or the chart.
			setTabSelected(selectedTab, 0);
			selectedTab = 0;
		}

		/**
		 * Always returns to the first tab, then shows three titles (hundreds, tens, units) for
		 * zhixuan and two for every other type.
		 */
		void bindTitles() {
			setTabSelected(selectedTab, 0);
			selectedTab = 0;
			switch (mPlayType) {
			case zhixuan:
				showTabCount(3);
				firstTitle.setText("百位号码");
				secondTitle.setText("十位号码");
				thirdTitle.setText("个位号码");
				break;
			case zhixuanhezhi:
				showTabCount(2);
				firstTitle.setText("和值");
				secondTitle.setText("和值尾号");
				break;
			case zu3danshi:
			case zu3fushi:
			case zu6:
				showTabCount(2);
				firstTitle.setText("基本走势");
				secondTitle.setText("大小/奇偶");
				break;
			}
		}

		/**
		 * A count of 0 hides the whole strip; otherwise the first count titles and their dividers
		 * show, and the first title has no divider of its own (the null slot).
		 */
		void showTabCount(int count) {
			if (count == 0) {
				titleLayout.setVisibility(View.GONE);
				dividerView.setVisibility(View.GONE);
			} else {

				titleLayout.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);
				TextView[] title = { firstTitle, secondTitle, thirdTitle };
				View[] division = { null, secondDivider, thirdDivider };
				for (int i = 0; i < title.length; i++) {
					if (i < count) {
						title[i].setVisibility(View.VISIBLE);
						if (division[i] != null) {
							division[i].setVisibility(View.VISIBLE);
						}
					} else {
						title[i].setVisibility(View.GONE);
						if (division[i] != null) {
							division[i].setVisibility(View.GONE);
						}
					}
				}
			}
		}

		/**
		 * Each branch does nothing when its tab is already selected. After changing the chart's
		 * mode and position, it passes the stored set for that position so earlier picks are shown
		 * again.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_trend_title1:
				if (selectedTab != 0) {
					// Shown by default here and hidden again below for zu6.
					vBottom.setVisibility(View.VISIBLE);
					setTabSelected(selectedTab, 0);
					selectedTab = 0;
					// The first tab restores the play type's default mode; zhixuan returns to the
					// hundreds position 2, matching mSelects3 below.
					mAnalyseType = getDefaultAnalyseType(mPlayType);
					int numPos = 0;
					if (mPlayType == TDPlayType.zhixuan) {
						numPos = 2;
					} else if (mPlayType == TDPlayType.zu3danshi) {
						numPos = ZUSAN_DANSHI_FLAG;
					} else if (mPlayType == TDPlayType.zu6) {
						vBottom.setVisibility(View.GONE);
						numPos = -1;
					} else {
						numPos = -1;
					}
					mTrendChart.setAnalyseType(mAnalyseType, numPos);
					if (mPlayType == TDPlayType.zhixuan) {
						mTrendChart.updateSelects(mSelects3, null);
					} else if (mPlayType == TDPlayType.zu3danshi) {
						mTrendChart.updateSelects(mSelects1, mSelects2);
					} else {
						mTrendChart.updateSelects(mSelects1, null);
					}
				}
				break;
			case R.id.tv_trend_title2:
				if (selectedTab != 1) {
					vBottom.setVisibility(View.VISIBLE);
					setTabSelected(selectedTab, 1);
					selectedTab = 1;
					switch (mPlayType) {
					case zhixuan:
						// The tens position 1 keeps the current mode and is paired with mSelects2
						// below.
						mTrendChart.setAnalyseType(mAnalyseType, 1);
						break;
					case zhixuanhezhi:
						// The sum tail view uses oneNum and takes no picks, so the bottom area is
						// hidden.
						mAnalyseType = AnalyseType.oneNum;
						mTrendChart.setAnalyseType(mAnalyseType, -1);
						vBottom.setVisibility(View.GONE);
						break;
					case zu3danshi:
						mAnalyseType = AnalyseType.oddeven;
						mTrendChart.setAnalyseType(mAnalyseType, ZUSAN_DANSHI_FLAG);
						break;
					case zu3fushi:
						mAnalyseType = AnalyseType.oddeven;
						mTrendChart.setAnalyseType(mAnalyseType, -1);
						break;
					case zu6:
						mAnalyseType = AnalyseType.oddeven;
						mTrendChart.setAnalyseType(mAnalyseType, -1);
						vBottom.setVisibility(View.GONE);
						break;
					}
					if (mPlayType == TDPlayType.zhixuan) {
						mTrendChart.updateSelects(mSelects2, null);
					} else if (mPlayType == TDPlayType.zu3danshi) {
						mTrendChart.updateSelects(mSelects1, mSelects2);
					} else {
						mTrendChart.updateSelects(mSelects1, null);
					}
				}
				break;
			case R.id.tv_trend_title3:
				if (selectedTab != 2) {
					vBottom.setVisibility(View.VISIBLE);
					setTabSelected(selectedTab, 2);
					selectedTab = 2;
					// Only zhixuan shows a third title; it selects the units position 0, whose
					// picks live in mSelects1.
					mTrendChart.setAnalyseType(mAnalyseType, 0);
					mTrendChart.updateSelects(mSelects1, null);
				}
				break;
			}
		}
	}

	/**
	 * In zhixuan only the set for the chart's current digit position is replaced, so picks made on
	 * different tabs add up. For example, 3 picked on the hundreds tab and then 5 on the units tab
	 * leaves mSelects3 {3} and mSelects1 {5}, and the summary reads " 百3  个5 ". zu3danshi replaces
	 * both sets. Other types replace mSelects1, empty mSelects2 and ignore selected2.
	 */
	@Override
	public void onSelectedChange(TreeSet<Integer> selected1, TreeSet<Integer> selected2) {
		if (mPlayType == TDPlayType.zhixuan) {
			TreeSet<Integer> allnum = null;
			int numPos = mTrendChart.getNumPos();
			if (numPos == 0) {
				// Position 0 maps to mSelects1 and 1 to mSelects2; any other value, including 2,
				// falls through to mSelects3.
				allnum = mSelects1;
			} else if (numPos == 1) {
				allnum = mSelects2;
			} else {
				allnum = mSelects3;
			}
			allnum.clear();
			allnum.addAll(selected1);
			mSelections.setText(getZhixuanSelTxt());
		} else if (mPlayType == TDPlayType.zu3danshi) {
			mSelects1.clear();
			mSelects2.clear();
			mSelects1.addAll(selected1);
			mSelects2.addAll(selected2);
			mSelections.setText(getZu3danshiSelTxt());
		} else {
			mSelects1.clear();
			mSelects2.clear();
			mSelects1.addAll(selected1);
			mSelections.setText(getDefaultSelTxt());
		}

	}

	/**
	 * Joins the hundreds, tens and units groups in that order, each in its own color, and skips
	 * empty groups.
	 */
	private CharSequence getZhixuanSelTxt() {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (!mSelects3.isEmpty()) {
			SpannableString span = new SpannableString(" 百" + getSelectedBallStr(mSelects3, " "));
			span.setSpan(new ForegroundColorSpan(0xff8893bc), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append(span);
		}
		if (!mSelects2.isEmpty()) {
			SpannableString span = new SpannableString(" 十" + getSelectedBallStr(mSelects2, " "));
			span.setSpan(new ForegroundColorSpan(0xffae6e9b), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append(span);
		}
		if (!mSelects1.isEmpty()) {
			SpannableString span = new SpannableString(" 个" + getSelectedBallStr(mSelects1, " "));
			span.setSpan(new ForegroundColorSpan(0xffee8f56), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append(span);
		}
		return builder;
	}

	/**
	 * Joins the different-digit group and then the same-digit group, each colored and starting
	 * with a wide space, and skips empty groups.
	 */
	private CharSequence getZu3danshiSelTxt() {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (!mSelects1.isEmpty()) {
			SpannableString span = new SpannableString("　不同号:" + getSelectedBallStr(mSelects1, " "));
			span.setSpan(new ForegroundColorSpan(0xffee8f56), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append(span);
		}
		if (!mSelects2.isEmpty()) {
			SpannableString span = new SpannableString("　同号:" + getSelectedBallStr(mSelects2, " "));
			span.setSpan(new ForegroundColorSpan(0xffae6e9b), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append(span);
		}
		return builder;
	}

	private CharSequence getDefaultSelTxt() {
		// Returns null when nothing is picked, so setText leaves the summary empty.
		return mSelects1.isEmpty() ? null : getSelectedBallStr(mSelects1, " ");
	}

	/**
	 * Lists digits in ascending order with sep after each one, the last included: {1,3} gives "1 3
	 * " with a space and "13" with an empty sep. An empty set gives "".
	 */
	private String getSelectedBallStr(TreeSet<Integer> ballArray, String sep) {
		String b = "";

		if (ballArray.isEmpty()) {

		} else {
			StringBuilder builder = new StringBuilder();
			Iterator<Integer> iterator = ballArray.iterator();
			while (iterator.hasNext()) {
				int ball = iterator.next();
				builder.append(ball + sep);
			}
			b = builder.toString();
		}
		return b;
	}
}
