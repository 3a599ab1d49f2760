/*
 * Runs the ball-picking screen for one PlayType at a time. The user picks from 11 numbered balls
 * in one to three grids, sees the bet count and price, and on confirm saves a LotteryRecord and
 * opens TouzhuActivity. A Timer posts message 3 to mHandler every second to run the countdowns,
 * and those countdowns trigger doGetData. mHandler is also passed to PidHistoryTask, and it turns
 * messages 0, 2, 23 and 61 into the history list, period header and yilou numbers. Selections live
 * in the adapters while their type is shown and move into per-type TreeSets through
 * saveSelectBallDataByType and refreshSelectBall, and every change ends in calcDcLotteryNum.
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

import com.lormevio.adapters.DcInnerAdapter;
import com.lormevio.adapters.LotteryBallAdapter;
import com.lormevio.adapters.LotterySelectionAdapter;
import com.lormevio.data.LotteryRecord;
import com.lormevio.data.LotteryResult2;
import com.lormevio.data.TopPidData;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.listener.ShakeListener;
import com.lormevio.lottery.ElevenFiveActivity.PlayType;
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
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

/**
 * Acts as the click listener for every button found by id, and as the BallChange callback that the
 * three ball adapters call whenever a ball is toggled.
 */
public class EfBuyCenterFragment extends BaseFragment implements View.OnClickListener, LotteryBallAdapter.BallChange {

	/**
	 * Preferences of the host activity; only the shake toggle under SHAKE_KEY is read or written
	 * here.
	 */
	private SharedPreferences mSharedPreferences;

	private static final String SHAKE_KEY = "shake_key";
	private static final String TAG = "EF_BuyCenterFragment";
	/**
	 * onResume refetches an empty history only when more than this many milliseconds have passed
	 * since mStartTime.
	 */
	private static final int TIME_DELAY = 15000;

	private SharedPreferences.Editor mEditor;
	private static final boolean DEBUG = false;

	private String mLotteryType;
	private ElevenFiveActivity.PlayType mPlayType;
	/**
	 * Set when initInnerData starts the first history fetch.
	 */
	private long mStartTime;
	private Timer mTimer;
	/**
	 * doGetData starts a new task only when this is null or no longer running, so at most one
	 * fetch runs at a time.
	 */
	private PidHistoryTask mDoGetPidHisThread;
	/**
	 * Milliseconds left until the end time, computed in update115EndTime and lowered by 1000 on
	 * every timer tick.
	 */
	private long mEndTime;
	/**
	 * Milliseconds left until the kaijiang time, counted down the same way as mEndTime; a fetch is
	 * started when it crosses zero.
	 */
	private long mKaijiangTime;
	/**
	 * Static, so every instance shares it; onCreate replaces it with a new list, and mInnerAdapter
	 * is built over that same list object, which lets the handler refill it in place.
	 */
	private static ArrayList<LotteryResult2> mLotteryResults;
	private ShakeListener mShakeListener;
	private Vibrator mVirate;
	private boolean mIsShakeOn;
	/**
	 * Full pid from the last TopPidData; ElevenFiveActivity.mCurrentPid keeps only its last two
	 * characters plus "期".
	 */
	private String mFullPid;
	/**
	 * Numeric code kept as text; showTopPidData parses it to choose the right-button icon.
	 */
	private String mTouzhuState;
	/**
	 * Forwarded to TouzhuActivity under MAX_ZHUIHAO_QI.
	 */
	private String mMaxQi;
	private static DcInnerAdapter mInnerAdapter;

	private ImageView rightBtn;

	private TextView mCurrentPidTextView, mCurrentEndTime;
	private RelativeLayout mInnerNetErrorLayout;
	private ListView mInnerList;
	private View mInnerListHeader;
	private TextView mInnterHintText;
	private ProgressBar mInnerProgressBar;
	private SlidingUpPanelLayout mSlidingLayout;
	/**
	 * Grid 1 is used by every play type, while grids 2 and 3 are shown only for qian2 and qian3
	 * and hold the second and third positions.
	 */
	private InnerGridView mRed1BallView, mRed2BallView, mRed3BallView;

	// 任选
	private LotterySelectionAdapter mRed1BallAdapter;
	/**
	 * Only the Dan set gets an initializer on each of these lines; the plain selection sets are
	 * created in onCreate.
	 */
	private TreeSet<Integer> mRenxuan2, mRenxuan2Dan = new TreeSet<Integer>();
	private TreeSet<Integer> mRenxuan3, mRenxuan3Dan = new TreeSet<Integer>();
	private TreeSet<Integer> mRenxuan4, mRenxuan4Dan = new TreeSet<Integer>();
	private TreeSet<Integer> mRenxuan5, mRenxuan5Dan = new TreeSet<Integer>();
	private TreeSet<Integer> mRenxuan6, mRenxuan6Dan = new TreeSet<Integer>();
	private TreeSet<Integer> mRenxuan7, mRenxuan7Dan = new TreeSet<Integer>();
	private TreeSet<Integer> mRenxuan8, mRenxuan8Dan = new TreeSet<Integer>();
	/**
	 * One entry per ball (11). dealYilouData replaces this and the other yilou arrays from rows 0
	 * to 5 of the message data, in the order the fields are declared.
	 */
	private Integer[] mRenxuanYilou;

	// 前一
	private TreeSet<Integer> mQian1;
	private Integer[] mQian1Yilou;

	// 前二直选
	private LotteryBallAdapter mRed2BallAdapter;
	private TreeSet<Integer> mQian2red1, mQian2red2;
	private Integer[] mQian2Yilou;

	// 前三直选
	private LotteryBallAdapter mRed3BallAdapter;
	private TreeSet<Integer> mQian3red1, mQian3red2, mQian3red3;
	private Integer[] mQian3Yilou;

	// 前二组选
	private TreeSet<Integer> mQian2zuxuan, mQian2zuxuanDan = new TreeSet<Integer>();
	private Integer[] mQian2zuYilou;

	// 前三组选
	private TreeSet<Integer> mQian3zuxuan, mQian3zuxuanDan = new TreeSet<Integer>();
	private Integer[] mQian3zuYilou;

	/**
	 * Bet count from the last calcDcLotteryNum; the confirm button checks it to decide between a
	 * random pick, an error toast or saving.
	 */
	private int mZhushu;
	/**
	 * Jiangjin text from the last calcDcLotteryNum, stored in the record through setBlue.
	 */
	private String mJiangjin;

	private RelativeLayout mBottomInfo;
	private TextView mYingliInfo;

	/**
	 * 球区域提示信息
	 */
	private TextView mBallAreaInfo1, mBallAreaInfo2;
	private RelativeLayout mballAreatTitle1, mballAreatTitle2, mballAreatTitle3;
	private TextView mTotalPrice;
	private ImageButton mShakeSwitch;
	private ImageView mBottomArrowView;

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the fragment; timer ticks and PidHistoryTask results reach the views through it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Timer ticks and task results can still arrive after the fragment leaves its
			// activity, and the view and getActivity calls below need it attached.
			if (!isAdded()) {
				return;
			}
			super.handleMessage(msg);
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			// msg.obj is a list of LotteryResult2. The shared list is cleared first so a repeated
			// fetch does not duplicate rows.
			case 0:// 加载历史数据
				if (!isAdded() || isDetached()) {
					return;
				}
				mLotteryResults.clear();
				showInnerLotteryResult();
				mLotteryResults.addAll((ArrayList<LotteryResult2>) msg.obj);
				if (mLotteryResults != null && mLotteryResults.size() > 0) {
					// Reverses the received order and then scrolls to the last row, so the first
					// row received ends up at the bottom of the list.
					Collections.reverse(mLotteryResults);
					showTopPidData();
					update115YilouByType(mPlayType);
					mInnerList.setSelection(mLotteryResults.size() - 1);
				} else {
					showDataLoadFailed();
				}
				mInnerAdapter.notifyDataSetChanged();

				break;
			// One timer tick: both countdowns drop by one second.
			case 3:// 更新截止时间
				if (!isAdded() || isDetached()) {
					return;
				}
				mEndTime -= 1000;
				mKaijiangTime -= 1000;
				// The window from -1001 to 1000 ms is 2000 ms wide, so one or two ticks of 1000 ms
				// land in it when the kaijiang countdown crosses zero (for example 500 and then
				// -500); doGetData ignores the second call while the first task is still running.
				if (mKaijiangTime < 1000 && mKaijiangTime > -1001) {
					doGetData();
				}
				// Once the end time is under a second, each tick shows "--:--" and calls doGetData
				// until new TopPidData resets mEndTime through update115EndTime.
				if (mEndTime < 1000) {
					mCurrentEndTime.setText("--:--");
					doGetData();
				} else {
					SimpleDateFormat formatter = null;
					Date date = null;
					// Above one hour the format includes hours, and the zone is forced to GMT so
					// the fields read as elapsed time: 3,725,000 ms shows as 01:02:05.
					if (mEndTime > 3600000) {
						formatter = new SimpleDateFormat("HH:mm:ss");
						formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
					} else {
						formatter = new SimpleDateFormat("mm:ss");
					}

					date = new Date(mEndTime);
					mCurrentEndTime.setText(formatter.format(date));
				}

