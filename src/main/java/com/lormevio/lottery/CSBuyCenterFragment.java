/*
 * Shows a betting screen where the user picks digits in up to five ball rows and submits the pick
 * as a bet record. The layout and meaning of the rows depend on the selected CSPlayType. Each tap,
 * shake or random pick ends in calcDcLotteryNum, which updates the bet count, price and prize
 * text. A once-per-second Timer posts message 3 to mHandler to drive the countdown and refetch
 * data at its deadlines; PidHistoryTask posts the draw history, period header and yilou arrays to
 * the same handler. Per-type TreeSets keep each play type's picks across type switches and pauses,
 * and confirming saves a LotteryRecord and opens TouzhuActivity.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.CS_InnerAdapter;
import com.lormevio.adapters.LotteryBallAdapter;
import com.lormevio.data.LotteryRecord;
import com.lormevio.data.LotteryResult2;
import com.lormevio.data.TopPidData;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.listener.ShakeListener;
import com.lormevio.lottery.ConstantlyActivity.CSPlayType;
import com.lormevio.net.PidHistoryTask;
import com.lormevio.stat.StatLogger;
import com.lormevio.ui.InnerGridView;
import com.lormevio.ui.SlidingUpPanelLayout;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Combinatorics;
import com.lormevio.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

public class CSBuyCenterFragment extends BaseFragment implements View.OnClickListener,
		LotteryBallAdapter.BallChange {

	/**
	 * Used both as the Log tag and as the wake lock tag in the timer task.
	 */
	private static final String TAG = "CS_BuyCenterFragment";
	/**
	 * SharedPreferences key for the shake switch; initButton reads it with a default of true and
	 * the switch click writes it back.
	 */
	private static final String SHAKE_KEY = "shake_key";

	@SuppressWarnings("unused")
	private static final boolean DEBUG = false;

	/**
	 * Static, so every instance shares one list; onCreate replaces it and mInnerAdapter is built
	 * over it, so handler updates reach the list through notifyDataSetChanged.
	 */
	private static ArrayList<LotteryResult2> mLotteryResults;
	/**
	 * Static adapter over mLotteryResults; the handler and refreshInnerItemStyleByType call
	 * notifyDataSetChanged on it after changing the data or the row style.
	 */
	private static CS_InnerAdapter mInnerAdapter;

	/**
	 * Current play type; it chooses which ball rows are shown, how bets are counted and which
	 * per-type selection set is saved or restored.
	 */
	private CSPlayType mPlayType;
	private TextView mTotalPrice;
	private InnerGridView mRed1BallView, mRed2BallView, mRed3BallView, mRed4BallView,
			mRed5BallView;
	private RelativeLayout mballAreatTitle1, mballAreatTitle2, mballAreatTitle3, mballAreatTitle4,
			mballAreatTitle5;
	private LotteryBallAdapter mRed1BallAdapter, mRed2BallAdapter, mRed3BallAdapter,
			mRed4BallAdapter, mRed5BallAdapter;

	/**
	 * Per-play-type caches of selected indices; saveSelectBallDataByType fills them from the
	 * adapters and refreshSelectBall hands them back, so picks survive switching types.
	 */
	private TreeSet<Integer> mStar2zuxuan, mStar3zu6, mStar1zhixuan, mStar2zhixuan1,
			mStar2zhixuan2, mDaxiaodanshuang1, mDaxiaodanshuang2, mStar3zu3;
	private TreeSet<Integer> mStar3zhixuan1, mStar3zhixuan2, mStar3zhixuan3;
	private TreeSet<Integer> mStar5zhixuan1, mStar5zhixuan2, mStar5zhixuan3, mStar5zhixuan4,
			mStar5zhixuan5;
	private TreeSet<Integer> mStar5tongxuan1, mStar5tongxuan2, mStar5tongxuan3, mStar5tongxuan4,
			mStar5tongxuan5;
	private TreeSet<Integer> mStar2zuxuanhezhi;

	/**
	 * mBottomInfo is the prize hint area that calcDcLotteryNum shows only when the bet count is
	 * positive.
	 */
	private RelativeLayout mBottomInfo, mInnerNetErrorLayout;
	private TextView mBallAreaInfo1, mCurrentPidTextView, mCurrentEndTime, mInnterHintText,
			mYingliInfo;

	/**
	 * mIsShakeOn gates the shake handler and is persisted under SHAKE_KEY; mTimer is the
	 * one-second tick source created in onCreate and cancelled in onDestroy.
	 */
	private ImageButton mShakeSwitch;
	private ImageView mBottomArrowView, rightBtn;
	private ListView mInnerList;
	private View mInnerListHeader;
	@SuppressWarnings("FieldCanBeLocal")
	private ProgressBar mInnerProgressBar;
	private boolean mIsShakeOn;
	private ShakeListener mShakeListener;
	private Vibrator mVirate;
	private Timer mTimer;

	private View rootView;
	/**
	 * Milliseconds left until the end time and the kaijiang time, set by update115EndTime and
	 * reduced by 1000 on each timer tick.
	 */
	private long mEndTime, mKaijiangTime;
	/**
	 * Taken from TopPidData and passed to TouzhuActivity as MAX_ZHUIHAO_QI when a bet is
	 * confirmed.
	 */
	private String mMaxQi;
	private String mLotteryType;

	/**
	 * Prize figure from the last calcDcLotteryNum run, as a string; confirm stores it in the
	 * record through setBlue.
	 */
	private String mJiangjin;
	/**
	 * Bet count from the last calcDcLotteryNum run; the confirm button branches on it.
	 */
	private int mZhushu;

	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;

	private SlidingUpPanelLayout mSlidingLayout;

	/**
	 * Yilou arrays, one per ball row and play type; onCreate allocates them empty, dealYilouData
	 * replaces them and updateConstantlyYilouByType hands them to the adapters.
	 */
	private Integer[] mYilouStar5wan, mYilouStar5qian, mYilouStar5bai, mYilouStar5shi,
			mYilouStar5ge;
	private Integer[] mYilouStar3zhixuanbai, mYilouStar3zhixuanshi, mYilouStar3zhixuange;
	private Integer[] mYilouStar2zhixuanshi, mYilouStar2zhixuange, mYilouStar1zhixuan,
			mYilouStar3zuxuan, mYilouStar2zuxuan;
	private Integer[] mYilouDaxiaoshi, mYilouDaxiaoge, mYilouStar2zuxuanhezhi;

	// 订单状态
	private String mTouzhuState;
	/**
	 * Full period id from TopPidData; the header shows only its last three characters, but this
	 * full value goes to ZhongjiangInfoActivity.
	 */
	private String mFullPid;

	/**
	 * The running history fetch, if any; doGetData starts a new one only when this is null or no
	 * longer running.
	 */
	private PidHistoryTask mDoGetPidHisThread;

	/**
	 * Ball count given to every LotteryBallAdapter at construction; rows 2 and 3 never receive
	 * setBallCount, so they keep this value.
	 */
	private final int mDefBallCount;

	// 后台数据加载
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages can arrive after the fragment has left its activity, since the timer and
			// the fetch task keep posting; they are dropped unless it is still added.
			if (isAdded()) {
				super.handleMessage(msg);
				if (!isAdded()) return;
				switch (msg.what) {
					// Message 0 carries the draw history list; the list is cleared, refilled from
					// msg.obj, reversed and scrolled to its last row, or the failure view is shown
					// when it came back empty.
					case 0:
						if (isAdded() && !isDetached()) {
							// The shared list is cleared before it is refilled so a refetch
							// replaces the old rows instead of appending to them.
							mLotteryResults.clear();
							showInnerLotteryResult();
							mLotteryResults.addAll((ArrayList<LotteryResult2>) msg.obj);
							if (mLotteryResults != null && mLotteryResults.size() > 0) {
								// Reversing puts the order received last at the top, and
								// setSelection then scrolls to the final row.
								Collections.reverse(mLotteryResults);
								showTopPidData();
								updateConstantlyYilouByType(mPlayType);
								mInnerList.setSelection(mLotteryResults.size() - 1);
							} else {
								showDataLoadFailed();
							}
							mInnerAdapter.notifyDataSetChanged();
						}
						break;
					// Message 23 carries a TopPidData with the period id, times and order state.
					case 23:
						if (msg.obj != null) {
							dealTopData((TopPidData) msg.obj);
						}
						break;
					// Message 61 carries the yilou arrays as an Integer[][]; dealYilouData keeps
					// them only when there are exactly 16.
					case 61:
						if (msg.obj != null) {
							dealYilouData((Integer[][]) msg.obj);
						}
						break;
					// Message 2 reports a failed fetch.
					case 2:
						showDataLoadFailed();
						break;
					// Message 3 comes from this fragment's own timer once per second and drives
					// the countdown.
					case 3:
						if (isAdded() && !isDetached()) {
							mEndTime = mEndTime - 1000;
							mKaijiangTime = mKaijiangTime - 1000;
							// The kaijiang countdown has no display; when it crosses zero, inside
							// the window of plus or minus one second, a fetch is started to pick
							// up the new result.
							if (mKaijiangTime < 1000 && mKaijiangTime > -1000) {
								doGetData();
							}
							// Once the end time has passed, the clock shows dashes and a fetch is
							// attempted on every tick; doGetData skips it while a task is still
							// running.
							if (mEndTime < 1000) {
								// 距离本次投注时间为0
								mCurrentEndTime.setText("--:--");
								doGetData();
							} else {
								SimpleDateFormat formatter;
								// Durations over an hour use HH:mm:ss in GMT so the epoch-based
								// Date prints as a plain duration; for example 3725000 ms shows as
								// 01:02:05.
								if (mEndTime > 3600000) {
									formatter = new SimpleDateFormat("HH:mm:ss");
									formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
								} else {
									formatter = new SimpleDateFormat("mm:ss");
								}
								Date date = new Date(mEndTime);
								mCurrentEndTime.setText(formatter.format(date));
							}
						}
						break;
				}
			}
		}
	};

	/**
	 * Takes the yilou arrays by fixed index: 0 to 4 for the five positions, 5 to 7 for
	 * star3zhixuan, 8 and 9 for star2zhixuan, 10 for star1zhixuan, 11 and 12 for the zuxuan types,
	 * 13 and 14 for daxiao, and 15 for hezhi. Any other length is ignored, and the current type's
	 * rows are refreshed afterward.
	 */
	private void dealYilouData(Integer[][] yilouData) {
		if (yilouData != null && yilouData.length == 16) {
			mYilouStar5wan = yilouData[0];
			mYilouStar5qian = yilouData[1];
			mYilouStar5bai = yilouData[2];
			mYilouStar5shi = yilouData[3];
			mYilouStar5ge = yilouData[4];
			mYilouStar3zhixuanbai = yilouData[5];
			mYilouStar3zhixuanshi = yilouData[6];
			mYilouStar3zhixuange = yilouData[7];
			mYilouStar2zhixuanshi = yilouData[8];
			mYilouStar2zhixuange = yilouData[9];
			mYilouStar1zhixuan = yilouData[10];
			mYilouStar3zuxuan = yilouData[11];
			mYilouStar2zuxuan = yilouData[12];
			mYilouDaxiaoshi = yilouData[13];
			mYilouDaxiaoge = yilouData[14];
			mYilouStar2zuxuanhezhi = yilouData[15];
			updateConstantlyYilouByType(mPlayType);
		}
	}

	/**
	 * Fills the header state from TopPidData; any exception, for example a null pid, is logged and
	 * leaves the fields after the failing step unchanged.
	 */
	private void dealTopData(TopPidData topdata) {
		try {
			mMaxQi = topdata.getMaxQi();
			String pidStr = topdata.getPid();
			int length = pidStr.length();
			// Keeps only the last three characters of the pid for the header; for example
			// "12345678" becomes "678期", and a pid shorter than three characters is kept whole.
			int start = length - 3;
			if (start < 0) {
				start = 0;
			}
			ConstantlyActivity.mCurrentPid =
					topdata.getPid().substring(start, length) + "期";

			// Turns the server, end and kaijiang time strings into remaining milliseconds for the
			// countdown in mHandler.
			update115EndTime(topdata.getServerTime(),
					topdata.getEndTime(), topdata.getKaijiangTime());

			mTouzhuState = topdata.getTouzhuState();
			mFullPid = topdata.getPid();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Every ball row starts with ten balls, one for each digit 0 to 9; changeBallAdapterByType
	 * then narrows rows for types such as daxiaodanshuang or hezhi.
	 */
	public CSBuyCenterFragment() {
		mDefBallCount = 10;
	}

	/**
	 * Starts a PidHistoryTask that reports back through mHandler with messages 0, 2, 23 and 61.
	 * Nothing happens while a previous task is still running, so calls on every timer tick after
	 * the deadline do not pile up.
	 */
	private void doGetData() {
		if (mDoGetPidHisThread == null || !mDoGetPidHisThread.isRunning()) {
			if (mDoGetPidHisThread != null && mDoGetPidHisThread.isRunning()) {
				mDoGetPidHisThread.onFinished();
			}
			mDoGetPidHisThread = null;
			// The value from getTradeInfoUrl is passed to the task as its token argument.
			String token = AppConfig.getInstance(getActivity()).getTradeInfoUrl();
			mDoGetPidHisThread = new PidHistoryTask(getActivity(), mHandler,
					token, mLotteryType, 0, 0);
			mDoGetPidHisThread.execute();
		}
	}

	/**
	 * Shows the short period id and, for order states 5 to 10, an icon on rightBtn that opens
	 * ZhongjiangInfoActivity. Any other state, or an empty state, leaves the button hidden.
	 */
	private void showTopPidData() {
		mCurrentPidTextView.setText(ConstantlyActivity.mCurrentPid);

		// These values are captured now, so the click handler sends the state as it was when this
		// method last ran, not as it is when the button is clicked.
		final String touzhuState = mTouzhuState;
		final String lotteryType = mLotteryType;
		final String fullPid = mFullPid;
		final String currentPid = ConstantlyActivity.mCurrentPid;
		// Hidden first so that an empty state, which skips the switch, leaves no icon from an
		// earlier call.
		rightBtn.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(touzhuState)) {
			// The state string is parsed as an integer; each value from 5 to 10 selects one icon.
			switch (Integer.valueOf(touzhuState)) {
				case 5:
					rightBtn.setImageResource(R.drawable.ic_unknown_cancle);
					rightBtn.setVisibility(View.VISIBLE);
					break;
				case 6:
					rightBtn.setImageResource((R.drawable.ic_unknown_active));
					rightBtn.setVisibility(View.VISIBLE);
					break;
				case 7:
					rightBtn.setImageResource(R.drawable.ic_lotteryweizhong_cancle);
					rightBtn.setVisibility(View.VISIBLE);
					break;
				case 8:
					rightBtn.setImageResource(R.drawable.ic_lotteryzhong_cancle);
					rightBtn.setVisibility(View.VISIBLE);
					break;
				case 9:
					rightBtn.setImageResource(R.drawable.ic_lotteryweizhong_active);
					rightBtn.setVisibility(View.VISIBLE);
					break;
				case 10:
					rightBtn.setImageResource(R.drawable.ic_lotteryzhong_active);
					rightBtn.setVisibility(View.VISIBLE);
					break;
				default:
					rightBtn.setVisibility(View.GONE);
					break;
			}
		}
		// The listener is attached even when the button stays hidden; a hidden button cannot be
		// clicked.
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatLogger.logEvent(getActivity(), "90", "8");
				Intent intent = new Intent(getActivity(), ZhongjiangInfoActivity.class);

				intent.putExtra("key_zhongjianginfo_type",
						lotteryType);
				intent.putExtra("key_zhongjianginfo_pid",
						fullPid);
				intent.putExtra("key_zhongjianginfo_piddis",
						currentPid);
				intent.putExtra("key_zhongjianginfo_code",
						"");
				intent.putExtra("key_zhongjianginfo_state",
						touzhuState);

				// NEW_TASK lets the activity start from a context other than an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				getActivity().startActivity(intent);
			}
		});
	}

	/**
	 * Builds the adapters, per-type sets and empty yilou arrays, reads the lottery type and play
	 * type from the host intent, and starts the one-second countdown timer. Views do not exist
	 * yet, so nothing here touches the layout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPlayType = CSPlayType.star1zhixuan;

		mSharedPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();

		mRed1BallAdapter = new LotteryBallAdapter(getActivity(), mDefBallCount, 0, this);
		mRed2BallAdapter = new LotteryBallAdapter(getActivity(), mDefBallCount, 0, this);
		mRed3BallAdapter = new LotteryBallAdapter(getActivity(), mDefBallCount, 0, this);
		mRed4BallAdapter = new LotteryBallAdapter(getActivity(), mDefBallCount, 0, this);
		mRed5BallAdapter = new LotteryBallAdapter(getActivity(), mDefBallCount, 0, this);

		// setDisYilou is called on every row before the yilou arrays are assigned later by
		// updateConstantlyYilouByType.
		mRed1BallAdapter.setDisYilou();
		mRed2BallAdapter.setDisYilou();
		mRed3BallAdapter.setDisYilou();
		mRed4BallAdapter.setDisYilou();
		mRed5BallAdapter.setDisYilou();

		// At this point mPlayType is still star1zhixuan, because the intent's play type is read
		// further down; refreshSelectBall in onCreateView applies the real type's row settings
		// again.
		changeBallAdapterByType(mPlayType);

		mStar2zuxuan = new TreeSet<>();
		mStar3zu6 = new TreeSet<>();
		mStar1zhixuan = new TreeSet<>();
		mStar2zhixuan1 = new TreeSet<>();
		mStar2zhixuan2 = new TreeSet<>();

		mStar3zhixuan1 = new TreeSet<>();
		mStar3zhixuan2 = new TreeSet<>();
		mStar3zhixuan3 = new TreeSet<>();

		mStar5zhixuan1 = new TreeSet<>();
		mStar5zhixuan2 = new TreeSet<>();
		mStar5zhixuan3 = new TreeSet<>();
		mStar5zhixuan4 = new TreeSet<>();
		mStar5zhixuan5 = new TreeSet<>();

		mStar5tongxuan1 = new TreeSet<>();
		mStar5tongxuan2 = new TreeSet<>();
		mStar5tongxuan3 = new TreeSet<>();
		mStar5tongxuan4 = new TreeSet<>();
		mStar5tongxuan5 = new TreeSet<>();

		mStar2zuxuanhezhi = new TreeSet<>();

		mDaxiaodanshuang1 = new TreeSet<>();
		mDaxiaodanshuang2 = new TreeSet<>();

		mStar3zu3 = new TreeSet<>();

		// Sizes match the ball counts set in changeBallAdapterByType: 10 per digit row, 4 for the
		// two daxiao rows and 19 for hezhi. The entries stay null until dealYilouData replaces the
		// arrays.
		this.mYilouStar5wan = new Integer[10];
		this.mYilouStar5qian = new Integer[10];
		this.mYilouStar5bai = new Integer[10];
		this.mYilouStar5shi = new Integer[10];
		this.mYilouStar5ge = new Integer[10];
		this.mYilouStar3zhixuanbai = new Integer[10];
		this.mYilouStar3zhixuanshi = new Integer[10];
		this.mYilouStar3zhixuange = new Integer[10];
		this.mYilouStar2zhixuanshi = new Integer[10];
		this.mYilouStar2zhixuange = new Integer[10];
		this.mYilouStar1zhixuan = new Integer[10];
		this.mYilouStar3zuxuan = new Integer[10];
		this.mYilouStar2zuxuan = new Integer[10];
		this.mYilouDaxiaoshi = new Integer[4];
		this.mYilouDaxiaoge = new Integer[4];
		this.mYilouStar2zuxuanhezhi = new Integer[19];

		Bundle bundle = getActivity().getIntent().getExtras();

		// key_type chooses the prize table and strings throughout; "04" takes one set of values
		// and any other value takes the other.
		mLotteryType = bundle.getString("key_type");
		// A missing or unknown play type name makes valueOf throw, and the fragment falls back to
		// star1zhixuan.
		try {
			mPlayType = CSPlayType.valueOf(bundle.getString("key_play_type"));
		} catch (Exception e) {
			mPlayType = CSPlayType.star1zhixuan;
		}

		// 以下为服务器获取返回的数组变量
		this.mLotteryResults = new ArrayList<>();

		this.mEndTime = 0;
		this.mKaijiangTime = 0;

		// Runs on the Timer thread, so it only posts message 3; all view work happens in mHandler
		// on the thread that owns that Handler. The partial wake lock is held just while the
		// message is sent.
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				PowerManager.WakeLock wl = null;
				try {
					PowerManager pm = (PowerManager) getActivity().getSystemService(
							Context.POWER_SERVICE);
					wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
					wl.acquire();
					Message msg = mHandler
							.obtainMessage(3);
					mHandler.sendMessage(msg);

				} finally {
					if (wl != null) {
						wl.release();
					}
				}
			}
		};

		mTimer = new Timer();
		// No initial delay and a one-second period, matching the 1000 ms subtracted in the handler
		// for each message.
		mTimer.schedule(task, 0, 1000);
	}

	/**
	 * Sets each used row's maximum selection, ball count and ball type for a play type. Rows a
	 * type does not use are left as they were and are hidden by refreshSelectBall.
	 */
	private void changeBallAdapterByType(CSPlayType type) {
		switch (type) {
			case star2zuxuan:
				// star2zuxuan allows up to 6 of the 10 balls in row 1.
				mRed1BallAdapter.setMaxBallSelCount(6);
				mRed1BallAdapter.setBallCount(10);
				mRed1BallAdapter.setBallType(1);
				break;
			case star3zu6:
				mRed1BallAdapter.setMaxBallSelCount(8);
				mRed1BallAdapter.setBallCount(10);
				mRed1BallAdapter.setBallType(1);
				break;
			case star1zhixuan:
				mRed5BallAdapter.setMaxBallSelCount(4);
				mRed5BallAdapter.setBallCount(10);
				mRed5BallAdapter.setBallType(1);
				break;
			// hezhi uses a single row of 19 balls, indices 0 to 18, with up to 19 selected.
			case star2zuxuanhezhi:
				mRed1BallAdapter.setMaxBallSelCount(19);
				mRed1BallAdapter.setBallCount(19);
				mRed1BallAdapter.setBallType(1);
				break;
			// daxiaodanshuang uses rows 4 and 5 with 4 balls each and ball type 2; the chosen
			// indices map to ConstantlyActivity.DANSHUANG labels when the record is built.
			case daxiaodanshuang:
				mRed4BallAdapter.setMaxBallSelCount(4);
				mRed4BallAdapter.setBallCount(4);
				mRed4BallAdapter.setBallType(2);
				mRed5BallAdapter.setMaxBallSelCount(4);
				mRed5BallAdapter.setBallCount(4);
				mRed5BallAdapter.setBallType(2);
				break;
			// star5tongxuan allows at most 2 picks in each of the five rows; rows 2 and 3 keep
			// their ball count from construction.
			case star5tongxuan:
				mRed4BallAdapter.setMaxBallSelCount(2);
				mRed4BallAdapter.setBallCount(10);
				mRed4BallAdapter.setBallType(1);
				mRed5BallAdapter.setMaxBallSelCount(2);
				mRed5BallAdapter.setBallCount(10);
				mRed5BallAdapter.setBallType(1);
				mRed1BallAdapter.setMaxBallSelCount(2);
				mRed1BallAdapter.setBallCount(10);
				mRed1BallAdapter.setBallType(1);
				mRed2BallAdapter.setMaxBallSelCount(2);
				mRed2BallAdapter.setBallType(1);
				mRed3BallAdapter.setMaxBallSelCount(2);
				mRed3BallAdapter.setBallType(1);
				break;
			// The default branch covers star5zhixuan, star3zhixuan, star2zhixuan and star3zu3, and
			// allows all 10 balls in every row it touches.
			default:
				mRed4BallAdapter.setMaxBallSelCount(10);
				mRed4BallAdapter.setBallCount(10);
				mRed4BallAdapter.setBallType(1);
				mRed5BallAdapter.setMaxBallSelCount(10);
				mRed5BallAdapter.setBallCount(10);
				mRed5BallAdapter.setBallType(1);
				mRed1BallAdapter.setMaxBallSelCount(10);
				mRed1BallAdapter.setBallCount(10);
				mRed1BallAdapter.setBallType(1);
				mRed2BallAdapter.setMaxBallSelCount(10);
				mRed2BallAdapter.setBallType(1);
				mRed3BallAdapter.setMaxBallSelCount(10);
				mRed3BallAdapter.setBallType(1);
				break;
		}
	}

	/**
	 * Inflates and wires the layout only once per fragment; later calls detach the cached rootView
	 * from its old parent and return it as it is, so selections and list state survive view
	 * recreation.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.cs_buycenter, null);

			rightBtn = (ImageView) rootView.findViewById(R.id.ef_outer_rightbtn);

			mTotalPrice = (TextView) rootView.findViewById(R.id.cs_total_price);

			mballAreatTitle1 = (RelativeLayout) rootView.findViewById(R.id.cs_ball_area_title1);
			mballAreatTitle2 = (RelativeLayout) rootView.findViewById(R.id.cs_ball_area_title2);
			mballAreatTitle3 = (RelativeLayout) rootView.findViewById(R.id.cs_ball_area_title3);
			mballAreatTitle4 = (RelativeLayout) rootView.findViewById(R.id.cs_ball_area_title4);
			mballAreatTitle5 = (RelativeLayout) rootView.findViewById(R.id.cs_ball_area_title5);

			mBottomInfo = (RelativeLayout) rootView.findViewById(R.id.cs_bottom_tip_info);
			mYingliInfo = (TextView) rootView.findViewById(R.id.cs_yingli_info);

			mBallAreaInfo1 = (TextView) rootView.findViewById(R.id.cs_title_msg1);

			mShakeListener = new ShakeListener(getActivity());
			mVirate = (Vibrator) getActivity().getSystemService(
					Context.VIBRATOR_SERVICE);

			mBottomArrowView = (ImageView) rootView.findViewById(R.id.ef_head_out_bottom);
			mBottomArrowView.setOnClickListener(this);

			// The order matters: initSelectBallArea must attach the ball views before
			// refreshSelectBall sets their visibility, and the bottom info and price views found
			// above must exist because refreshSelectBall ends in calcDcLotteryNum.
			initSlidingView(rootView);
			initInnerData(rootView);
			initSelectBallArea(rootView, 0);
			refreshSelectBall(mPlayType);
			initButton(rootView);

			// When coming back from the bet page, the previous pick is restored from
			// ConstantlyActivity.mRed.
			if (ConstantlyActivity.isFromTozhu) {
				handleIntent(rootView);
			}
		}
		return rootView;
	}

	/**
	 * Opens the sliding panel expanded and finds the period and countdown text views that the
	 * handler updates.
	 */
	private void initSlidingView(View rootView) {
		mSlidingLayout = (SlidingUpPanelLayout) rootView.findViewById(R.id.sliding_layout);
		mSlidingLayout.expandPane();

		mCurrentPidTextView = (TextView) rootView.findViewById(R.id.ef_inner_pid);
		mCurrentEndTime = (TextView) rootView.findViewById(R.id.ef_outer_time);
	}

	/**
	 * Attaches the shared results adapter and chooses the first state of the history area: the
	 * list, a loading header with a spinner when the list is empty, or the network error layout
	 * when offline.
	 */
	private void initInnerData(View rootView) {
		mInnerNetErrorLayout = (RelativeLayout) rootView.findViewById(R.id.net_error_layout);

		mInnerList = (ListView) rootView.findViewById(R.id.cs_buycenter_inner_list);
		// The adapter wraps the same list object that mHandler clears and refills.
		mInnerAdapter = new CS_InnerAdapter(getActivity().getLayoutInflater(), mLotteryResults);

		rootView.findViewById(R.id.net_error_settings).setOnClickListener(this);
		mInnerList.setAdapter(mInnerAdapter);

		mInnerListHeader = rootView.findViewById(R.id.dc_inner_list_header);
		mInnerListHeader.setVisibility(View.GONE);

		mInnterHintText = (TextView) rootView.findViewById(R.id.dc_inner_hint);
		mInnerProgressBar = (ProgressBar) rootView.findViewById(R.id.dc_inner_progress);

		//判断网络是否可用
		if (Utility.isNetworkAvailable(getActivity())) {
			showInnerLotteryResult();
			if (mLotteryResults.size() <= 0) {
				mInnerListHeader.setVisibility(View.VISIBLE);
				// The spinner and loading text are shown only if the spinner is currently gone, so
				// an existing loading state is not reset.
				if (mInnerProgressBar.getVisibility() == View.GONE) {
					mInnerProgressBar.setVisibility(View.VISIBLE);
					mInnterHintText.setText(getString(R.string.data_loading));
				}
			} else {
				mInnerListHeader.setVisibility(View.GONE);
			}
		} else {
			showInnerNetError();        //网络未连接
		}

	}

	/**
	 * Tells the history adapter how many digits each draw row shows and which extra info column to
	 * use for the play type, then redraws the list.
	 */
	private void refreshInnerItemStyleByType(CSPlayType type) {
		switch (type) {
			case star2zuxuan:
				mInnerAdapter.setDisExtendInfoNull();
				mInnerAdapter.setRedNumCount(2);
				break;
			case star3zu6:
			// star3zu6 and star3zu3 share the 3-digit layout with the zu info column.
			case star3zu3:
				mInnerAdapter.setRedNumCount(3);
				mInnerAdapter.setDisExtendInfoZu();
				break;
			case star1zhixuan:
				mInnerAdapter.setRedNumCount(1);
				mInnerAdapter.setDisExtendInfoNull();
				break;
			case star2zuxuanhezhi:
				mInnerAdapter.setRedNumCount(2);
				mInnerAdapter.setDisExtendInfoHezhi();
				break;
			case daxiaodanshuang:
				mInnerAdapter.setRedNumCount(2);
				mInnerAdapter.setDisExtendInfoDanshuang();
				break;
			case star5tongxuan:
			case star5zhixuan:
				mInnerAdapter.setRedNumCount(5);
				mInnerAdapter.setDisExtendInfoNull();
				break;
			case star2zhixuan:
				mInnerAdapter.setRedNumCount(2);
				mInnerAdapter.setDisExtendInfoNull();
				break;
			case star3zhixuan:
				mInnerAdapter.setRedNumCount(3);
				mInnerAdapter.setDisExtendInfoNull();
				break;
		}
		mInnerAdapter.notifyDataSetChanged();
	}

	/**
	 * Replaces both the list and its header with the network error layout, whose settings button
	 * opens system settings.
	 */
	public void showInnerNetError() {
		mInnerNetErrorLayout.setVisibility(View.VISIBLE);
		mInnerList.setVisibility(View.GONE);
		mInnerListHeader.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown timer; without this it would keep posting message 3 after the
		// fragment is gone.
		mTimer.cancel();
	}

	/**
	 * Registers the shake listener again, since onPause released it. It fetches data when the
	 * history is still empty and otherwise just restores the list and header from the stored
	 * state.
	 */
	@Override
	public void onResume() {
		super.onResume();

		registerShakeListener();

		if (mLotteryResults != null && mLotteryResults.size() == 0) {
			doGetData();
		} else {
			showInnerLotteryResult();
			showTopPidData();
		}
	}

	/**
	 * A shake triggers a random pick only while the host is on position 0 and the shake switch is
	 * on; the phone vibrates first for shake_vibrate_time.
	 */
	private void registerShakeListener() {
		mShakeListener.start();
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				if (ConstantlyActivity.getCurrentPosition() == 0 && mIsShakeOn) {
					mVirate.vibrate(getResources().getInteger(R.integer.shake_vibrate_time));
					randomGenData();
					StatLogger.logEvent(getActivity(), "90", "7");
				}
			}
		});
	}

	//机选
	private void randomGenData() {
		// Replaces the selection in each row the current type uses with random distinct indices,
		// one per position row, or two or three for the zuxuan and zu types, then recomputes the
		// bet.
		TreeSet<Integer> random1 = new TreeSet<>();
		TreeSet<Integer> random2 = new TreeSet<>();
		TreeSet<Integer> random3 = new TreeSet<>();
		TreeSet<Integer> random4 = new TreeSet<>();
		TreeSet<Integer> random5 = new TreeSet<>();

		switch (mPlayType) {
			case star2zuxuan:
				// Two distinct digits give a star2zuxuan pick of at least one bet; star3zu6 takes
				// three and star3zu3 two, matching their smallest bets.
				random1 = Combinatorics.randomDistinctIndices(10, 2);
				mRed1BallAdapter.setSelectBall(random1);
				mRed1BallAdapter.notifyDataSetChanged();
				break;
			case star3zu6:
				random1 = Combinatorics.randomDistinctIndices(10, 3);
				mRed1BallAdapter.setSelectBall(random1);
				mRed1BallAdapter.notifyDataSetChanged();
				break;
			case star1zhixuan:
				random5 = Combinatorics.randomDistinctIndices(10, 1);
				mRed5BallAdapter.setSelectBall(random5);
				mRed5BallAdapter.notifyDataSetChanged();
				break;
			case star2zuxuanhezhi:
				// hezhi picks one value from the 19 balls, indices 0 to 18.
				random1 = Combinatorics.randomDistinctIndices(19, 1);
				mRed1BallAdapter.setSelectBall(random1);
				mRed1BallAdapter.notifyDataSetChanged();
				break;
			case daxiaodanshuang:
				random4 = Combinatorics.randomDistinctIndices(4, 1);
				mRed4BallAdapter.setSelectBall(random4);
				mRed4BallAdapter.notifyDataSetChanged();

				random5 = Combinatorics.randomDistinctIndices(4, 1);
				mRed5BallAdapter.setSelectBall(random5);
				mRed5BallAdapter.notifyDataSetChanged();
				break;
			case star5tongxuan:
				random1 = Combinatorics.randomDistinctIndices(10, 1);
				mRed1BallAdapter.setSelectBall(random1);
				mRed1BallAdapter.notifyDataSetChanged();

				random2 = Combinatorics.randomDistinctIndices(10, 1);
				mRed2BallAdapter.setSelectBall(random2);
				mRed2BallAdapter.notifyDataSetChanged();

				random3 = Combinatorics.randomDistinctIndices(10, 1);
				mRed3BallAdapter.setSelectBall(random3);
				mRed3BallAdapter.notifyDataSetChanged();

				random4 = Combinatorics.randomDistinctIndices(10, 1);
				mRed4BallAdapter.setSelectBall(random4);
				mRed4BallAdapter.notifyDataSetChanged();

				random5 = Combinatorics.randomDistinctIndices(10, 1);
				mRed5BallAdapter.setSelectBall(random5);
				mRed5BallAdapter.notifyDataSetChanged();
				break;
			case star3zu3:
				random1 = Combinatorics.randomDistinctIndices(10, 2);
				mRed1BallAdapter.setSelectBall(random1);
				mRed1BallAdapter.notifyDataSetChanged();
				break;
			case star2zhixuan:
				random4 = Combinatorics.randomDistinctIndices(10, 1);
				mRed4BallAdapter.setSelectBall(random4);
				mRed4BallAdapter.notifyDataSetChanged();

				random5 = Combinatorics.randomDistinctIndices(10, 1);
				mRed5BallAdapter.setSelectBall(random5);
				mRed5BallAdapter.notifyDataSetChanged();
				break;
			case star3zhixuan:
				random3 = Combinatorics.randomDistinctIndices(10, 1);
				mRed3BallAdapter.setSelectBall(random3);
				mRed3BallAdapter.notifyDataSetChanged();

				random4 = Combinatorics.randomDistinctIndices(10, 1);
				mRed4BallAdapter.setSelectBall(random4);
				mRed4BallAdapter.notifyDataSetChanged();

				random5 = Combinatorics.randomDistinctIndices(10, 1);
				mRed5BallAdapter.setSelectBall(random5);
				mRed5BallAdapter.notifyDataSetChanged();
				break;
			case star5zhixuan:
				random1 = Combinatorics.randomDistinctIndices(10, 1);
				mRed1BallAdapter.setSelectBall(random1);
				mRed1BallAdapter.notifyDataSetChanged();

				random2 = Combinatorics.randomDistinctIndices(10, 1);
				mRed2BallAdapter.setSelectBall(random2);
				mRed2BallAdapter.notifyDataSetChanged();

				random3 = Combinatorics.randomDistinctIndices(10, 1);
				mRed3BallAdapter.setSelectBall(random3);
				mRed3BallAdapter.notifyDataSetChanged();

				random4 = Combinatorics.randomDistinctIndices(10, 1);
				mRed4BallAdapter.setSelectBall(random4);
				mRed4BallAdapter.notifyDataSetChanged();

				random5 = Combinatorics.randomDistinctIndices(10, 1);
				mRed5BallAdapter.setSelectBall(random5);
				mRed5BallAdapter.notifyDataSetChanged();
				break;
		}

		// Recalculation is needed because setSelectBall does not go through the ball tap callback.
		calcDcLotteryNum();
	}

	@Override
	public void onPause() {
		// The shake listener is stopped and released here and recreated in registerShakeListener
		// on resume, and the current type's picks are stored in their per-type set.
		super.onPause();
		mShakeListener.stop();
		mShakeListener.release();

		//保存当前玩法的选号数据
		saveSelectBallDataByType(mPlayType);
	}

	/**
	 * Attaches the five ball rows to their adapters; the type argument is not read. The current
	 * type's yilou arrays are pushed at the end so the rows show them as soon as they are visible.
	 */
	void initSelectBallArea(View view, int type) {
		mRed1BallView = (InnerGridView) view.findViewById(R.id.cs_redball_area1);
		mRed1BallView.setAdapter(mRed1BallAdapter);
		mRed2BallView = (InnerGridView) view.findViewById(R.id.cs_redball_area2);
		mRed2BallView.setAdapter(mRed2BallAdapter);
		mRed3BallView = (InnerGridView) view.findViewById(R.id.cs_redball_area3);
		mRed3BallView.setAdapter(mRed3BallAdapter);
		mRed4BallView = (InnerGridView) view.findViewById(R.id.cs_redball_area4);
		mRed4BallView.setAdapter(mRed4BallAdapter);
		mRed5BallView = (InnerGridView) view.findViewById(R.id.cs_redball_area5);
		mRed5BallView.setAdapter(mRed5BallAdapter);
		updateConstantlyYilouByType(mPlayType);
	}

	/**
	 * 区分普通模式和机选摇一摇模式，启动机选的时候，震动有效
	 */
	void initButton(View view) {
		// The switch state is read from preferences, with a default of on, before the icon is
		// drawn.
		mShakeSwitch = (ImageButton) view.findViewById(R.id.cs_shake_switch);
		mIsShakeOn = mSharedPreferences.getBoolean(SHAKE_KEY, true);
		refreshShakeSwitch();
		mShakeSwitch.setOnClickListener(this);

		view.findViewById(R.id.cs_clear_btn).setOnClickListener(this);
		view.findViewById(R.id.cs_confirm_btn).setOnClickListener(this);
	}

	//计算当前的注数
	void calcDcLotteryNum() {
		// Derives the bet count from how many balls are selected in each row, picks the prize
		// figure from mLotteryType, and writes the count, price and prize text. Every path through
		// the ball UI ends here.
		int count1 = mRed1BallAdapter.getSelectBall().size();
		int count2 = mRed2BallAdapter.getSelectBall().size();
		int count3 = mRed3BallAdapter.getSelectBall().size();
		int count4 = mRed4BallAdapter.getSelectBall().size();
		int count5 = mRed5BallAdapter.getSelectBall().size();

		int jinagjin = 0;
		int zhushu = 0;
		switch (mPlayType) {
			// For star2zuxuan the count comes from Combinatorics.triangularLookup for type "20"
			// and Combinatorics.pairTable for type "04"; any other type leaves the count at zero.
			case star2zuxuan:
				if (mLotteryType.equals("20")) {
					zhushu = Combinatorics.triangularLookup(count1);
				} else if (mLotteryType.equals("04")) {
					zhushu = Combinatorics.pairTable(count1);
				}
				if (mLotteryType.equals("04")) {
					jinagjin = 50;
				} else {
					jinagjin = 58;
				}
				break;
			case star3zu6:
				// star3zu6 counts choose-3 combinations of the row 1 picks through
				// checkedCombinations.
				zhushu = Combinatorics.checkedCombinations(count1, 3);
				if (mLotteryType.equals("04")) {
					jinagjin = 160;
				} else {
					jinagjin = 190;
				}
				break;
			case star1zhixuan:
				if (mLotteryType.equals("04")) {
					jinagjin = 10;
				} else {
					jinagjin = 11;
				}
				// star1zhixuan is one bet per selected digit in row 5; for example, picking 3 and
				// 7 gives 2 bets.
				zhushu = count5;
				break;
			// hezhi adds symmetricWeight for each selected value. The prize is doubled when either
			// end value, 0 or 18, is among the picks.
			case star2zuxuanhezhi:
				for (Integer num : mRed1BallAdapter.getSelectBall()) {
					zhushu = zhushu + Combinatorics.symmetricWeight(num);
				}
				if (mLotteryType.equals("04")) {
					if (mRed1BallAdapter.getSelectBall().contains(0) || mRed1BallAdapter.getSelectBall().contains(18)) {
						jinagjin = 100;
					} else {
						jinagjin = 50;
					}
				} else {
					if (mRed1BallAdapter.getSelectBall().contains(0) || mRed1BallAdapter.getSelectBall().contains(18)) {
						jinagjin = 116;
					} else {
						jinagjin = 58;
					}
				}
				break;
			// Each selected row 4 label pairs with each row 5 label; for example, 2 and 2 picks
			// give 4 bets and a price of 8. The prize is 4 for every lottery type.
			case daxiaodanshuang:
				zhushu = count4 * count5;
				jinagjin = 4;
				break;
			// A product of the five row counts, so an empty row gives zero bets; for example,
			// picks of 1, 1, 2, 1, 3 give 6 bets.
			case star5tongxuan:
				zhushu = count1 * count2 * count3 * count4 * count5;
				if (mLotteryType.equals("04")) {
					jinagjin = 20440;
				} else {
					jinagjin = 20460;
				}
				break;
			case star3zu3:
				// star3zu3 looks up its count from permutationTable using the number of row 1
				// picks.
				zhushu = Combinatorics.permutationTable(count1);
				if (mLotteryType.equals("04")) {
					jinagjin = 320;
				} else {
					jinagjin = 385;
				}
				break;
			case star2zhixuan:
				zhushu = count4 * count5;
				if (mLotteryType.equals("04")) {
					jinagjin = 100;
				} else {
					jinagjin = 116;
				}
				break;
			case star3zhixuan:
				zhushu = count3 * count4 * count5;
				if (mLotteryType.equals("04")) {
					jinagjin = 1000;
				} else {
					jinagjin = 1160;
				}
				break;
			case star5zhixuan:
				zhushu = count1 * count2 * count3 * count4 * count5;
				if (mLotteryType.equals("04")) {
					jinagjin = 100000;
				} else {
					jinagjin = 116000;
				}
				break;
		}

		// The price is always twice the bet count, passed as the second format argument.
		String priceFormatMsg = getResources().getString(R.string.price_msg);
		mZhushu = zhushu;
		// The prize hint is shown only for a positive count, so a cleared or incomplete pick hides
		// it.
		if (mZhushu > 0) {
			mBottomInfo.setVisibility(View.VISIBLE);
			mYingliInfo.setText(String.format(getResources().getString(R.string.ef_jiangjin_info),
					jinagjin));
		} else {
			mBottomInfo.setVisibility(View.GONE);
		}
		// Stored even when the count is zero; confirm only reads it on its submit path.
		mJiangjin = String.valueOf(jinagjin);
		// The same formatted text is built twice: once as a spannable to color, and once as a
		// plain string to locate the marker characters.
		SpannableStringBuilder msg = new SpannableStringBuilder(
				String.format(priceFormatMsg, zhushu, zhushu * 2));
		String msg1 = String.format(priceFormatMsg, zhushu, zhushu * 2);
		// The spans color the text between 共 and 注, which is the count, and between 注 and 元, which
		// is the price. For 共6注12元, 共 is at 0, 注 at 2 and 元 at 5, giving spans 1 to 2 and 3 to 5.
		int[] index = new int[3];
		index[0] = msg1.indexOf("共");
		index[1] = msg1.indexOf("注");
		index[2] = msg1.indexOf("元");
		// A missing marker is treated as position 0, so the span bounds never become negative.
		if (index[0] < 0) {
			index[0] = 0;
		}
		if (index[1] < 0) {
			index[1] = 0;
		}
		if (index[2] < 0) {
			index[2] = 0;
		}
		msg.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.bottom_price_num)), index[0] + 1, index[1],
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		msg.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.bottom_price_num)), index[1] + 1, index[2],
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mTotalPrice.setText(msg);
	}

	/**
	 * Dispatches the shake toggle, clear, confirm, panel arrow and network settings buttons, all
	 * registered with this fragment as listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cs_shake_switch:
				StatLogger.logEvent(getActivity(), "90", "3");
				mIsShakeOn = !mIsShakeOn;
				// The new shake state is committed at once, so it survives the app being killed
				// before onPause.
				mEditor.putBoolean(SHAKE_KEY, mIsShakeOn);
				mEditor.commit();
				refreshShakeSwitch();
				break;
			case R.id.cs_clear_btn:
				StatLogger.logEvent(getActivity(), "90", "4");
				// Clears all five rows, including those the current type hides, then redraws and
				// recomputes to zero.
				mRed1BallAdapter.getSelectBall().clear();
				mRed2BallAdapter.getSelectBall().clear();
				mRed3BallAdapter.getSelectBall().clear();
				mRed4BallAdapter.getSelectBall().clear();
				mRed5BallAdapter.getSelectBall().clear();

				mRed1BallAdapter.notifyDataSetChanged();
				mRed2BallAdapter.notifyDataSetChanged();
				mRed3BallAdapter.notifyDataSetChanged();
				mRed4BallAdapter.notifyDataSetChanged();
				mRed5BallAdapter.notifyDataSetChanged();

				calcDcLotteryNum();
				break;
			// Confirm has three outcomes: with nothing selected it makes a random pick and stays;
			// with some balls but no full bet it shows a toast; otherwise it records the bet and
			// opens the bet page.
			case R.id.cs_confirm_btn:
				if (mZhushu <= 0 && isSelectedBallEmpty()) {
					StatLogger.logEvent(getActivity(), "90", "5");
					randomGenData();
				} else if (mZhushu == 0) {
					Toast.makeText(getActivity(), R.string.touzhu_error_atleast_one, Toast.LENGTH_SHORT).show();
				} else {
					StatLogger.logEvent(getActivity(), "90", "6");
					//记录投注信息
					StringBuilder red1Sb = new StringBuilder();
					StringBuilder red2Sb = new StringBuilder();
					StringBuilder red3Sb = new StringBuilder();
					StringBuilder red4Sb = new StringBuilder();
					StringBuilder red5Sb = new StringBuilder();
					// Each row becomes its indices in ascending TreeSet order, separated by
					// spaces, such as "2 5 8 ".
					for (Integer i : mRed1BallAdapter.getSelectBall()) {
						red1Sb.append(i);
						red1Sb.append(" ");
					}
					for (Integer i : mRed2BallAdapter.getSelectBall()) {
						red2Sb.append(i);
						red2Sb.append(" ");
					}
					for (Integer i : mRed3BallAdapter.getSelectBall()) {
						red3Sb.append(i);
						red3Sb.append(" ");
					}
					for (Integer i : mRed4BallAdapter.getSelectBall()) {
						red4Sb.append(i);
						red4Sb.append(" ");
					}
					for (Integer i : mRed5BallAdapter.getSelectBall()) {
						red5Sb.append(i);
						red5Sb.append(" ");
					}
					// The record text is what handleIntent later parses back. Position types give
					// one space-separated group per digit position, with leading dashes for unused
					// positions, so the ones group is always part 4.
					String tmp = "";
					LotteryRecord record = new LotteryRecord();
					record.setLotteryType(mLotteryType);
					record.setPlayType(mPlayType.name());
					// The prize figure is stored through setBlue.
					record.setBlue(mJiangjin);
					switch (mPlayType) {
						case star2zuxuan:
						case star3zu6:
							tmp = red1Sb.toString().trim();
							break;
						case star1zhixuan:
							// Selected 3 and 7 give "- - - - 37": four dashes hold the first four
							// positions and the ones digits are joined.
							tmp = "- - - - " + red5Sb.toString().trim().replaceAll(" ", "");
							break;
						case star2zuxuanhezhi:
							tmp = red1Sb.toString().trim();
							break;
						case daxiaodanshuang:
							// Both rows must have a pick, otherwise the record text stays empty.
							if (!TextUtils.isEmpty(red4Sb.toString()) && !TextUtils.isEmpty(red5Sb.toString())) {
								// Each selected index in a row is mapped to its DANSHUANG label,
								// and a row's labels are run together. If either row is empty,
								// the record text stays empty.
								StringBuilder t1 = new StringBuilder();
								for (Integer i : mRed4BallAdapter.getSelectBall()) {
									t1.append(ConstantlyActivity.DANSHUANG[i]);
								}
								StringBuilder t2 = new StringBuilder();
								for (Integer i : mRed5BallAdapter.getSelectBall()) {
									t2.append(ConstantlyActivity.DANSHUANG[i]);
								}
								tmp = t1 + " " + t2;
							} else {
								tmp = "";
							}
							break;
						case star5tongxuan:
						case star5zhixuan:
							// One joined group per row from wan to ge; for example rows
							// {1},{2},{3},{4},{5,6} give "1 2 3 4 56".
							tmp = red1Sb.toString().trim().replaceAll(" ", "") + " " + red2Sb.toString().trim().replaceAll(" ", "") + " " + red3Sb.toString().trim().replaceAll(" ", "") + " " + red4Sb.toString().trim().replaceAll(" ", "") + " " + red5Sb.toString().trim().replaceAll(" ", "");
							break;
						case star3zu3:
							tmp = red1Sb.toString().trim();
							break;
						case star2zhixuan:
							// For example row 4 {1} and row 5 {2,5} give "- - - 1 25".
							tmp = "- - - " + red4Sb.toString().trim().replaceAll(" ", "") + " " + red5Sb.toString().trim().replaceAll(" ", "");
							break;
						case star3zhixuan:
							tmp = "- - " + red3Sb.toString().trim().replaceAll(" ", "") + " " + red4Sb.toString().trim().replaceAll(" ", "") + " " + red5Sb.toString().trim().replaceAll(" ", "");
							break;
						default:
							tmp = red1Sb.toString().trim();
							break;
					}
					record.setRed(tmp);
					record.setBetCount(mZhushu);

					// When the user came from the bet page with an existing record id, that record
					// is updated instead of adding a duplicate.
					if (ConstantlyActivity.isFromTozhu && ConstantlyActivity.mOldId != -1) {
						LotteryRecordControl.getInstance(getActivity()).updateRecord(ConstantlyActivity.mOldId, record);
					} else {
						LotteryRecordControl.getInstance(getActivity()).insertRecord(record);
					}

					//跳转投注页面
					Bundle bundle = new Bundle();
					bundle.putBoolean("from_home_page", false);

					bundle.putString("key_type", mLotteryType);
					bundle.putString("key_play_type", mPlayType.name());
					bundle.putString("MAX_ZHUIHAO_QI", mMaxQi);


					Intent intent = new Intent(getActivity(), TouzhuActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
					// The host activity is closed after the bet page starts; coming back goes
					// through a new launch with isFromTozhu.
					getActivity().finish();
				}

				break;
			case R.id.ef_head_out_bottom:
				// The arrow toggles the sliding panel between expanded and collapsed.
				if (mSlidingLayout.isExpanded()) {
					mSlidingLayout.collapsePane();
				} else {
					mSlidingLayout.expandPane();
				}
				break;
			case R.id.net_error_settings:
				//统计网络错误,但是点击系统设置的次数
				StatLogger.logEvent(getActivity(), "90", "2");
				Utility.openSettings(getActivity());
				break;
			default:
				break;
		}

	}

	/**
	 * Reports whether the rows the current type uses are all empty; multi-row types count as empty
	 * only when every one of their rows has no pick. Confirm uses this to choose between a random
	 * pick and the toast.
	 */
	private Boolean isSelectedBallEmpty() {
		Boolean isEmpty = false;
		switch (mPlayType) {
			case star1zhixuan:
				if (mRed5BallAdapter.getSelectBall().size() == 0) {
					isEmpty = true;
				}
				break;
			case daxiaodanshuang:
			case star2zhixuan:
				if (mRed4BallAdapter.getSelectBall().size() == 0 && mRed5BallAdapter.getSelectBall().size() == 0) {
					isEmpty = true;
				}
				break;
			case star5tongxuan:
			case star5zhixuan:
				if (mRed1BallAdapter.getSelectBall().size() == 0 && mRed2BallAdapter.getSelectBall().size() == 0 && mRed3BallAdapter.getSelectBall().size() == 0 && mRed4BallAdapter.getSelectBall().size() == 0 && mRed5BallAdapter.getSelectBall().size() == 0) {
					isEmpty = true;
				}
				break;
			case star3zhixuan:
				if (mRed3BallAdapter.getSelectBall().size() == 0 && mRed4BallAdapter.getSelectBall().size() == 0 && mRed5BallAdapter.getSelectBall().size() == 0) {
					isEmpty = true;
				}
				break;
			// The default covers the single-row types that use row 1: star2zuxuan, star3zu6,
			// star2zuxuanhezhi and star3zu3.
			default:
				if (mRed1BallAdapter.getSelectBall().size() == 0) {
					isEmpty = true;
				}
		}
		return isEmpty;
	}

	/**
	 * Redraws the switch icon from mIsShakeOn; call it after every change to the flag.
	 */
	private void refreshShakeSwitch() {
		if (mIsShakeOn) {
			mShakeSwitch.setImageResource(R.drawable.shake_icon_on);
		} else {
			mShakeSwitch.setImageResource(R.drawable.shake_icon_off);
		}
	}

	public void netChangedCallBack(boolean isOn) {

	}

	/**
	 * Shows the list and hides both the error layout and the loading header; the list contents are
	 * left as they are.
	 */
	public void showInnerLotteryResult() {
		mInnerNetErrorLayout.setVisibility(View.GONE);
		mInnerList.setVisibility(View.VISIBLE);
		mInnerListHeader.setVisibility(View.GONE);
	}

	/**
	 * When the network is up, the header stays visible with the spinner hidden so the failure text
	 * shows; when it is down, the network error layout replaces the list.
	 */
	public void showDataLoadFailed() {
		if (Utility.isNetworkAvailable(getActivity())) {
			//如果走网络请求，会显示进度条，这里要判断下网络是否可用
			mInnerListHeader.setVisibility(View.VISIBLE);
			mInnerProgressBar.setVisibility(View.GONE);
		} else {
			mInnerListHeader.setVisibility(View.GONE);
			showInnerNetError();
		}
		mInnterHintText.setText(getString(R.string.data_load_faild));
		// The period header also shows the failure text, replacing any earlier period id.
		mCurrentPidTextView.setText(getString(R.string.data_load_faild));
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * 从投注界面跳转回选号界面，需要对特定的球进行添加值
	 */
	public void handleIntent(final View view) {
		// Refills the rows from ConstantlyActivity.mRed in the format written by confirm, then
		// recomputes the bet. It is queued with view.post so it runs after onCreateView has
		// returned. An empty required part ends it early with return, which also skips the final
		// recalculation, while break still reaches it.
		view.post(new Runnable() {
			@Override
			public void run() {
				String mRed = ConstantlyActivity.mRed;
				switch (mPlayType) {
					case star1zhixuan:
						if (!TextUtils.isEmpty(mRed)) {
							// Splitting "- - - - 37" on spaces gives five parts; part 4 holds the
							// ones digits, and each of its characters becomes one selected index,
							// here 3 and 7.
							String[] parts = mRed.split(" ");
							//以下对个位进行投注
							if (!TextUtils.isEmpty(parts[4])) {
								char[] Ge = parts[4].toCharArray();
								TreeSet<Integer> tmp5 = new TreeSet<>();
								for (int i = 0; i < Ge.length; i++) {
									if (!TextUtils.isEmpty(String.valueOf(Ge[i]))) {
										tmp5.add(Integer.valueOf(String.valueOf(Ge[i])));
									}
								}
								mRed5BallAdapter.setSelectBall(tmp5);
								mRed5BallAdapter.notifyDataSetChanged();
							} else {
								return;
							}
						}
						break;
					// Parts are read from ones, part 4, back to wan, part 0, each filling its row
					// before the next; the first empty part stops the restore of the remaining
					// higher positions.
					case star5zhixuan:
						if (!TextUtils.isEmpty(mRed)) {
							String[] parts = mRed.split(" ");
							//以下对万，千，百，十，个位进行投注
							if (!TextUtils.isEmpty(parts[4])) {
								char[] Ge = parts[4].toCharArray();
								// 各位共用同一个集合
								TreeSet<Integer> tmp = new TreeSet<>();

								for (int i = 0; i < Ge.length; i++) {
									if (!TextUtils.isEmpty(String.valueOf(Ge[i]))) {
										tmp.add(Integer.valueOf(String.valueOf(Ge[i])));
									}
								}
								mRed5BallAdapter.setSelectBall(tmp);
								mRed5BallAdapter.notifyDataSetChanged();
								tmp.clear();

								if (!TextUtils.isEmpty(parts[3])) {
									char[] Shi = parts[3].toCharArray();
									for (int i = 0; i < Shi.length; i++) {
										if (!TextUtils.isEmpty(String.valueOf(Shi[i]))) {
											tmp.add(Integer.valueOf(String.valueOf(Shi[i])));
										}
									}
									mRed4BallAdapter.setSelectBall(tmp);
									mRed4BallAdapter.notifyDataSetChanged();
									tmp.clear();

									if (!TextUtils.isEmpty(parts[2])) {
										char[] Bai = parts[2].toCharArray();
										for (int i = 0; i < Bai.length; i++) {
											if (!TextUtils.isEmpty(String.valueOf(Bai[i]))) {
												tmp.add(Integer.valueOf(String.valueOf(Bai[i])));
											}
										}
										mRed3BallAdapter.setSelectBall(tmp);
										mRed3BallAdapter.notifyDataSetChanged();
										tmp.clear();

										if (!TextUtils.isEmpty(parts[1])) {
											char[] Qian = parts[1].toCharArray();
											for (int i = 0; i < Qian.length; i++) {
												if (!TextUtils.isEmpty(String.valueOf(Qian[i]))) {
													tmp.add(Integer.valueOf(String.valueOf(Qian[i])));
												}
											}
											mRed2BallAdapter.setSelectBall(tmp);
											mRed2BallAdapter.notifyDataSetChanged();
											tmp.clear();

											if (!TextUtils.isEmpty(parts[0])) {
												char[] Wan = parts[0].toCharArray();
												for (int i = 0; i < Wan.length; i++) {
													if (!TextUtils.isEmpty(String.valueOf(Wan[i]))) {
														tmp.add(Integer.valueOf(String.valueOf(Wan[i])));
													}
												}
												mRed1BallAdapter.setSelectBall(tmp);
												mRed1BallAdapter.notifyDataSetChanged();
											} else {
												return;
											}
										} else {
											return;
										}
									} else {
										return;
									}
								} else {
									return;
								}
							} else {
								return;
							}
						}
						break;
					// The single-row types store space-separated indices, so each non-empty part
					// is parsed as a whole number; hezhi values such as 12 stay two digits.
					case star2zuxuan:
					case star3zu6:
					case star2zuxuanhezhi:
					case star3zu3:
						if (!TextUtils.isEmpty(mRed)) {
							String[] parts = mRed.split(" ");
							TreeSet<Integer> tmp1 = new TreeSet<>();
							for (int i = 0; i < parts.length; i++) {
								if (!TextUtils.isEmpty(parts[i])) {
									tmp1.add(Integer.valueOf(parts[i]));
								}
							}
							mRed1BallAdapter.setSelectBall(tmp1);
							mRed1BallAdapter.notifyDataSetChanged();
						} else {
							break;
						}
						break;
					// Each daxiao part is compared whole against ConstantlyActivity.DANSHUANG;
					// only the first equal label's index is selected. Part 1 fills row 5 before
					// part 0 fills row 4.
					case daxiaodanshuang:
						if (!TextUtils.isEmpty(mRed)) {
							String[] parts = mRed.split(" ");

							if (!TextUtils.isEmpty(parts[1])) {
								TreeSet<Integer> tmp2 = new TreeSet<>();
								for (int i = 0; i < ConstantlyActivity.DANSHUANG.length; i++) {
									if (ConstantlyActivity.DANSHUANG[i].equals(parts[1])) {
										tmp2.add(i);
										break;
									}
								}
								mRed5BallAdapter.setSelectBall(tmp2);
								mRed5BallAdapter.notifyDataSetChanged();

								if (!TextUtils.isEmpty(parts[0])) {
									TreeSet<Integer> tmp1 = new TreeSet<>();
									for (int i = 0; i < ConstantlyActivity.DANSHUANG.length; i++) {
										if (ConstantlyActivity.DANSHUANG[i].equals(parts[0])) {
											tmp1.add(i);
											break;
										}
									}
									mRed4BallAdapter.setSelectBall(tmp1);
									mRed4BallAdapter.notifyDataSetChanged();
								} else {
									return;
								}
							} else {
								return;
							}
						} else {
							break;
						}
						break;
					// Restored the same way as star5zhixuan, from the ones group back to wan.
					case star5tongxuan:
						if (!TextUtils.isEmpty(mRed)) {
							String[] parts = mRed.split(" ");
							//以下对万，千，百，十，个位进行投注
							if (!TextUtils.isEmpty(parts[4])) {
								char[] Ge = parts[4].toCharArray();
								// 各位共用同一个集合
								TreeSet<Integer> tmp = new TreeSet<>();

								for (int i = 0; i < Ge.length; i++) {
									if (!TextUtils.isEmpty(String.valueOf(Ge[i]))) {
										tmp.add(Integer.valueOf(String.valueOf(Ge[i])));
									}
								}
								mRed5BallAdapter.setSelectBall(tmp);
								mRed5BallAdapter.notifyDataSetChanged();
								tmp.clear();

								if (!TextUtils.isEmpty(parts[3])) {
									char[] Shi = parts[3].toCharArray();
									for (int i = 0; i < Shi.length; i++) {
										if (!TextUtils.isEmpty(String.valueOf(Shi[i]))) {
											tmp.add(Integer.valueOf(String.valueOf(Shi[i])));
										}
									}
									mRed4BallAdapter.setSelectBall(tmp);
									mRed4BallAdapter.notifyDataSetChanged();
									tmp.clear();

									if (!TextUtils.isEmpty(parts[2])) {
										char[] Bai = parts[2].toCharArray();
										for (int i = 0; i < Bai.length; i++) {
											if (!TextUtils.isEmpty(String.valueOf(Bai[i]))) {
												tmp.add(Integer.valueOf(String.valueOf(Bai[i])));
											}
										}
										mRed3BallAdapter.setSelectBall(tmp);
										mRed3BallAdapter.notifyDataSetChanged();
										tmp.clear();

										if (!TextUtils.isEmpty(parts[1])) {
											char[] Qian = parts[1].toCharArray();
											for (int i = 0; i < Qian.length; i++) {
												if (!TextUtils.isEmpty(String.valueOf(Qian[i]))) {
													tmp.add(Integer.valueOf(String.valueOf(Qian[i])));
												}
											}
											mRed2BallAdapter.setSelectBall(tmp);
											mRed2BallAdapter.notifyDataSetChanged();
											tmp.clear();

											if (!TextUtils.isEmpty(parts[0])) {
												char[] Wan = parts[0].toCharArray();
												for (int i = 0; i < Wan.length; i++) {
													if (!TextUtils.isEmpty(String.valueOf(Wan[i]))) {
														tmp.add(Integer.valueOf(String.valueOf(Wan[i])));
													}
												}
												mRed1BallAdapter.setSelectBall(tmp);
												mRed1BallAdapter.notifyDataSetChanged();
											} else {
												return;
											}
										} else {
											return;
										}
									} else {
										return;
									}
								} else {
									return;
								}
							} else {
								return;
							}
						}
						break;
					// Only parts 4 and 3, the ones and tens groups, are read; the leading dash
					// parts are ignored.
					case star2zhixuan:
						if (!TextUtils.isEmpty(mRed)) {
							String[] parts = mRed.split(" ");
							//以下对十，个位进行投注
							if (!TextUtils.isEmpty(parts[4])) {
								char[] Ge = parts[4].toCharArray();
								// 各位共用同一个集合
								TreeSet<Integer> tmp = new TreeSet<>();

								for (int i = 0; i < Ge.length; i++) {
									if (!TextUtils.isEmpty(String.valueOf(Ge[i]))) {
										tmp.add(Integer.valueOf(String.valueOf(Ge[i])));
									}
								}
								mRed5BallAdapter.setSelectBall(tmp);
								mRed5BallAdapter.notifyDataSetChanged();
								tmp.clear();

								if (!TextUtils.isEmpty(parts[3])) {
									char[] Shi = parts[3].toCharArray();
									for (int i = 0; i < Shi.length; i++) {
										if (!TextUtils.isEmpty(String.valueOf(Shi[i]))) {
											tmp.add(Integer.valueOf(String.valueOf(Shi[i])));
										}
									}
									mRed4BallAdapter.setSelectBall(tmp);
									mRed4BallAdapter.notifyDataSetChanged();
								} else {
									return;
								}
							} else {
								return;
							}
						}
						break;
					// Parts 4, 3 and 2 fill rows 5, 4 and 3.
					case star3zhixuan:
						if (!TextUtils.isEmpty(mRed)) {
							String[] parts = mRed.split(" ");
							//以下对百，十，个位进行投注
							if (!TextUtils.isEmpty(parts[4])) {
								char[] Ge = parts[4].toCharArray();
								// 各位共用同一个集合
								TreeSet<Integer> tmp = new TreeSet<>();

								for (int i = 0; i < Ge.length; i++) {
									if (!TextUtils.isEmpty(String.valueOf(Ge[i]))) {
										tmp.add(Integer.valueOf(String.valueOf(Ge[i])));
									}
								}
								mRed5BallAdapter.setSelectBall(tmp);
								mRed5BallAdapter.notifyDataSetChanged();
								tmp.clear();

								if (!TextUtils.isEmpty(parts[3])) {
									char[] Shi = parts[3].toCharArray();
									for (int i = 0; i < Shi.length; i++) {
										if (!TextUtils.isEmpty(String.valueOf(Shi[i]))) {
											tmp.add(Integer.valueOf(String.valueOf(Shi[i])));
										}
									}
									mRed4BallAdapter.setSelectBall(tmp);
									mRed4BallAdapter.notifyDataSetChanged();
									tmp.clear();

									if (!TextUtils.isEmpty(parts[2])) {
										char[] Bai = parts[2].toCharArray();
										for (int i = 0; i < Bai.length; i++) {
											if (!TextUtils.isEmpty(String.valueOf(Bai[i]))) {
												tmp.add(Integer.valueOf(String.valueOf(Bai[i])));
											}
										}
										mRed3BallAdapter.setSelectBall(tmp);
										mRed3BallAdapter.notifyDataSetChanged();
									} else {
										return;
									}
								} else {
									return;
								}
							} else {
								return;
							}
						}
						break;
				}
				// Reached after a break, and after every completed restore, so the count and price
				// reflect the restored picks.
				calcDcLotteryNum();
			}
		});
	}

	/**
	 * Called by each LotteryBallAdapter when a ball is toggled; the arguments are not used, and
	 * the count and price are recomputed in full.
	 */
	@Override
	public void ballchangecallback(int ballType, Boolean isChecked, Boolean needToast) {
		//球点击事件回调
		calcDcLotteryNum();
	}

	/**
	 * Switching types saves the old type's picks before mPlayType changes, because
	 * saveSelectBallDataByType reads the adapters under the type it is given; choosing the current
	 * type again does nothing.
	 */
	public void setPlayType(CSPlayType playType) {
		if (mPlayType != playType) {
			saveSelectBallDataByType(mPlayType);

			mPlayType = playType;
			refreshSelectBall(playType);
		}

	}

	/**
	 * Copies the current adapter selections into the given type's cached sets, clearing each first
	 * so deselected balls are not kept.
	 */
	private void saveSelectBallDataByType(CSPlayType type) {
		switch (type) {
			case star2zuxuan:
				mStar2zuxuan.clear();
				mStar2zuxuan.addAll(mRed1BallAdapter.getSelectBall());
				break;
			case star3zu6:
				mStar3zu6.clear();
				mStar3zu6.addAll(mRed1BallAdapter.getSelectBall());
				break;
			case star1zhixuan:
				mStar1zhixuan.clear();
				mStar1zhixuan.addAll(mRed5BallAdapter.getSelectBall());
				break;
			case star2zuxuanhezhi:
				mStar2zuxuanhezhi.clear();
				mStar2zuxuanhezhi.addAll(mRed1BallAdapter.getSelectBall());
				break;
			case daxiaodanshuang:
				mDaxiaodanshuang1.clear();
				mDaxiaodanshuang1.addAll(mRed4BallAdapter.getSelectBall());
				mDaxiaodanshuang2.clear();
				mDaxiaodanshuang2.addAll(mRed5BallAdapter.getSelectBall());
				break;
			case star5tongxuan:
				mStar5tongxuan1.clear();
				mStar5tongxuan1.addAll(mRed1BallAdapter.getSelectBall());
				mStar5tongxuan2.clear();
				mStar5tongxuan2.addAll(mRed2BallAdapter.getSelectBall());
				mStar5tongxuan3.clear();
				mStar5tongxuan3.addAll(mRed3BallAdapter.getSelectBall());
				mStar5tongxuan4.clear();
				mStar5tongxuan4.addAll(mRed4BallAdapter.getSelectBall());
				mStar5tongxuan5.clear();
				mStar5tongxuan5.addAll(mRed5BallAdapter.getSelectBall());
				break;
			case star3zu3:
				mStar3zu3.clear();
				mStar3zu3.addAll(mRed1BallAdapter.getSelectBall());
				break;
			case star2zhixuan:
				mStar2zhixuan1.clear();
				mStar2zhixuan1.addAll(mRed4BallAdapter.getSelectBall());
				mStar2zhixuan2.clear();
				mStar2zhixuan2.addAll(mRed5BallAdapter.getSelectBall());
				break;
			case star3zhixuan:
				mStar3zhixuan1.clear();
				mStar3zhixuan1.addAll(mRed3BallAdapter.getSelectBall());
				mStar3zhixuan2.clear();
				mStar3zhixuan2.addAll(mRed4BallAdapter.getSelectBall());
				mStar3zhixuan3.clear();
				mStar3zhixuan3.addAll(mRed5BallAdapter.getSelectBall());
				break;
			case star5zhixuan:
				mStar5zhixuan1.clear();
				mStar5zhixuan1.addAll(mRed1BallAdapter.getSelectBall());
				mStar5zhixuan2.clear();
				mStar5zhixuan2.addAll(mRed2BallAdapter.getSelectBall());
				mStar5zhixuan3.clear();
				mStar5zhixuan3.addAll(mRed3BallAdapter.getSelectBall());
				mStar5zhixuan4.clear();
				mStar5zhixuan4.addAll(mRed4BallAdapter.getSelectBall());
				mStar5zhixuan5.clear();
				mStar5zhixuan5.addAll(mRed5BallAdapter.getSelectBall());
				break;
		}
	}

	/**
	 * Applies a play type to the screen: the info text, the visible rows and titles, the restored
	 * per-type selections, the row padding, the adapter limits, the bet count, the yilou values
	 * and the history row style, in that order.
	 */
	private void refreshSelectBall(CSPlayType playType) {
		float density = getActivity().getResources().getDisplayMetrics().density;
		int width = getResources().getDisplayMetrics().widthPixels;

		// The default side padding for rows 4 and 5 is 13 dp rounded to pixels; for example,
		// density 2 gives (int)(26.5) = 26.
		int distance = (int) (13 * density + 0.5f);
		switch (playType) {
			case star2zuxuan:
				if (mLotteryType.equals("04")) {
					mBallAreaInfo1.setText(getResources().getString(R.string.cs_playinfo_star2zuxuan));
				} else {
					mBallAreaInfo1.setText(getResources().getString(R.string.newcs_playinfo_star2zuxuan));
				}
				mRed1BallView.setVisibility(View.VISIBLE);
				mRed2BallView.setVisibility(View.GONE);
				mRed3BallView.setVisibility(View.GONE);
				mRed4BallView.setVisibility(View.GONE);
				mRed5BallView.setVisibility(View.GONE);

				mballAreatTitle1.setVisibility(View.GONE);
				mballAreatTitle2.setVisibility(View.GONE);
				mballAreatTitle3.setVisibility(View.GONE);
				mballAreatTitle4.setVisibility(View.GONE);
				mballAreatTitle5.setVisibility(View.GONE);

				// The type's cached set is handed back so the picks made before the switch
				// reappear.
				mRed1BallAdapter.setSelectBall(mStar2zuxuan);
				break;
			case star3zu6:
				if (mLotteryType.equals("04")) {
					mBallAreaInfo1.setText(getResources().getString(R.string.cs_playinfo_star3zu6));
				} else {
					mBallAreaInfo1.setText(getResources().getString(R.string.newcs_playinfo_star3zu6));
				}
				mRed1BallView.setVisibility(View.VISIBLE);
				mRed2BallView.setVisibility(View.GONE);
				mRed3BallView.setVisibility(View.GONE);
				mRed4BallView.setVisibility(View.GONE);
				mRed5BallView.setVisibility(View.GONE);

				mballAreatTitle1.setVisibility(View.GONE);
				mballAreatTitle2.setVisibility(View.GONE);
				mballAreatTitle3.setVisibility(View.GONE);
				mballAreatTitle4.setVisibility(View.GONE);
				mballAreatTitle5.setVisibility(View.GONE);

				mRed1BallAdapter.setSelectBall(mStar3zu6);
				break;
			case star1zhixuan:
				if (mLotteryType.equals("04")) {
					mBallAreaInfo1.setText(getResources().getString(R.string.cs_playinfo_star1zhixuan));
				} else {
					mBallAreaInfo1.setText(getResources().getString(R.string.newcs_playinfo_star1zhixuan));
				}
				mRed1BallView.setVisibility(View.VISIBLE);
				mRed1BallView.setVisibility(View.GONE);
				mRed2BallView.setVisibility(View.GONE);
				mRed3BallView.setVisibility(View.GONE);
				mRed4BallView.setVisibility(View.GONE);
				mRed5BallView.setVisibility(View.VISIBLE);

				mballAreatTitle1.setVisibility(View.GONE);
				mballAreatTitle2.setVisibility(View.GONE);
				mballAreatTitle3.setVisibility(View.GONE);
				mballAreatTitle4.setVisibility(View.GONE);
				mballAreatTitle5.setVisibility(View.GONE);

				mRed5BallAdapter.setSelectBall(mStar1zhixuan);
				break;
			case star2zuxuanhezhi:
				if (mLotteryType.equals("04")) {
					mBallAreaInfo1.setText(getResources().getString(R.string.cs_playinfo_star2zuxuanhezhi));
				} else {
					mBallAreaInfo1.setText(getResources().getString(R.string.newcs_playinfo_star2zuxuanhezhi));
				}
				mRed1BallView.setVisibility(View.VISIBLE);
				mRed2BallView.setVisibility(View.GONE);
				mRed3BallView.setVisibility(View.GONE);
				mRed4BallView.setVisibility(View.GONE);
				mRed5BallView.setVisibility(View.GONE);

				mballAreatTitle1.setVisibility(View.GONE);
				mballAreatTitle2.setVisibility(View.GONE);
				mballAreatTitle3.setVisibility(View.GONE);
				mballAreatTitle4.setVisibility(View.GONE);
				mballAreatTitle5.setVisibility(View.GONE);

				mRed1BallAdapter.setSelectBall(mStar2zuxuanhezhi);
				break;
			case daxiaodanshuang:
				if (mLotteryType.equals("04")) {
					mBallAreaInfo1.setText(getResources().getString(R.string.cs_playinfo_daxiaodanshuang));
				} else {
					mBallAreaInfo1.setText(getResources().getString(R.string.newcs_playinfo_daxiaodanshuang));
				}
				mRed1BallView.setVisibility(View.GONE);
				mRed2BallView.setVisibility(View.GONE);
				mRed3BallView.setVisibility(View.GONE);
				mRed4BallView.setVisibility(View.VISIBLE);
				mRed5BallView.setVisibility(View.VISIBLE);

				mballAreatTitle1.setVisibility(View.GONE);
				mballAreatTitle2.setVisibility(View.GONE);
				mballAreatTitle3.setVisibility(View.GONE);
				mballAreatTitle4.setVisibility(View.VISIBLE);
				mballAreatTitle5.setVisibility(View.VISIBLE);

				mRed4BallAdapter.setSelectBall(mDaxiaodanshuang1);
				mRed5BallAdapter.setSelectBall(mDaxiaodanshuang2);
				// daxiaodanshuang centers its 4-ball rows in a 200 dp block; with density 2 and a
				// width of 1080 px, width1 is 400 and the padding is (1080 - 400) / 2 = 340 px on
				// each side.
				int width1 = (int) (40 * 5 * density + 0.5f);
				distance = (width - width1) / 2;
				break;
			case star5tongxuan:
				if (mLotteryType.equals("04")) {
					mBallAreaInfo1.setText(getResources().getString(R.string.cs_playinfo_star5tongxuan));
				} else {
					mBallAreaInfo1.setText(getResources().getString(R.string.newcs_playinfo_star5tongxuan));
				}
				mRed1BallView.setVisibility(View.VISIBLE);
				mRed2BallView.setVisibility(View.VISIBLE);
				mRed3BallView.setVisibility(View.VISIBLE);
				mRed4BallView.setVisibility(View.VISIBLE);
				mRed5BallView.setVisibility(View.VISIBLE);

				mballAreatTitle1.setVisibility(View.VISIBLE);
				mballAreatTitle2.setVisibility(View.VISIBLE);
				mballAreatTitle3.setVisibility(View.VISIBLE);
				mballAreatTitle4.setVisibility(View.VISIBLE);
				mballAreatTitle5.setVisibility(View.VISIBLE);

				mRed1BallAdapter.setSelectBall(mStar5tongxuan1);
				mRed2BallAdapter.setSelectBall(mStar5tongxuan2);
				mRed3BallAdapter.setSelectBall(mStar5tongxuan3);
				mRed4BallAdapter.setSelectBall(mStar5tongxuan4);
				mRed5BallAdapter.setSelectBall(mStar5tongxuan5);
				break;
			case star3zu3:
				if (mLotteryType.equals("04")) {
					mBallAreaInfo1.setText(getResources().getString(R.string.cs_playinfo_star3zu3));
				} else {
					mBallAreaInfo1.setText(getResources().getString(R.string.newcs_playinfo_star3zu3));
				}
				mRed1BallView.setVisibility(View.VISIBLE);
				mRed2BallView.setVisibility(View.GONE);
				mRed3BallView.setVisibility(View.GONE);
				mRed4BallView.setVisibility(View.GONE);
				mRed5BallView.setVisibility(View.GONE);

				mballAreatTitle1.setVisibility(View.GONE);
				mballAreatTitle2.setVisibility(View.GONE);
				mballAreatTitle3.setVisibility(View.GONE);
				mballAreatTitle4.setVisibility(View.GONE);
				mballAreatTitle5.setVisibility(View.GONE);

				mRed1BallAdapter.setSelectBall(mStar3zu3);
				break;
			case star2zhixuan:
				if (mLotteryType.equals("04")) {
					mBallAreaInfo1.setText(getResources().getString(R.string.cs_playinfo_star2zhixuan));
				} else {
					mBallAreaInfo1.setText(getResources().getString(R.string.newcs_playinfo_star2zhixuan));
				}
				mRed1BallView.setVisibility(View.GONE);
				mRed2BallView.setVisibility(View.GONE);
				mRed3BallView.setVisibility(View.GONE);
				mRed4BallView.setVisibility(View.VISIBLE);
				mRed5BallView.setVisibility(View.VISIBLE);

				mballAreatTitle1.setVisibility(View.GONE);
				mballAreatTitle2.setVisibility(View.GONE);
				mballAreatTitle3.setVisibility(View.GONE);
				mballAreatTitle4.setVisibility(View.VISIBLE);
				mballAreatTitle5.setVisibility(View.VISIBLE);

				mRed4BallAdapter.setSelectBall(mStar2zhixuan1);
				mRed5BallAdapter.setSelectBall(mStar2zhixuan2);
				break;
			case star3zhixuan:
				if (mLotteryType.equals("04")) {
					mBallAreaInfo1.setText(getResources().getString(R.string.cs_playinfo_star3zhixuan));
				} else {
					mBallAreaInfo1.setText(getResources().getString(R.string.newcs_playinfo_star3zhixuan));
				}
				mRed1BallView.setVisibility(View.GONE);
				mRed2BallView.setVisibility(View.GONE);
				mRed3BallView.setVisibility(View.VISIBLE);
				mRed4BallView.setVisibility(View.VISIBLE);
				mRed5BallView.setVisibility(View.VISIBLE);

				mballAreatTitle1.setVisibility(View.GONE);
				mballAreatTitle2.setVisibility(View.GONE);
				mballAreatTitle3.setVisibility(View.VISIBLE);
				mballAreatTitle4.setVisibility(View.VISIBLE);
				mballAreatTitle5.setVisibility(View.VISIBLE);

				mRed3BallAdapter.setSelectBall(mStar3zhixuan1);
				mRed4BallAdapter.setSelectBall(mStar3zhixuan2);
				mRed5BallAdapter.setSelectBall(mStar3zhixuan3);
				break;
			case star5zhixuan:
				if (mLotteryType.equals("04")) {
					mBallAreaInfo1.setText(getResources().getString(R.string.cs_playinfo_star5zhixuan));
				} else {
					mBallAreaInfo1.setText(getResources().getString(R.string.newcs_playinfo_star5zhixuan));
				}
				mRed1BallView.setVisibility(View.VISIBLE);
				mRed2BallView.setVisibility(View.VISIBLE);
				mRed3BallView.setVisibility(View.VISIBLE);
				mRed4BallView.setVisibility(View.VISIBLE);
				mRed5BallView.setVisibility(View.VISIBLE);

				mballAreatTitle1.setVisibility(View.VISIBLE);
				mballAreatTitle2.setVisibility(View.VISIBLE);
				mballAreatTitle3.setVisibility(View.VISIBLE);
				mballAreatTitle4.setVisibility(View.VISIBLE);
				mballAreatTitle5.setVisibility(View.VISIBLE);

				mRed1BallAdapter.setSelectBall(mStar5zhixuan1);
				mRed2BallAdapter.setSelectBall(mStar5zhixuan2);
				mRed3BallAdapter.setSelectBall(mStar5zhixuan3);
				mRed4BallAdapter.setSelectBall(mStar5zhixuan4);
				mRed5BallAdapter.setSelectBall(mStar5zhixuan5);
				break;
		}
		// Padding is set for every type, so leaving daxiaodanshuang returns rows 4 and 5 to the 13
		// dp padding.
		mRed4BallView.setPadding(distance, 0, distance, 0);
		mRed5BallView.setPadding(distance, 0, distance, 0);
		// Limits and ball counts are applied after the selections are restored and before
		// redrawing, so the rows draw with the new type's counts.
		changeBallAdapterByType(playType);
		mRed1BallAdapter.notifyDataSetChanged();
		mRed2BallAdapter.notifyDataSetChanged();
		mRed3BallAdapter.notifyDataSetChanged();
		mRed4BallAdapter.notifyDataSetChanged();
		mRed5BallAdapter.notifyDataSetChanged();
		// The count and price are recomputed because the restored selections can differ from the
		// old ones.
		calcDcLotteryNum();
		updateConstantlyYilouByType(playType);
		refreshInnerItemStyleByType(playType);
	}


	/**
	 * Sets mEndTime and mKaijiangTime to the milliseconds between the server time and the end and
	 * kaijiang times. Any null argument leaves the old values in place. If the end or kaijiang
	 * string fails to parse, its value stays 0, the difference is negative, and the handler treats
	 * the deadline as passed and refetches.
	 */
	void update115EndTime(String time, String endtime, String kaijiangtime) {
		if (time == null || endtime == null || kaijiangtime == null) {
			return;
		}
		// The server time is given a GMT suffix when it has none, so Date.parse reads it as GMT
		// and not in the device's zone.
		if (time.indexOf("GMT") == -1) {
			time = time + " GMT";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.time_fortmat));
		long endMillis = 0L, kaijiangMillis = 0L;
		try {
			// The end and kaijiang strings are read in GMT+8 with the time_fortmat pattern.
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			endMillis = sdf.parse(endtime).getTime();
			kaijiangMillis = sdf.parse(kaijiangtime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long startTime = Date.parse(time);

		// For example, an end time that parses 300000 ms after the server time gives a five-minute
		// countdown.
		mEndTime = endMillis - startTime;
		mKaijiangTime = kaijiangMillis - startTime;
	}

	/**
	 * Points each visible row's adapter at the current yilou array for the play type, then redraws
	 * all five rows; dealYilouData calls this after replacing the arrays, since the adapters would
	 * otherwise still hold the old ones.
	 */
	void updateConstantlyYilouByType(CSPlayType playType) {
		switch (playType) {
			case star2zuxuan:
				mRed1BallAdapter.setYilouNum(mYilouStar2zuxuan);
				break;
			case star3zu6:
			// star3zu6 and star3zu3 share the same row 1 yilou array, as do star5tongxuan and
			// star5zhixuan for their five rows.
			case star3zu3:
				mRed1BallAdapter.setYilouNum(mYilouStar3zuxuan);
				break;
			case star1zhixuan:
				mRed5BallAdapter.setYilouNum(mYilouStar1zhixuan);
				break;
			case star2zuxuanhezhi:
				mRed1BallAdapter.setYilouNum(mYilouStar2zuxuanhezhi);
				break;
			case daxiaodanshuang:
				mRed4BallAdapter.setYilouNum(mYilouDaxiaoshi);
				mRed5BallAdapter.setYilouNum(mYilouDaxiaoge);
				break;
			case star5tongxuan:
			case star5zhixuan:
				mRed1BallAdapter.setYilouNum(mYilouStar5wan);
				mRed2BallAdapter.setYilouNum(mYilouStar5qian);
				mRed3BallAdapter.setYilouNum(mYilouStar5bai);
				mRed4BallAdapter.setYilouNum(mYilouStar5shi);
				mRed5BallAdapter.setYilouNum(mYilouStar5ge);
				break;
			case star2zhixuan:
				mRed4BallAdapter.setYilouNum(mYilouStar2zhixuanshi);
				mRed5BallAdapter.setYilouNum(mYilouStar2zhixuange);
				break;
			case star3zhixuan:
				mRed3BallAdapter.setYilouNum(mYilouStar3zhixuanbai);
				mRed4BallAdapter.setYilouNum(mYilouStar3zhixuanshi);
				mRed5BallAdapter.setYilouNum(mYilouStar3zhixuange);
				break;
		}
		mRed1BallAdapter.notifyDataSetChanged();
		mRed2BallAdapter.notifyDataSetChanged();
		mRed3BallAdapter.notifyDataSetChanged();
		mRed4BallAdapter.notifyDataSetChanged();
		mRed5BallAdapter.notifyDataSetChanged();
	}
}