				break;
			// Load failure reported through the handler.
			case 2:
				showDataLoadFailed();
				break;
			// msg.obj carries TopPidData with the period, times and state.
			case 23:// 刷新玩法、销售状态等
				if (null != msg.obj) {
					dealTopData((TopPidData) msg.obj);
				}
				break;
			// msg.obj carries the yilou arrays as Integer[][].
			case 61:// 刷新遗漏
				if (null != msg.obj) {
					dealYilouData((Integer[][]) msg.obj);
				}
				break;
			}

		}
	};

	/**
	 * Ignores null input and any array that does not have exactly six rows; otherwise it swaps in
	 * all six arrays and redraws the current type's yilou.
	 */
	private void dealYilouData(Integer[][] yilouarray) {
		if (null != yilouarray && yilouarray.length == 6) {
			// 任选遗漏
			mRenxuanYilou = yilouarray[0];
			// 前一遗漏
			mQian1Yilou = yilouarray[1];
			// 前二直选遗漏
			mQian2Yilou = yilouarray[2];
			// 前三直选遗漏
			mQian3Yilou = yilouarray[3];
			// 前二组选遗漏
			mQian2zuYilou = yilouarray[4];
			// 前三组选遗漏
			mQian3zuYilou = yilouarray[5];
			update115YilouByType(mPlayType);
		}
	}

	/**
	 * Fields are set in order inside one try block, so an exception (for example from a null pid)
	 * is logged and leaves the later fields at their old values. The display pid keeps the last
	 * two characters, or the whole pid when it is shorter: "12345678" becomes "78期".
	 */
	private void dealTopData(TopPidData data) {

		try {
			mMaxQi = data.getMaxQi();
			ElevenFiveActivity.mCurrentPid = data.getPid().substring(data.getPid().length() - 2 < 0 ? 0 : data.getPid().length() - 2, data.getPid().length())
					+ "期";
			update115EndTime(data.getServerTime(), data.getEndTime(), data.getKaijiangTime());
			mTouzhuState = data.getTouzhuState();
			mFullPid = data.getPid();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Shows the period and picks the right-button icon from touzhu state codes 5 to 10; any other
	 * code, or an empty state, leaves the button hidden.
	 */
	private void showTopPidData() {
		mCurrentPidTextView.setText(ElevenFiveActivity.mCurrentPid);
		// Copies the values into finals so a later click sends the state and pid that were shown,
		// even if new TopPidData arrives in between.
		final String touzhuState = mTouzhuState;
		final String lotteryType = mLotteryType;
		final String fullPid = mFullPid;
		final String curPid = ElevenFiveActivity.mCurrentPid;

		rightBtn.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(touzhuState)) {
			switch (Integer.valueOf(touzhuState)) {

			case 5:
				rightBtn.setImageResource(R.drawable.ic_unknown_cancle);
				rightBtn.setVisibility(View.VISIBLE);
				break;
			case 6:
				rightBtn.setImageResource(R.drawable.ic_unknown_active);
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
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatLogger.logEvent(getActivity(), "80", "4");
				Intent intent = new Intent(getActivity(), ZhongjiangInfoActivity.class);
				intent.putExtra("key_zhongjianginfo_type", lotteryType);
				intent.putExtra("key_zhongjianginfo_pid", fullPid);
				intent.putExtra("key_zhongjianginfo_piddis", curPid);
				intent.putExtra("key_zhongjianginfo_code", "");
				intent.putExtra("key_zhongjianginfo_state", touzhuState);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(intent);
			}
		});
	}

	/**
	 * The adapters must exist before initDanConfig runs. mPlayType starts as renxuan8 and stays
	 * renxuan8 when key_play_type is absent or names no PlayType, because valueOf throws in both
	 * cases and the catch resets it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPlayType = PlayType.renxuan8;

		mSharedPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();

		mRed1BallAdapter = new LotterySelectionAdapter(getActivity(), 11, 0, this);
		mRed2BallAdapter = new LotteryBallAdapter(getActivity(), 11, 0, this);
		mRed3BallAdapter = new LotteryBallAdapter(getActivity(), 11, 0, this);

		mRed1BallAdapter.setDisYilou();
		mRed2BallAdapter.setDisYilou();
		mRed3BallAdapter.setDisYilou();

		mRenxuan2 = new TreeSet<Integer>();
		mRenxuan3 = new TreeSet<Integer>();
		mRenxuan4 = new TreeSet<Integer>();
		mRenxuan5 = new TreeSet<Integer>();
		mRenxuan6 = new TreeSet<Integer>();
		mRenxuan7 = new TreeSet<Integer>();
		mRenxuan8 = new TreeSet<Integer>();
		mQian1 = new TreeSet<Integer>();
		mQian2red1 = new TreeSet<Integer>();
		mQian2red2 = new TreeSet<Integer>();
		mQian3red1 = new TreeSet<Integer>();
		mQian3red2 = new TreeSet<Integer>();
		mQian3red3 = new TreeSet<Integer>();
		mQian2zuxuan = new TreeSet<Integer>();
		mQian3zuxuan = new TreeSet<Integer>();

		mRenxuanYilou = new Integer[11];
		mQian1Yilou = new Integer[11];
		mQian2Yilou = new Integer[11];
		mQian3Yilou = new Integer[11];
		mQian2zuYilou = new Integer[11];
		mQian3zuYilou = new Integer[11];
		Bundle options = getActivity().getIntent().getExtras();
		mLotteryType = options.getString("key_type");
		try {
			mPlayType = PlayType.valueOf(options.getString("key_play_type"));
		} catch (Exception e) {
			mPlayType = PlayType.renxuan8;
		}
		initDanConfig();
		// This new list is the one that initInnerData later hands to mInnerAdapter.
		mLotteryResults = new ArrayList<LotteryResult2>();

		mEndTime = 0;
		mKaijiangTime = 0;
		// Runs on the Timer's background thread and only posts message 3, so all view work happens
		// on the handler's thread; the partial wake lock is held just for the post.
		TimerTask task = new TimerTask() {
			public void run() {
				PowerManager.WakeLock mWakeLock = null;
				try {
					PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
					mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
					mWakeLock.acquire();
					Message message = mHandler.obtainMessage(3);
					mHandler.sendMessage(message);
				} finally {
					if (null != mWakeLock) {
						mWakeLock.release();
					}
				}
			}
		};
		mTimer = new Timer();
		// Delay 0 and period 1000 ms: the first tick runs at once, and each later tick removes one
		// second from the countdowns.
		mTimer.schedule(task, 0, 1000); // 每间隔1000ms发送一次消息
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ef_buycenter, null);

		rightBtn = (ImageView) view.findViewById(R.id.ef_outer_rightbtn);

		mTotalPrice = (TextView) view.findViewById(R.id.ef_total_price);

		mballAreatTitle1 = (RelativeLayout) view.findViewById(R.id.ef_ball_area_title1);
		mballAreatTitle2 = (RelativeLayout) view.findViewById(R.id.ef_ball_area_title2);
		mballAreatTitle3 = (RelativeLayout) view.findViewById(R.id.ef_ball_area_title3);

		mBottomInfo = (RelativeLayout) view.findViewById(R.id.ef_bottom_tip_info);

		mYingliInfo = (TextView) view.findViewById(R.id.ef_yingli_info);

		mBallAreaInfo1 = (TextView) view.findViewById(R.id.ef_title_msg1);
		mBallAreaInfo2 = (TextView) view.findViewById(R.id.ef_title_msg2);

		mShakeListener = new ShakeListener(getActivity());
		mVirate = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

		mBottomArrowView = (ImageView) view.findViewById(R.id.ef_head_out_bottom);
		mBottomArrowView.setOnClickListener(this);

		initSlidingView(view);
		initInnerData(view);
		mRed1BallAdapter.setMaxBallSelCount(11);
		mRed2BallAdapter.setMaxBallSelCount(11);
		mRed3BallAdapter.setMaxBallSelCount(11);
		initSelectBallArea(view, 0);
		refreshSelectBall(mPlayType);
		initButton(view);
		if (ElevenFiveActivity.isFromTozhu) {
			handleIntent(view);
		}
		return view;
	}

	// 设置每个玩法的胆码的配置
	private void initDanConfig() {
		switch (mPlayType) {

		case qian1: // 前一
			// 不设置胆码
			mRed1BallAdapter.setDanConfig("前一", -1);
			break;
		case qian2: // 前二直选
			mRed1BallAdapter.setDanConfig("前二直选", -1);
			break;
		case qian2zuxuan: // 前二组选
			mRed1BallAdapter.setDanConfig("前二组选", 1);
			break;
		case qian3: // 前三直选
			mRed1BallAdapter.setDanConfig("前三直选", -1);
			break;
		case qian3zuxuan: // 前三组选
			mRed1BallAdapter.setDanConfig("前三组选", 2);
			break;
		case renxuan2: // 任选二
			mRed1BallAdapter.setDanConfig("任选二", 1);
			break;
		case renxuan3: // 任选三
			mRed1BallAdapter.setDanConfig("任选三", 2);
			break;
		case renxuan4: // 任选四
			mRed1BallAdapter.setDanConfig("任选四", 3);
			break;
		case renxuan5: // 任选五
			mRed1BallAdapter.setDanConfig("任选五", 4);
			break;
		case renxuan6: // 任选六
			mRed1BallAdapter.setDanConfig("任选六", 5);
			break;
		case renxuan7: // 任选七
			mRed1BallAdapter.setDanConfig("任选七", 6);
			break;
		case renxuan8: // 任选八
			mRed1BallAdapter.setDanConfig("任选八", 7);
			break;
		}

	}

	/**
	 * The panel starts expanded; the bottom arrow toggles it in onClick.
	 */
	private void initSlidingView(View mParent) {
		mSlidingLayout = (SlidingUpPanelLayout) mParent.findViewById(R.id.sliding_layout);
		mSlidingLayout.expandPane();
		mCurrentPidTextView = (TextView) mParent.findViewById(R.id.ef_inner_pid);
		mCurrentEndTime = (TextView) mParent.findViewById(R.id.ef_outer_time);
	}

	/**
	 * With a network and an empty history, it shows the header with a spinner and "loading" text
	 * and starts the first fetch, recording mStartTime for onResume. With rows already present it
	 * hides the header and does not fetch. Without a network it shows only the error layout.
	 */
	private void initInnerData(View mParent) {
		mInnerNetErrorLayout = (RelativeLayout) mParent.findViewById(R.id.net_error_layout);
		mInnerList = (ListView) mParent.findViewById(R.id.ef_buycenter_inner_list);
		mInnerAdapter = new DcInnerAdapter(getActivity().getLayoutInflater(), mLotteryResults, false, mLotteryType);
		mParent.findViewById(R.id.net_error_settings).setOnClickListener(this);
		mInnerList.setAdapter(mInnerAdapter);
		mInnerListHeader = mParent.findViewById(R.id.dc_inner_list_header);
		mInnerListHeader.setVisibility(View.GONE);
		mInnterHintText = (TextView) mParent.findViewById(R.id.dc_inner_hint);
		mInnerProgressBar = (ProgressBar) mParent.findViewById(R.id.dc_inner_progress);
		if (Utility.isNetworkAvailable(getActivity())) { // 如果网络可用
			showInnerLotteryResult();
			if (mLotteryResults.size() <= 0) {
				mInnerListHeader.setVisibility(View.VISIBLE);
				if (mInnerProgressBar.getVisibility() == View.GONE) {
					mInnerProgressBar.setVisibility(View.VISIBLE);
					mInnterHintText.setText(getString(R.string.data_loading));
				}
				mStartTime = System.currentTimeMillis();
				doGetData();
			} else {
				mInnerListHeader.setVisibility(View.GONE);
			}
		} else {
			showInnerNetError();
		}
	}

	/**
	 * Hides the list and header and shows the error layout, whose settings button opens the system
	 * settings in onClick.
	 */
	public void showInnerNetError() {
		mInnerNetErrorLayout.setVisibility(View.VISIBLE);
		mInnerList.setVisibility(View.GONE);
		mInnerListHeader.setVisibility(View.GONE);
	}

	/**
	 * Cancelling the timer stops new ticks; messages already queued are still dropped by the
	 * isAdded checks in mHandler.
	 */
	public void onDestroy() {
		super.onDestroy();
		try {
			mTimer.cancel();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Example: the first fetch started at t and the history is still empty when the fragment
	 * resumes at t+20,000 ms, which is more than TIME_DELAY, so it fetches again. With rows
	 * present it only redraws the list and header.
	 */
	public void onResume() {
		super.onResume();
		registerShakeListener();
		if (mLotteryResults != null && mLotteryResults.size() == 0) {
			if ((System.currentTimeMillis() - mStartTime) > TIME_DELAY) {
				doGetData();
			}
		} else {
			showInnerLotteryResult();
			showTopPidData();
		}
	}

	/**
	 * Builds a new PidHistoryTask with the trade-info URL from AppConfig and the current lottery
	 * type. The task gets mHandler, so its results come back as the messages handled above.
	 */
	private void doGetData() {
		if (null == mDoGetPidHisThread || !mDoGetPidHisThread.isRunning()) {
			if (null != mDoGetPidHisThread && mDoGetPidHisThread.isRunning()) {
				mDoGetPidHisThread.onFinished();
			}
			mDoGetPidHisThread = null;
			String serverUrl = AppConfig.getInstance(getActivity()).getTradeInfoUrl();
			mDoGetPidHisThread = new PidHistoryTask(getActivity(), mHandler, serverUrl, mLotteryType, 0, 0);
			mDoGetPidHisThread.execute();
		}
	}

	/**
	 * A shake counts only while ElevenFiveActivity.getCurrentPosition() is 0 and the toggle is on;
	 * it vibrates for the shake_vibrate_time resource and then makes a random pick.
	 */
	private void registerShakeListener() {

		mShakeListener.start();
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				if (ElevenFiveActivity.getCurrentPosition() == 0 && mIsShakeOn) {
					mVirate.vibrate(getResources().getInteger(R.integer.shake_vibrate_time));
					StatLogger.logEvent(getActivity(), "80", "10");
					randomGenData();
				}
			}
		});

	}

	/**
	 * Clears the dan balls, then picks as many balls as the type needs: the number in a renxuan
	 * name, two for qian2zuxuan, three for qian3zuxuan, and one per grid for qian1, qian2 and
	 * qian3. The count and price are recomputed at the end.
	 */
	private void randomGenData() {
		TreeSet<Integer> tmp1 = new TreeSet<Integer>();
		TreeSet<Integer> tmp2 = new TreeSet<Integer>();
		TreeSet<Integer> tmp3 = new TreeSet<Integer>();
		mRed1BallAdapter.clearDan();
		switch (mPlayType) {

		case renxuan8:
			// The stored dan set for this type is emptied too, matching the clearDan call above.
			mRenxuan8Dan.clear();
			tmp1 = Combinatorics.randomDistinctNumbers(11, 8);
			mRed1BallAdapter.setSelectBall(tmp1);
			mRed1BallAdapter.notifyDataSetChanged();
			break;
		case renxuan7:
			mRenxuan7Dan.clear();
			tmp1 = Combinatorics.randomDistinctNumbers(11, 7);
			mRed1BallAdapter.setSelectBall(tmp1);
			mRed1BallAdapter.notifyDataSetChanged();
			break;
		case renxuan6:
			mRenxuan6Dan.clear();
			tmp1 = Combinatorics.randomDistinctNumbers(11, 6);
			mRed1BallAdapter.setSelectBall(tmp1);
			mRed1BallAdapter.notifyDataSetChanged();
			break;
		case renxuan5:
			mRenxuan5Dan.clear();
			tmp1 = Combinatorics.randomDistinctNumbers(11, 5);
			mRed1BallAdapter.setSelectBall(tmp1);
			mRed1BallAdapter.notifyDataSetChanged();
			break;
		case renxuan4:
			mRenxuan4Dan.clear();
			tmp1 = Combinatorics.randomDistinctNumbers(11, 4);
			mRed1BallAdapter.setSelectBall(tmp1);
			mRed1BallAdapter.notifyDataSetChanged();
			break;
		case renxuan3:
			mRenxuan3Dan.clear();
			tmp1 = Combinatorics.randomDistinctNumbers(11, 3);
			mRed1BallAdapter.setSelectBall(tmp1);
			mRed1BallAdapter.notifyDataSetChanged();
			break;
		case renxuan2:
			mRenxuan2Dan.clear();
			tmp1 = Combinatorics.randomDistinctNumbers(11, 2);
			mRed1BallAdapter.setSelectBall(tmp1);
			mRed1BallAdapter.notifyDataSetChanged();
			break;

		case qian1:// 前一
			tmp1 = Combinatorics.randomDistinctNumbers(11, 1);
			mRed1BallAdapter.setSelectBall(tmp1);
			mRed1BallAdapter.notifyDataSetChanged();
			break;
		case qian2:// 前二直选
			tmp1 = Combinatorics.randomDistinctNumbers(11, 1);
			tmp2 = Combinatorics.randomDistinctNumbers(11, 1);
			// Draws again until grid 2 differs from grid 1, so a qian2 pick never repeats a number
			// across positions.
			while (tmp1.first().equals(tmp2.first())) {
				tmp2 = Combinatorics.randomDistinctNumbers(11, 1);
			}
			mRed1BallAdapter.setSelectBall(tmp1);
			mRed2BallAdapter.setSelectBall(tmp2);
			mRed1BallAdapter.notifyDataSetChanged();
			mRed2BallAdapter.notifyDataSetChanged();
			break;
		case qian2zuxuan:// 前二组选
			mQian2zuxuanDan.clear();
			tmp1 = Combinatorics.randomDistinctNumbers(11, 2);
			mRed1BallAdapter.setSelectBall(tmp1);
			mRed1BallAdapter.notifyDataSetChanged();
			break;
		case qian3:// 前三直选
			tmp1 = Combinatorics.randomDistinctNumbers(11, 1);
			tmp2 = Combinatorics.randomDistinctNumbers(11, 1);
			while (tmp1.first().equals(tmp2.first())) {
				tmp2 = Combinatorics.randomDistinctNumbers(11, 1);
			}
			tmp3 = Combinatorics.randomDistinctNumbers(11, 1);

			// Grid 3 is redrawn until it differs from both earlier positions, giving three
			// distinct numbers.
			while (tmp1.first().equals(tmp3.first()) || tmp2.first().equals(tmp3.first())) {
				tmp3 = Combinatorics.randomDistinctNumbers(11, 1);
			}
			mRed1BallAdapter.setSelectBall(tmp1);
			mRed2BallAdapter.setSelectBall(tmp2);
			mRed3BallAdapter.setSelectBall(tmp3);
			mRed1BallAdapter.notifyDataSetChanged();
			mRed2BallAdapter.notifyDataSetChanged();
			mRed3BallAdapter.notifyDataSetChanged();
			break;
		case qian3zuxuan:// 前三组选
			mQian3zuxuanDan.clear();
			tmp1 = Combinatorics.randomDistinctNumbers(11, 3);
			mRed1BallAdapter.setSelectBall(tmp1);
			mRed1BallAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}

		calcDcLotteryNum();

	}

	/**
	 * Stops shake detection while the fragment is paused and saves the current type's picks, so
	 * refreshSelectBall can restore them later.
	 */
	public void onPause() {
		super.onPause();
		mShakeListener.stop();
		mShakeListener.release();
		saveSelectBallDataByType(mPlayType);
	}

	/**
	 * Binds the three grids to their adapters and applies the yilou numbers for the current type.
	 */
	void initSelectBallArea(View mParent, int type) {

		mRed1BallView = (InnerGridView) mParent.findViewById(R.id.ef_redball_area1);
		mRed1BallView.setAdapter(mRed1BallAdapter);

		mRed2BallView = (InnerGridView) mParent.findViewById(R.id.ef_redball_area2);

		mRed2BallView.setAdapter(mRed2BallAdapter);

		mRed3BallView = (InnerGridView) mParent.findViewById(R.id.ef_redball_area3);

		mRed3BallView.setAdapter(mRed3BallAdapter);

		update115YilouByType(mPlayType);
	}

	void initButton(View mParent) {

		mShakeSwitch = (ImageButton) mParent.findViewById(R.id.ef_shake_switch);
		// The shake toggle defaults to on when nothing has been saved yet.
		mIsShakeOn = mSharedPreferences.getBoolean(SHAKE_KEY, true);
		refreshShakeSwitch();
		mShakeSwitch.setOnClickListener(this);

		mParent.findViewById(R.id.ef_clear_btn).setOnClickListener(this);
		mParent.findViewById(R.id.ef_confirm_btn).setOnClickListener(this);
	}

	// 重新计算并显示投注注数和金额
	void calcDcLotteryNum() {
		int ndan = 0;
		int nnonDan = 0;
		int zhushu = 0;
		int ballcount_one = mRed1BallAdapter.getSelectBall().size();
		int ballcount_two = mRed2BallAdapter.getSelectBall().size();
		int ballcount_three = mRed3BallAdapter.getSelectBall().size();
		String jiangJinString = "0";
		switch (mPlayType) {

		// For renxuan8, exactly eight balls gives "9". With five or more dan balls the upper bound
		// is nMaxZhu times 9, so a countCombinations result of 10 gives "9~90". Dan counts of 1
		// and 2 read a fixed table keyed by nnonDan, and any other dan count uses the default
		// branch.
		case renxuan8:
			ndan = mRed1BallAdapter.getDanSize();
			nnonDan = mRed1BallAdapter.getNonDanSize();
			zhushu = Combinatorics.remainingCombinations(ndan, nnonDan, 8);
			if ((nnonDan + ndan) == 8) {
				// 选8个球

				jiangJinString = "9";

			} else {
				if (ndan >= 5) {
					int nMaxZhu = Utility.countCombinations(nnonDan, 8 - ndan);
					String jiangjinHead = "9";
					// 胆码在前面
					jiangJinString = jiangjinHead + "~" + nMaxZhu * 9;
				} else {

					// In the table, nnonDan 1 to 6 gives "~", and a value outside 1 to 10 leaves
					// the text at its initial "0".
					switch (ndan) {
					case 1: {
						switch (nnonDan) {
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6: {
							jiangJinString = "~";
						}
							break;
						case 7: {
							jiangJinString = "9";
						}
							break;
						case 8: {
							jiangJinString = "27~36";
						}
							break;
						case 9: {
							jiangJinString = "54~90";
						}
							break;
						case 10: {
							jiangJinString = "90~180";
						}
							break;
						}
					}
						break;
					case 2: {
						switch (nnonDan) {
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6: {
							jiangJinString = "~";
						}
							break;
						case 7: {
							jiangJinString = "9";
						}
							break;
						case 8: {
							jiangJinString = "18~36";
						}
							break;
						case 9: {
							jiangJinString = "27~90";
						}
							break;
						case 10: {
							jiangJinString = "36~180";
						}
							break;
						}
					}
						break;
					default: {
						// Reached for dan counts 0, 3 and 4. Example: 3 dan and 7 other balls call
						// countCombinations(7 - 2, 3), that is countCombinations(5, 3).
						int nMaxZhu = Utility.countCombinations(nnonDan - (5 - ndan), 3);
						String jiangjinHead = "9";
						// 胆码在前面
						jiangJinString = jiangjinHead + "~" + nMaxZhu * 9;
					}
						break;
					}

				}
			}
			break;
		// Same layout as renxuan8 with 26 as the unit: exactly seven balls gives "26", and five or
		// more dan balls use countCombinations(nnonDan, 7 - ndan). A dan count of 1 reads a fixed
		// table, and any other count uses countCombinations(nnonDan - (5 - ndan), 2); for example
		// 0 dan and 9 others call countCombinations(4, 2).
		case renxuan7:
			ndan = mRed1BallAdapter.getDanSize();
			nnonDan = mRed1BallAdapter.getNonDanSize();
			zhushu = Combinatorics.remainingCombinations(ndan, nnonDan, 7);

			if ((nnonDan + ndan) == 7) {
				// 选七个球
				jiangJinString = "26";
			} else {
				// 胆码在前面
				if (ndan >= 5) {
					int nMaxZhu = Utility.countCombinations(nnonDan, 7 - ndan);
					String jiangjinHead = "26";
					jiangJinString = jiangjinHead + "~" + nMaxZhu * 26;
				} else {

					if (ndan == 1) {

						switch (nnonDan) {
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6: {
							jiangJinString = "~";
						}
							break;
						case 7: {
							jiangJinString = "52~78";
						}
							break;
						case 8: {
							jiangJinString = "78~156";
						}
							break;
						case 9: {
							jiangJinString = "104~260";
						}
							break;
						case 10: {
							jiangJinString = "130~390";
						}
							break;
						}

					} else {
						int nMaxZhu = Utility.countCombinations(nnonDan - (5 - ndan), 2);
						jiangJinString = "26~" + nMaxZhu * 26;
					}
				}

			}

			break;
		case renxuan6:
			ndan = mRed1BallAdapter.getDanSize();
			nnonDan = mRed1BallAdapter.getNonDanSize();
			zhushu = Combinatorics.remainingCombinations(ndan, nnonDan, 6);

			if ((nnonDan + ndan) == 6) {
				// 选六个球
				jiangJinString = "90";
			} else {
				// 胆码在前面
				int nMaxZhu = nnonDan - (5 - ndan);
				jiangJinString = "90~" + nMaxZhu * 90;
			}
			break;
		// renxuan5 always shows the fixed "540", whatever is selected.
		case renxuan5:
			ndan = mRed1BallAdapter.getDanSize();
			nnonDan = mRed1BallAdapter.getNonDanSize();
			zhushu = Combinatorics.remainingCombinations(ndan, nnonDan, 5);

			// 选五个球
			jiangJinString = "540";
			break;
		case renxuan4:
			ndan = mRed1BallAdapter.getDanSize();
			nnonDan = mRed1BallAdapter.getNonDanSize();
			zhushu = Combinatorics.remainingCombinations(ndan, nnonDan, 4);

			// The text for renxuan4, renxuan3 and renxuan2 comes from Combinatorics helpers, which
			// are given the grid-1 selection size and the dan count.
			jiangJinString = Combinatorics.payRangeTextFour(ballcount_one, mRed1BallAdapter.getDanSize());
			break;
		case renxuan3:
			ndan = mRed1BallAdapter.getDanSize();
			nnonDan = mRed1BallAdapter.getNonDanSize();
			zhushu = Combinatorics.remainingCombinations(ndan, nnonDan, 3);

			jiangJinString = Combinatorics.payRangeTextThree(ballcount_one, mRed1BallAdapter.getDanSize());
			break;
		case renxuan2:
			ndan = mRed1BallAdapter.getDanSize();
			nnonDan = mRed1BallAdapter.getNonDanSize();
			zhushu = Combinatorics.remainingCombinations(ndan, nnonDan, 2);

			jiangJinString = Combinatorics.payRangeText(ballcount_one, mRed1BallAdapter.getDanSize());
			break;

		// One bet per selected ball.
		case qian1: // 前一
			zhushu = ballcount_one;
			jiangJinString = "13";
			break;
		// One bet per pair of positions: 3 balls in grid 1 and 2 in grid 2 give 6 bets.
		case qian2: // 前二直选
			zhushu = ballcount_one * ballcount_two;
			jiangJinString = "130";
			break;
		case qian2zuxuan: // 前二组选
			ndan = mRed1BallAdapter.getDanSize();
			nnonDan = mRed1BallAdapter.getNonDanSize();
			zhushu = Combinatorics.remainingCombinations(ndan, nnonDan, 2);
			jiangJinString = "65";
			break;
		// Product of the three positions: 2 × 2 × 3 = 12 bets.
		case qian3: // 前三直选
			zhushu = ballcount_one * ballcount_two * ballcount_three;
			jiangJinString = "1170";
			break;
		case qian3zuxuan: // 前三组选
			ndan = mRed1BallAdapter.getDanSize();
			nnonDan = mRed1BallAdapter.getNonDanSize();
			zhushu = Combinatorics.remainingCombinations(ndan, nnonDan, 3);
			jiangJinString = "195";
			break;
		}

		// Each bet is priced at 2, so 6 bets give a price of 12 in the formatted message.
		final int nYuan = 2;
		String strPriceMsg = this.getResources().getString(R.string.price_msg);
		mZhushu = zhushu;
		// The jiangjin line appears only when there is at least one bet.
		if (mZhushu > 0) {
			mBottomInfo.setVisibility(View.VISIBLE);
			String simpleTip = String.format(getResources().getString(R.string.ef_jiangjin_info2), jiangJinString);
			mYingliInfo.setText(simpleTip);
		} else {
			mBottomInfo.setVisibility(View.GONE);
		}
		mJiangjin = jiangJinString;
		strPriceMsg = String.format(strPriceMsg, mZhushu, mZhushu * nYuan);
		int[] index = { 0, 0, 0 };
		// Finds the markers around the two numbers so they can be coloured: text such as "共6注12元"
		// gives indexes 0, 2 and 5, and the spans then cover "6" and "12". A missing marker is
		// treated as index 0.
		index[0] = strPriceMsg.indexOf("共");
		index[1] = strPriceMsg.indexOf("注");
		index[2] = strPriceMsg.indexOf("元");
		if (index[0] < 0) {
			index[0] = 0;
		}
		if (index[1] < 0) {
			index[1] = 0;
		}
		if (index[2] < 0) {
			index[2] = 0;
		}
		SpannableStringBuilder spannableString = new SpannableStringBuilder(strPriceMsg);
		ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.bottom_price_num));
		// SPAN_EXCLUSIVE_INCLUSIVE means text inserted at the end of a span would also take its
		// colour.
		spannableString.setSpan(span, index[0] + 1, index[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		span = new ForegroundColorSpan(getResources().getColor(R.color.bottom_price_num));
		spannableString.setSpan(span, index[1] + 1, index[2], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		mTotalPrice.setText(spannableString);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Flips the shake toggle and writes it with commit, so the preference is stored before the
		// icon changes.
		case R.id.ef_shake_switch:
			StatLogger.logEvent(getActivity(), "80", "6");
			mIsShakeOn = !mIsShakeOn;
			mEditor.putBoolean(SHAKE_KEY, mIsShakeOn);
			mEditor.commit();
			refreshShakeSwitch();
			break;

		// Empties each adapter's selection through the set that getSelectBall returns and clears
		// the dan balls, then recomputes the count before the grids redraw.
		case R.id.ef_clear_btn:
			StatLogger.logEvent(getActivity(), "80", "7");
			mRed1BallAdapter.getSelectBall().clear();
			mRed1BallAdapter.clearDan();
			mRed2BallAdapter.getSelectBall().clear();
			mRed3BallAdapter.getSelectBall().clear();
			calcDcLotteryNum();
			mRed1BallAdapter.notifyDataSetChanged();
			mRed2BallAdapter.notifyDataSetChanged();
			mRed3BallAdapter.notifyDataSetChanged();
			break;

		case R.id.ef_confirm_btn:
			// With nothing picked, the confirm button acts as a random pick. If something is
			// picked but the count is still 0 (too few balls), it shows an error toast. Otherwise
			// it saves the record and moves on.
			if (mZhushu <= 0 && isSelectedBallEmpty()) {
				StatLogger.logEvent(getActivity(), "80", "8");
				randomGenData();
			} else {
				if (mZhushu == 0) {
					Toast.makeText(getActivity(), R.string.touzhu_error_atleast_one, Toast.LENGTH_SHORT).show();
				} else {
					StatLogger.logEvent(getActivity(), "80", "9");
					String selectionRed1Str = null;
					StringBuilder selectBallQian1 = new StringBuilder();
					StringBuilder selectBallQian2 = new StringBuilder();
					StringBuilder selectBallQian3 = new StringBuilder();

					switch (mPlayType) {
					case qian1:
					case qian2:
					case qian3: {

						// Writes each ball as two digits followed by a space: 3 becomes "03 " and
						// 11 becomes "11 ".
						for (Integer iball : mRed1BallAdapter.getSelectBall()) {
							if (iball < 10) {
								selectBallQian1.append("0");
							}
							selectBallQian1.append(iball);
							selectBallQian1.append(" ");
						}
					}
						break;
					case qian2zuxuan:
					case qian3zuxuan:
					case renxuan2:
					case renxuan3:
					case renxuan4:
					case renxuan5:
					case renxuan6:
					case renxuan7:
					case renxuan8:
						// For dan-capable types the adapter's getSelectionStr builds the text.
						// handleIntent later splits such a text at "$" into dan balls before it
						// and other balls after it.
						selectionRed1Str = mRed1BallAdapter.getSelectionStr();// 方法处理有胆码
						break;
					}

					// Grids 2 and 3 are always formatted, but their text is used only for qian2
					// and qian3.
					for (Integer iball : mRed2BallAdapter.getSelectBall()) {
						if (iball < 10) {
							selectBallQian2.append("0");
						}
						selectBallQian2.append(iball);
						selectBallQian2.append(" ");
					}
					for (Integer iball : mRed3BallAdapter.getSelectBall()) {
						if (iball < 10) {
							selectBallQian3.append("0");
						}
						selectBallQian3.append(iball);
						selectBallQian3.append(" ");
					}
					LotteryRecord record = new LotteryRecord();
					record.setLotteryType(mLotteryType);
					record.setPlayType(mPlayType.name());
					record.setBlue(mJiangjin);
					String string;
					// qian types fill five slots separated by " | " and mark unused slots with
					// "-": qian2 with 1 and {3, 5} gives "01 | 03 05 | - | - | -", which is the
					// format handleIntent parses back.
					switch (mPlayType) {
					case qian1:
						string = selectBallQian1.toString().trim() + " | - | - | - | -";
						break;
					case qian2:
						string = selectBallQian1.toString().trim() + " | " + selectBallQian2.toString().trim() + " | - | - | -";
						break;
					case qian3:
						string = selectBallQian1.toString().trim() + " | " + selectBallQian2.toString().trim() + " | "
								+ selectBallQian3.toString().trim() + " | - | -";
						break;
					default:
						string = selectionRed1Str.toString().trim();
						break;
					}
					record.setRed(string);
					record.setBetCount(mZhushu);
					// When the screen was opened to edit a bet and an old row id is set, that row
					// is updated; otherwise a new row is inserted.
					if (ElevenFiveActivity.isFromTozhu && ElevenFiveActivity.mOldId != -1) {
						LotteryRecordControl.getInstance(getActivity()).updateRecord(ElevenFiveActivity.mOldId, record);
					} else {
						LotteryRecordControl.getInstance(getActivity()).insertRecord(record);
					}

					// Opens TouzhuActivity with the lottery type, play type and max qi, then
					// finishes the host activity.
					Bundle bundle = new Bundle();
					bundle.putBoolean("from_home_page", false);
					bundle.putString("key_type", mLotteryType);
					bundle.putString("key_play_type", mPlayType.name());
					bundle.putString("MAX_ZHUIHAO_QI", mMaxQi);
					Intent intent = new Intent(getActivity(), TouzhuActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(bundle);
					startActivity(intent);
					getActivity().finish();
				}

			}

			break;
		case R.id.ef_head_out_bottom:
			if (mSlidingLayout.isExpanded()) {
				mSlidingLayout.collapsePane();
			} else {
				mSlidingLayout.expandPane();
			}
			break;
		// Opens the system settings from the network-error layout.
		case R.id.net_error_settings:
			StatLogger.logEvent(getActivity(), "80", "5");
			Utility.openSettings(getActivity());
			break;
		}
	}

	/**
	 * qian2 and qian3 count as empty only when all of their grids are empty. Every other type,
	 * qian1 included, checks grid 1 and the dan count.
	 */
	private Boolean isSelectedBallEmpty() {
		Boolean isselectBallisEmpty = false;
		switch (mPlayType) {
		case qian2:
			if (mRed1BallAdapter.getSelectBall().size() == 0 && mRed2BallAdapter.getSelectBall().size() == 0) {
				isselectBallisEmpty = true;
			}
			break;
		case qian3:
			if (mRed1BallAdapter.getSelectBall().size() == 0 && mRed2BallAdapter.getSelectBall().size() == 0
					&& mRed3BallAdapter.getSelectBall().size() == 0) {
				isselectBallisEmpty = true;
			}
			break;
		default:
			if (mRed1BallAdapter.getSelectBall().size() == 0 && mRed1BallAdapter.getDanSize() == 0) {
				isselectBallisEmpty = true;
			}
			break;
		}
		return isselectBallisEmpty;
	}

	private void refreshShakeSwitch() {
		if (mIsShakeOn) {
			mShakeSwitch.setImageResource(R.drawable.shake_icon_on);
		} else {
			mShakeSwitch.setImageResource(R.drawable.shake_icon_off);
		}
	}

	public void netChangedCallBack(boolean isAvailable) {

	}

	/**
	 * Hides the error layout and header and shows the list.
	 */
	public void showInnerLotteryResult() {
		mInnerNetErrorLayout.setVisibility(View.GONE);
		mInnerList.setVisibility(View.VISIBLE);
		mInnerListHeader.setVisibility(View.GONE);
	}

	/**
	 * With a network, the header stays visible with the spinner hidden; without one, the error
	 * layout replaces the list. The failure text goes into both the hint and the period label.
	 */
	public void showDataLoadFailed() {
		if (Utility.isNetworkAvailable(getActivity())) { // 如果网络可用
			mInnerListHeader.setVisibility(View.VISIBLE);
			mInnerProgressBar.setVisibility(View.GONE);
		} else {
			mInnerListHeader.setVisibility(View.GONE);
			showInnerNetError();
		}
		mInnterHintText.setText(this.getString(R.string.data_load_faild));
		mCurrentPidTextView.setText(getString(R.string.data_load_faild));
	}

	public void onDetach() {
		super.onDetach();

	}

	/**
	 * Restores the picks of the bet being edited from ElevenFiveActivity.mRed. The work is posted
	 * to the view, so it runs on the UI thread after onCreateView has returned and the adapters
	 * are bound.
	 */
	public void handleIntent(View mParent) {

		mParent.post(new Runnable() {

			@Override
			public void run() {

				if (mRed1BallAdapter != null) {

					String seleRedString = ElevenFiveActivity.mRed;

					switch (mPlayType) {
					case qian1: {
						if (!TextUtils.isEmpty(seleRedString)) {
							// Slots are split at "|" and each slot at spaces, skipping empty
							// pieces; Integer.valueOf turns "03" into 3. For example "01 | 03 05 |
							// - | - | -" restores {1} into grid 1 and {3, 5} into grid 2.
							String[] strBall = seleRedString.split("\\|");
							String strBall1 = strBall[0].trim();
							String[] arrayStrings = strBall[0].split(" ");
							TreeSet<Integer> tmp = new TreeSet<Integer>();
							for (int i = 0; i < arrayStrings.length; i++) {
								if (arrayStrings[i] != null && !arrayStrings[i].equals("")) {
									tmp.add(Integer.valueOf(arrayStrings[i]));
								}
							}
							mRed1BallAdapter.setSelectBall(tmp);
							mRed1BallAdapter.notifyDataSetChanged();
						}
						break;
					}
					case qian2: {
						if (!TextUtils.isEmpty(seleRedString)) {
							String[] strBall = seleRedString.split("\\|");
							String strBall1 = strBall[0].trim();
							String strBall2 = strBall[1].trim();
							TreeSet<Integer> notSelectRed1 = new TreeSet<Integer>();
							TreeSet<Integer> notSelectRed2 = new TreeSet<Integer>();
							if (!TextUtils.isEmpty(strBall1)) {
								String[] arrayStrings = strBall[0].split(" ");
								for (int i = 0; i < arrayStrings.length; i++) {

									if (arrayStrings[i] != null && !arrayStrings[i].equals("")) {
										notSelectRed1.add(Integer.valueOf(arrayStrings[i]));
										Log.e(TAG, arrayStrings[i]);
									}
								}
							}
							if (!TextUtils.isEmpty(strBall2)) {
								String[] arrayStrings = strBall[1].split(" ");
								for (int i = 0; i < arrayStrings.length; i++) {

									if (arrayStrings[i] != null && !arrayStrings[i].equals("")) {
										notSelectRed2.add(Integer.valueOf(arrayStrings[i]));
										Log.e(TAG, arrayStrings[i]);
									}
								}
							}
							mRed1BallAdapter.setSelectBall(notSelectRed1);
							mRed1BallAdapter.notifyDataSetChanged();
							mRed2BallAdapter.setSelectBall(notSelectRed2);
							mRed2BallAdapter.notifyDataSetChanged();
						}
						break;
					}
					case qian3: {
						if (!TextUtils.isEmpty(seleRedString)) {
							String[] strBall = seleRedString.split("\\|");
							String strBall1 = strBall[0].trim();
							String strBall2 = strBall[1].trim();
							String strBall3 = strBall[2].trim();

							String[] arrayStrings = strBall[0].split(" ");
							TreeSet<Integer> tmp1 = new TreeSet<Integer>();

							for (int i = 0; i < arrayStrings.length; i++) {
								if (arrayStrings[i] != null && !arrayStrings[i].equals("")) {
									tmp1.add(Integer.valueOf(arrayStrings[i]));
									Log.e(TAG, arrayStrings[i]);
								}
							}
							String[] arrayStringsdd = strBall[1].split(" ");
							TreeSet<Integer> tmp2 = new TreeSet<Integer>();

							for (int i = 0; i < arrayStringsdd.length; i++) {
								if (arrayStringsdd[i] != null && !arrayStringsdd[i].equals("")) {
									tmp2.add(Integer.valueOf(arrayStringsdd[i]));
									Log.e(TAG, arrayStringsdd[i]);
								}
							}
							String[] arrayStringsddd = strBall[2].split(" ");
							TreeSet<Integer> tmp3 = new TreeSet<Integer>();

							for (int i = 0; i < arrayStringsddd.length; i++) {
								if (arrayStringsddd[i] != null && !arrayStringsddd[i].equals("")) {
									tmp3.add(Integer.valueOf(arrayStringsddd[i]));
									Log.e(TAG, arrayStringsddd[i]);
								}
							}

							mRed1BallAdapter.setSelectBall(tmp1);
							mRed1BallAdapter.notifyDataSetChanged();
							mRed2BallAdapter.setSelectBall(tmp2);
							mRed2BallAdapter.notifyDataSetChanged();
							mRed3BallAdapter.setSelectBall(tmp3);
							mRed3BallAdapter.notifyDataSetChanged();

						}
						break;
					}
					case qian2zuxuan:
					case qian3zuxuan:
					case renxuan2:
					case renxuan3:
					case renxuan4:
					case renxuan5:
					case renxuan6:
					case renxuan7:
					case renxuan8:
						if (!TextUtils.isEmpty(seleRedString)) {

							// "$"之前为胆码，之后为拖码
							if (seleRedString.contains("$")) {
								String[] WithDan = seleRedString.split("\\$");
								TreeSet<Integer> notSelectRed1 = new TreeSet<Integer>();
								String[] arrayStringsdd = WithDan[1].split(" ");

								for (int i = 0; i < arrayStringsdd.length; i++) {
									if (arrayStringsdd[i] != null && !arrayStringsdd[i].equals("")) {
										notSelectRed1.add(Integer.valueOf(arrayStringsdd[i]));
									}
								}
								TreeSet<Integer> notSelectDan = new TreeSet<Integer>();
								String[] arrayStringsddd = WithDan[0].split(" ");
								for (int i = 0; i < arrayStringsddd.length; i++) {
									if (arrayStringsddd[i] != null && !arrayStringsddd[i].equals("")) {
										notSelectDan.add(Integer.valueOf(arrayStringsddd[i]));
									}
								}
								mRed1BallAdapter.setSelectBallWithDan(notSelectRed1, notSelectDan);
							} else {
								String[] strBall = seleRedString.split(" ");

								TreeSet<Integer> tmp1 = new TreeSet<Integer>();
								for (int i = 0; i < strBall.length; i++) {
									if (strBall[i] != null && !strBall[i].equals("")) {
										tmp1.add(Integer.valueOf(strBall[i]));
										Log.e(TAG, strBall[i]);
									}
								}
								mRed1BallAdapter.setSelectBall(tmp1);
								mRed1BallAdapter.notifyDataSetChanged();
							}
						}
					}
					// Recomputes the count and price once the restored picks are in the adapters.
					calcDcLotteryNum();
				}
			}
		});

	}

	/**
	 * Called by an adapter when a ball is toggled. On a selection, each grid of the current type
	 * gets clearConflicNum for that number: three grids for qian3, two for qian2, grid 1
	 * otherwise. On a deselection only the count and price are recomputed.
	 */
	@Override
	public void ballchangecallback(int pinBall, Boolean isSelected, Boolean isDan) {

		if (isSelected) {
			switch (mPlayType) {

			case qian2:
				mRed1BallAdapter.clearConflicNum(pinBall);
				mRed1BallAdapter.notifyDataSetChanged();
				mRed2BallAdapter.clearConflicNum(pinBall);
				mRed2BallAdapter.notifyDataSetChanged();
				break;
			case qian3:
				mRed1BallAdapter.clearConflicNum(pinBall);
				mRed1BallAdapter.notifyDataSetChanged();
				mRed2BallAdapter.clearConflicNum(pinBall);
				mRed2BallAdapter.notifyDataSetChanged();
				mRed3BallAdapter.clearConflicNum(pinBall);
				mRed3BallAdapter.notifyDataSetChanged();
				break;
			default:
				mRed1BallAdapter.clearConflicNum(pinBall);
				mRed1BallAdapter.notifyDataSetChanged();
				break;
			}
		} else {
			calcDcLotteryNum();
		}

	}

	/**
	 * Does nothing when the type is unchanged. The old type's picks must be saved before mPlayType
	 * changes, or they would be written into the new type's sets. After that, the new type's
	 * picks, hints and yilou are restored before its dan config is applied.
	 */
	public void setPlayType(ElevenFiveActivity.PlayType newPlayType) {
		if (mPlayType != newPlayType) {

			if (mPlayType != null) {
				saveSelectBallDataByType(mPlayType);
			}
			mPlayType = newPlayType;
			refreshSelectBall(newPlayType);
			initDanConfig();
		}
	}

	/**
	 * Replaces the contents of the existing per-type sets instead of reassigning the fields. For
	 * types with dan balls the adapter's dan set is saved beside the selection.
	 */
	private void saveSelectBallDataByType(PlayType playType) {
		switch (playType) {
		case qian1:
			mQian1.clear();
			mQian1.addAll(mRed1BallAdapter.getSelectBall());
			break;
		case qian2:
			mQian2red1.clear();
			mQian2red1.addAll(mRed1BallAdapter.getSelectBall());
			mQian2red2.clear();
			mQian2red2.addAll(mRed2BallAdapter.getSelectBall());
			break;
		case qian2zuxuan:
			mQian2zuxuan.clear();
			mQian2zuxuan.addAll(mRed1BallAdapter.getSelectBall());
			mQian2zuxuanDan.clear();
			mQian2zuxuanDan.addAll(mRed1BallAdapter.getDanSet());
			break;
		case qian3:
			mQian3red1.clear();
			mQian3red1.addAll(mRed1BallAdapter.getSelectBall());
			mQian3red2.clear();
			mQian3red2.addAll(mRed2BallAdapter.getSelectBall());
			mQian3red3.clear();
			mQian3red3.addAll(mRed3BallAdapter.getSelectBall());
			break;
		case qian3zuxuan:
			mQian3zuxuan.clear();
			mQian3zuxuan.addAll(mRed1BallAdapter.getSelectBall());
			mQian3zuxuanDan.clear();
			mQian3zuxuanDan.addAll(mRed1BallAdapter.getDanSet());
			break;
		case renxuan2:
			mRenxuan2.clear();
			mRenxuan2.addAll(mRed1BallAdapter.getSelectBall());
			mRenxuan2Dan.clear();
			mRenxuan2Dan.addAll(mRed1BallAdapter.getDanSet());
			break;
		case renxuan3:
			mRenxuan3.clear();
			mRenxuan3.addAll(mRed1BallAdapter.getSelectBall());
			mRenxuan3Dan.clear();
			mRenxuan3Dan.addAll(mRed1BallAdapter.getDanSet());
			break;
		case renxuan4:
			mRenxuan4.clear();
			mRenxuan4.addAll(mRed1BallAdapter.getSelectBall());
			mRenxuan4Dan.clear();
			mRenxuan4Dan.addAll(mRed1BallAdapter.getDanSet());
			break;
		case renxuan5:
			mRenxuan5.clear();
			mRenxuan5.addAll(mRed1BallAdapter.getSelectBall());
			mRenxuan5Dan.clear();
			mRenxuan5Dan.addAll(mRed1BallAdapter.getDanSet());
			break;
		case renxuan6:
			mRenxuan6.clear();
			mRenxuan6.addAll(mRed1BallAdapter.getSelectBall());
			mRenxuan6Dan.clear();
			mRenxuan6Dan.addAll(mRed1BallAdapter.getDanSet());
			break;
		case renxuan7:
			mRenxuan7.clear();
			mRenxuan7.addAll(mRed1BallAdapter.getSelectBall());
			mRenxuan7Dan.clear();
			mRenxuan7Dan.addAll(mRed1BallAdapter.getDanSet());
			break;
		case renxuan8:
			mRenxuan8.clear();
			mRenxuan8.addAll(mRed1BallAdapter.getSelectBall());
			mRenxuan8Dan.clear();
			mRenxuan8Dan.addAll(mRed1BallAdapter.getDanSet());
			break;
		}
	}

	/**
	 * Sets the hint texts and the visibility of grids 2 and 3 and their titles for the type, and
	 * hands the adapters that type's saved sets. It then redraws all three grids, recomputes the
	 * count and reapplies the yilou numbers. Grid 1 is never hidden here.
	 */
	private void refreshSelectBall(PlayType playType) {

		switch (playType) {
		case qian1:
			mBallAreaInfo1.setText(String.format(getResources().getString(R.string.ef_select_ball_info1_renxuan), 1));
			mBallAreaInfo2.setText(String.format(getResources().getString(R.string.ef_select_ball_info2_qian1), 1, 13));
			mRed2BallView.setVisibility(View.GONE);
			mRed3BallView.setVisibility(View.GONE);

			mballAreatTitle1.setVisibility(View.GONE);
			mballAreatTitle2.setVisibility(View.GONE);
			mballAreatTitle3.setVisibility(View.GONE);
			mRed1BallAdapter.setSelectBall(mQian1);
			break;
		case qian2:
			mBallAreaInfo1.setText(String.format(getResources().getString(R.string.ef_select_ball_info1_qian), 1));
			mBallAreaInfo2.setText(String.format(getResources().getString(R.string.ef_select_ball_info2_qian2), 2, 130));
			mRed2BallView.setVisibility(View.VISIBLE);
			mRed3BallView.setVisibility(View.GONE);
			mballAreatTitle1.setVisibility(View.VISIBLE);
			mballAreatTitle2.setVisibility(View.VISIBLE);
			mballAreatTitle3.setVisibility(View.GONE);
			mRed1BallAdapter.setSelectBall(mQian2red1);
			mRed2BallAdapter.setSelectBall(mQian2red2);
			break;
		case qian2zuxuan:
			mBallAreaInfo1.setText(String.format(getResources().getString(R.string.ef_select_ball_info1_renxuan), 2));
			mBallAreaInfo2.setText(String.format(getResources().getString(R.string.ef_select_ball_info2_zuxuan), 2, 65));
			mRed2BallView.setVisibility(View.GONE);
			mRed3BallView.setVisibility(View.GONE);
			mballAreatTitle1.setVisibility(View.GONE);
			mballAreatTitle2.setVisibility(View.GONE);
			mballAreatTitle3.setVisibility(View.GONE);
			mRed1BallAdapter.setSelectBallWithDan(mQian2zuxuan, mQian2zuxuanDan);
			break;
		case qian3:
			mBallAreaInfo1.setText(String.format(getResources().getString(R.string.ef_select_ball_info1_qian), 1));
			mBallAreaInfo2.setText(String.format(getResources().getString(R.string.ef_select_ball_info2_qian2), 3, 1170));
			mRed1BallView.setVisibility(View.VISIBLE);
			mRed2BallView.setVisibility(View.VISIBLE);
			mRed3BallView.setVisibility(View.VISIBLE);
			mballAreatTitle1.setVisibility(View.VISIBLE);
			mballAreatTitle2.setVisibility(View.VISIBLE);
			mballAreatTitle3.setVisibility(View.VISIBLE);
			mRed1BallAdapter.setSelectBall(mQian3red1);
			mRed2BallAdapter.setSelectBall(mQian3red2);
			mRed3BallAdapter.setSelectBall(mQian3red3);
			break;
		case qian3zuxuan:
			mBallAreaInfo1.setText(String.format(getResources().getString(R.string.ef_select_ball_info1_renxuan), 3));
			mBallAreaInfo2.setText(String.format(getResources().getString(R.string.ef_select_ball_info2_zuxuan), 3, 195));
			mRed2BallView.setVisibility(View.GONE);
			mRed3BallView.setVisibility(View.GONE);
			mballAreatTitle1.setVisibility(View.GONE);
			mballAreatTitle2.setVisibility(View.GONE);
			mballAreatTitle3.setVisibility(View.GONE);
			mRed1BallAdapter.setSelectBallWithDan(mQian3zuxuan, mQian3zuxuanDan);
			break;
		case renxuan2:
			mBallAreaInfo1.setText(String.format(getResources().getString(R.string.ef_select_ball_info1_renxuan), 2));
			mBallAreaInfo2.setText(String.format(getResources().getString(R.string.ef_select_ball_info2_renxuan), 2, 6));
			mRed2BallView.setVisibility(View.GONE);
			mRed3BallView.setVisibility(View.GONE);
			mballAreatTitle1.setVisibility(View.GONE);
			mballAreatTitle2.setVisibility(View.GONE);
			mballAreatTitle3.setVisibility(View.GONE);
			mRed1BallAdapter.setSelectBallWithDan(mRenxuan2, mRenxuan2Dan);
			break;
		case renxuan3:
			mBallAreaInfo1.setText(String.format(getResources().getString(R.string.ef_select_ball_info1_renxuan), 3));
			mBallAreaInfo2.setText(String.format(getResources().getString(R.string.ef_select_ball_info2_renxuan), 3, 19));
			mRed2BallView.setVisibility(View.GONE);
			mRed3BallView.setVisibility(View.GONE);
			mballAreatTitle1.setVisibility(View.GONE);
			mballAreatTitle2.setVisibility(View.GONE);
			mballAreatTitle3.setVisibility(View.GONE);
			mRed1BallAdapter.setSelectBallWithDan(mRenxuan3, mRenxuan3Dan);
			break;
		case renxuan4:
			mBallAreaInfo1.setText(String.format(getResources().getString(R.string.ef_select_ball_info1_renxuan), 4));
			mBallAreaInfo2.setText(String.format(getResources().getString(R.string.ef_select_ball_info2_renxuan), 4, 78));
			mRed2BallView.setVisibility(View.GONE);
			mRed3BallView.setVisibility(View.GONE);
			mballAreatTitle1.setVisibility(View.GONE);
			mballAreatTitle2.setVisibility(View.GONE);
			mballAreatTitle3.setVisibility(View.GONE);
			mRed1BallAdapter.setSelectBallWithDan(mRenxuan4, mRenxuan4Dan);
			break;
		case renxuan5:
			mBallAreaInfo1.setText(String.format(getResources().getString(R.string.ef_select_ball_info1_renxuan), 5));
			mBallAreaInfo2.setText(String.format(getResources().getString(R.string.ef_select_ball_info2_renxuan2), 5, 540));
			mRed2BallView.setVisibility(View.GONE);
			mRed3BallView.setVisibility(View.GONE);
			mballAreatTitle1.setVisibility(View.GONE);
			mballAreatTitle2.setVisibility(View.GONE);
			mballAreatTitle3.setVisibility(View.GONE);
			mRed1BallAdapter.setSelectBallWithDan(mRenxuan5, mRenxuan5Dan);
			break;
		case renxuan6:
			mBallAreaInfo1.setText(String.format(getResources().getString(R.string.ef_select_ball_info1_renxuan), 6));
			mBallAreaInfo2.setText(String.format(getResources().getString(R.string.ef_select_ball_info2_renxuan2), 5, 90));
			mRed2BallView.setVisibility(View.GONE);
			mRed3BallView.setVisibility(View.GONE);
			mballAreatTitle1.setVisibility(View.GONE);
			mballAreatTitle2.setVisibility(View.GONE);
			mballAreatTitle3.setVisibility(View.GONE);
			mRed1BallAdapter.setSelectBallWithDan(mRenxuan6, mRenxuan6Dan);
			break;
		case renxuan7:
			mBallAreaInfo1.setText(String.format(getResources().getString(R.string.ef_select_ball_info1_renxuan), 7));
			mBallAreaInfo2.setText(String.format(getResources().getString(R.string.ef_select_ball_info2_renxuan2), 5, 26));
			mRed2BallView.setVisibility(View.GONE);
			mRed3BallView.setVisibility(View.GONE);
			mballAreatTitle1.setVisibility(View.GONE);
			mballAreatTitle2.setVisibility(View.GONE);
			mballAreatTitle3.setVisibility(View.GONE);
			mRed1BallAdapter.setSelectBallWithDan(mRenxuan7, mRenxuan7Dan);
			break;
		case renxuan8:
			mBallAreaInfo1.setText(String.format(getResources().getString(R.string.ef_select_ball_info1_renxuan), 8));
			mBallAreaInfo2.setText(String.format(getResources().getString(R.string.ef_select_ball_info2_renxuan2), 5, 9));
			mRed2BallView.setVisibility(View.GONE);
			mRed3BallView.setVisibility(View.GONE);
			mballAreatTitle1.setVisibility(View.GONE);
			mballAreatTitle2.setVisibility(View.GONE);
			mballAreatTitle3.setVisibility(View.GONE);
			mRed1BallAdapter.setSelectBallWithDan(mRenxuan8, mRenxuan8Dan);
			break;
		}

		mRed1BallAdapter.notifyDataSetChanged();
		mRed2BallAdapter.notifyDataSetChanged();
		mRed3BallAdapter.notifyDataSetChanged();
		calcDcLotteryNum();
		update115YilouByType(playType);
	}

	/**
	 * Parses the end and kaijiang times with the time_fortmat resource in GMT+8, and parses the
	 * server time with Date(String) after adding " GMT" when it is missing. The differences become
	 * the two countdowns: an end time of 10:09:30 against a server time of 10:08:00 gives 90,000
	 * ms, shown as 01:30. If either parse fails, that value stays 0 and the countdown goes far
	 * negative, so the next tick shows "--:--" and fetches again.
	 */
	void update115EndTime(String systemTime, String endTime, String kailjiangtime) {
		long lTime1, lTime2 = 0, lTime3 = 0;
		Calendar nowCal;
		if (systemTime != null && endTime != null && kailjiangtime != null) {
			if (systemTime.indexOf("GMT") == -1) {
				systemTime += " GMT";
			}
			SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.time_fortmat));
			try {
				sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
				lTime2 = sdf.parse(endTime).getTime();
				lTime3 = sdf.parse(kailjiangtime).getTime();
			} catch (ParseException e) {
				Log.e(TAG, e.toString());
			}
			nowCal = Calendar.getInstance();
			Date sysDateTime = new Date(systemTime);
			nowCal.setTime(sysDateTime);
			nowCal.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			lTime1 = nowCal.getTimeInMillis();
			mEndTime = lTime2 - lTime1;
			mKaijiangTime = lTime3 - lTime1;
		}

	}

	/**
	 * qian2 and qian3 show the qian1, qian2 and qian3 arrays in positions 1 to 3, while every
	 * renxuan type shares mRenxuanYilou. All three grids redraw afterwards, even ones that are
	 * hidden.
	 */
	void update115YilouByType(PlayType mPlayType) {

		switch (mPlayType) {

		case qian1: // 前一11选5
			mRed1BallAdapter.setYilouNum(mQian1Yilou);
			break;
		case qian2: // 前二直选11选5
			mRed1BallAdapter.setYilouNum(mQian1Yilou);
			mRed2BallAdapter.setYilouNum(mQian2Yilou);
			break;
		case qian2zuxuan: // 前二组选11选5
			mRed1BallAdapter.setYilouNum(mQian2zuYilou);
			break;
		case qian3: // 前三直选11选5
			mRed1BallAdapter.setYilouNum(mQian1Yilou);
			mRed2BallAdapter.setYilouNum(mQian2Yilou);
			mRed3BallAdapter.setYilouNum(mQian3Yilou);
			break;
		case qian3zuxuan: // 前三组选11选5
			mRed1BallAdapter.setYilouNum(mQian3zuYilou);
			break;
		case renxuan2: // 任选二11选5
		case renxuan3: // 任选三11选5
		case renxuan4:
		case renxuan5: // 任选五11选5
		case renxuan6: // 任选六11选5
		case renxuan7: // 任选七11选5
		case renxuan8: // 任选八11选5
			mRed1BallAdapter.setYilouNum(mRenxuanYilou);
			break;
		default:
			break;
		}

		mRed1BallAdapter.notifyDataSetChanged();
		mRed2BallAdapter.notifyDataSetChanged();
		mRed3BallAdapter.notifyDataSetChanged();
	}

}
