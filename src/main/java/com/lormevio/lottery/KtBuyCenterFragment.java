/*
 * Drives the bet-selection screen for a lottery whose numbers are the digits 1 to 6 and their sums
 * 3 to 18. It keeps a grid of picks for each of five play types, recounts bets and prize text on
 * every change, and on confirm writes LotteryRecord rows and opens TouzhuActivity. doGetData
 * starts a PidHistoryTask that posts back to mHandler, which fills the history list, the period
 * header, the countdown and the miss counts, while a Timer sends one tick a second from onCreate
 * to onDestroy. Picks are kept in per-type TreeSets that saveSelectBallDataByType fills before a
 * type change or pause, and that refreshSelectBall hands back to the shared adapters.
 */
package com.lormevio.lottery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.DcInnerAdapter;
import com.lormevio.adapters.LotteryKuai3SimpleAdapter;
import com.lormevio.adapters.LotteryKuaiThreeAdapter;
import com.lormevio.adapters.SimpleGridAdapter;
import com.lormevio.stat.StatLogger;
import com.lormevio.data.LotteryRecord;
import com.lormevio.data.LotteryResult2;
import com.lormevio.data.TopPidData;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.interfaces.BallSeletCallback;
import com.lormevio.interfaces.Kuai3BallSelectCallback;
import com.lormevio.listener.ShakeListener;
import com.lormevio.net.PidHistoryTask;
import com.lormevio.ui.InnerGridView;
import com.lormevio.ui.SlidingUpPanelLayout;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Combinatorics;
import com.lormevio.utils.LotteryTips;
import com.lormevio.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

/**
 * Implements both ball callbacks so that every adapter built with this as its listener reports its
 * changes back here, where they end in calcDcLotteryNum.
 */
public class KtBuyCenterFragment extends BaseFragment implements
        View.OnClickListener, BallSeletCallback, Kuai3BallSelectCallback {

	private static final boolean DEBUG = false;
	private static final String TAG = "KT_BuyCenterFragment";
	/**
	 * Preference key for the shake switch; initButton reads it with a default of true and each
	 * toggle in onClick writes it.
	 */
	private static final String SHAKE_KEY = "shake_key";

	/**
	 * Prize text for each triple code in santonghao, passed together with
	 * LotteryTips.tripleDigitCodes to resetData, so all six triples show the same value.
	 */
	private static final int[] KUAI_TONGHAO_AWARDS = { 240, 240, 240, 240, 240,
			240 };
	/**
	 * Codes shown in the ertonghao multi-pick grid (mErTonghao3); each picked entry adds one bet
	 * in calcDcLotteryNum and goes into its own record on confirm.
	 */
	private static final String[] KUAI_SAN_ER_TONG_FU = { "11*", "22*", "33*",
			"44*", "55*", "66*" };
	/**
	 * Labels for the four runs in the sanbutonghao bottom grid; the same four, space-joined, are
	 * written as the group record on confirm and matched again in handleIntent.
	 */
	private static final String[] KUAI_SAN_LIANHAO = { "123", "234", "345", "456" };

	/**
	 * Sums 3 to 18 in order, so the label of sum s sits at index s minus 3; randomGenData and
	 * handleIntent both rely on this when they call addClicked.
	 */
	private static final String[] HEZHI_NAMES = { "3", "4", "5", "6", "7", "8",
			"9", "10", "11", "12", "13", "14", "15", "16", "17", "18" };
	/**
	 * Prize per sum, aligned index by index with HEZHI_NAMES and symmetric around the middle: sum
	 * 10 (index 7) and sum 11 (index 8) both give 9, and sums 3 and 18 both give 240.
	 */
	private static final int[] HEZHI_AWARDS = { 240, 80, 40, 25, 16, 12, 10, 9,
			9, 10, 12, 16, 25, 40, 80, 240 };
	private static final String DEFAULT_TIME_FORMAT = "--:--";
	private static final long ONE_SEC = 1000L;

	/**
	 * Bounds of the sum range, equal to the first and last entries of HEZHI_NAMES.
	 */
	private static final int HEZHI_MAX = 18;
	private static final int HEZHI_MIN = 3;

	private LotteryKuaiThreeAdapter mRed1BallAdapter;

	/**
	 * Saved picks, one set per play type. A TreeSet drops duplicates and orders the codes as
	 * strings, and that string order is the order used when a record's code list is built.
	 */
	private TreeSet<String> mHezhi;// 和值的的容器
	private TreeSet<String> mErbutongHao;// 二不同号的容器
	private TreeSet<String> mSantonghao; // 三同号
	private TreeSet<String> mSanbutonghao; // 三不同
    /**
     * ertonghao keeps three sets: the multi-pick codes here, the pair codes in mErtongHao2 and the
     * single digits in mErtongHaoSingle, matching mKuai3Simple3Adapter, mKuai3Simple2Adapter and
     * mKuai3SimpleAdapter.
     */
    private TreeSet<String> mErtongHao3; //二同号复选
    private TreeSet<String> mErtongHao2;
    private TreeSet<String> mErtongHaoSingle;

    /**
     * Bottom grids for the two group picks: the six triples for santonghao and the four runs for
     * sanbutonghao. Their selected flag is changed only through refreshSanTongTongxuan.
     */
    private SimpleGridAdapter mKuai3BottomGridAdapter;
    private SimpleGridAdapter mKuai3BottomSanbuGridAdapter;
    /**
     * mKuai3SimpleAdapter shows the single digits and is shared by erbutonghao, sanbutonghao and
     * the single row of ertonghao, so its selection has to be saved into the right set before the
     * play type changes.
     */
    private LotteryKuai3SimpleAdapter mKuai3SimpleAdapter;
    private LotteryKuai3SimpleAdapter mKuai3Simple2Adapter;
    private LotteryKuai3SimpleAdapter mKuai3Simple3Adapter;

	/**
	 * Prize text and bet count from the last calcDcLotteryNum run. The confirm button reads both,
	 * so they must be recomputed after every change in picks.
	 */
	private String mJiangjin;
	private int mZhushu;

	/**
	 * Sends one tick message a second to mHandler from its own thread; onDestroy cancels it.
	 */
	private Timer mTimer;
	private InnerGridView mRed1BallView;
	private InnerGridView mRed2BallView;
    private InnerGridView mRed3BallView;
    private InnerGridView mErTonghao3;
    private TextView mErTongFushiHint;
	private TextView mInnterHintText;
	private TextView mTotalPrice;

    private LinearLayout mKuai3BottomHint;
    private TextView mKuai3BottomHintLfet;
    private TextView mKuai3BottomHintLeftTwo;

    /**
     * Shows the single miss count of the current group pick, either the runs or the triples, and
     * is hidden for the other play types.
     */
    private TextView mSameYilou;

    // 布局区域的组件
    private RelativeLayout mBottomInfo;
    // 显示和值的奖金信息
	private TextView mYingliInfo;
	private TextView mBallAreaInfo;

	/**
	 * Shake sensor wrapper, started in onResume and stopped and released in onPause.
	 */
	private ShakeListener mShakeListener;
	private Vibrator mVirate;
	private boolean mIsShakeOn;
	private ImageButton mShakeSwitch;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;

	// 开奖信息的列表信息
	private ListView mInnerList;
	/**
	 * Static, so the history list and its adapter are shared by every instance of this fragment.
	 * onCreate replaces the list and initInnerData replaces the adapter each time they run.
	 */
	private static DcInnerAdapter mInnerAdapter;
	private static ArrayList<LotteryResult2> mLotteryResults;
	private ImageView mBottomArrowView;

	private SlidingUpPanelLayout mSlidingLayout;

	private TextView mCurrentPidTextView;
	private TextView mCurrentEndTime;
	private View mInnerListHeader;
	private PidHistoryTask mDoGetPidHisThread;
	private ProgressBar mInnerProgressBar;
	private RelativeLayout mInnerNetErrorLayout;

	/**
	 * Milliseconds left until betting closes and until the draw. updateEndTime sets them, and each
	 * tick lowers both by one second.
	 */
	private long mEndTime;
	private long mKaijiangTime;

	private String mLotteryType;
	private KuaiThreeActivity.KtPlayType mPlayType;

	/**
	 * Miss counts per grid from the server. dealYilouData fills them in the order sums, triple
	 * codes, triple group, pair codes, single digits, runs; of the two group arrays only element 0
	 * is shown, in mSameYilou.
	 */
	private Integer[] mYilouHezhi;
	private Integer[] mYilou3SameZhi;
	private Integer[] mYilou3SameTong;
	private Integer[] mYilou2Same;

    private Integer[] mYilouDigit;
    private Integer[] mYilou3Lian;

    // 彩种截止期号
	private String mMaxQi;

    /**
     * Bet-state code and full period id from the last top data. showTopPidData maps the code to
     * the right-hand button image and passes both values to ZhongjiangInfoActivity.
     */
    private String mTouzhuState;
    private String mFullPid;

    private ImageView rightBtn;

    /**
     * Whether the group pick is on, for santonghao (all six triples) or for sanbutonghao (all four
     * runs). Each adds exactly one bet in calcDcLotteryNum and is written as its own record on
     * confirm.
     */
    private boolean isKuai3TongTong = false;

    private boolean isKuai3SanBuTong = false;

    private RelativeLayout mKuai3ErtonghaoTop;

    private RelativeLayout mkUAI3ErtonghaoHint;

    /**
     * Handles both task replies and timer ticks. Every message is dropped once the fragment is no
     * longer added, so late replies and queued ticks do not touch the views after it has gone.
     */
    private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Prevent updating canceled fragment
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case 0:
				if (!isAdded() || isDetached()) {
					return;
				}
				// The shared list is cleared and the list view shown before the new rows are
				// copied in. The rows are then reversed, so the adapter holds them in the opposite
				// order to the one received, and the selection moves to the last row.
				mLotteryResults.clear();
				showInnerLotteryResult();
				mLotteryResults.addAll((ArrayList<LotteryResult2>) msg.obj);
				// An empty result counts as a failure and shows the failure header instead of the
				// period data.
				if (mLotteryResults != null && mLotteryResults.size() > 0) {
					Collections.reverse(mLotteryResults);
					showTopPidData();
					mInnerList.setSelection(mLotteryResults.size() - 1);
				} else {
					showDataLoadFailed();
				}
				mInnerAdapter.notifyDataSetChanged();
				break;
			case 2:
				showDataLoadFailed();
				break;
			// Carries the current period, the times and the bet state; a null object is ignored.
			case 23:
				if (msg.obj != null) {
					dealTopData((TopPidData) msg.obj);
				}
				break;
			// Carries the six miss-count arrays that dealYilouData reads.
			case 61:
				if (msg.obj != null) {
					dealYilouData((Integer[][]) msg.obj);
				}
				break;
			case 3:
				if (!isAdded() || isDetached()) {
					return;
				}
				// Timer tick: both countdowns lose one second on every tick, whether or not a new
				// time is displayed.
				mEndTime -= ONE_SEC;

				mKaijiangTime -= ONE_SEC;
				// Refetches when the draw time is within one second either side of zero. One or
				// two ticks can land in that window: for example 1,500 ms becomes 500 and then
				// -500, and both count; doGetData ignores the second call if the first task is
				// still running.
				if (mKaijiangTime < ONE_SEC && mKaijiangTime > -ONE_SEC) {
					// 刷新数据
					doGetData();
				}

				// Under one second the field shows --:-- and a refetch starts. The text check
				// means only the first such tick fetches, until new top data sets a fresh
				// mEndTime.
				if (mEndTime < ONE_SEC) {
					if (!mCurrentEndTime.getText().equals(DEFAULT_TIME_FORMAT)) {
						mCurrentEndTime.setText(DEFAULT_TIME_FORMAT);
						doGetData();
					}
					return;
				}
				SimpleDateFormat format = null;
				// Over an hour the time is formatted as HH:mm:ss in GMT, so the millisecond count
				// reads as a duration: 3,725,000 ms shows 01:02:05. Shorter times use mm:ss, so
				// 125,000 ms shows 02:05.
				if (mEndTime > 60 * 60 * 1000) {
					format = new SimpleDateFormat("HH:mm:ss");
					format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
				} else {
					format = new SimpleDateFormat("mm:ss");
				}

				Date date = new Date(mEndTime);
				mCurrentEndTime.setText(format.format(date));

			default:
				break;
			}

		}

	};

	/**
	 * Uses the last three characters of the period id, or the whole id when it is shorter, as the
	 * short period for the header: 1234567 gives 567期 and 12 gives 12期. Any exception is logged,
	 * and the fields after the failing step keep their old values.
	 */
	private void dealTopData(TopPidData msg) {
		try {
			mMaxQi = msg.getMaxQi();
			int pidlen = msg.getPid().length();
			int beginIndex = pidlen - 3 < 0 ? 0 : pidlen - 3;

			// 设置当前期号
			KuaiThreeActivity.mCurrentPid = msg.getPid().substring(beginIndex,
					pidlen)
					+ "期";
			updateEndTime(msg.getServerTime(), msg.getEndTime(), msg.getKaijiangTime());
			mTouzhuState = msg.getTouzhuState();
			mFullPid = msg.getPid();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Accepts only an array of exactly six rows; anything else leaves the previous counts in
	 * place. The new arrays are then pushed to the adapters of the current play type.
	 */
	private void dealYilouData(Integer[][] msg) {
		if (msg != null && msg.length == 6) {
			mYilouHezhi = msg[0];
			mYilou3SameZhi = msg[1];
			mYilou3SameTong = msg[2];
			mYilou2Same = msg[3];

            mYilouDigit = msg[4];
            mYilou3Lian = msg[5];

			refreshYiLou(mPlayType);
		}
	}

	/**
	 * The values are copied into finals, so the click handler opens the detail page with the state
	 * as it was when this ran, even if later top data changes the fields.
	 */
	private void showTopPidData() {
		mCurrentPidTextView.setText(KuaiThreeActivity.mCurrentPid);

		final String touzhuState = mTouzhuState;
		final String lotteryType = mLotteryType;
		final String fullPid = mFullPid;
		final String currentPid = KuaiThreeActivity.mCurrentPid;

        // The button is hidden first, so an empty state leaves it hidden. Codes 5 to 10 each pick
        // one image and make the button visible; any other code hides it.
        rightBtn.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(touzhuState)) {
            int code = Integer.valueOf(touzhuState);
            switch (code) {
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
				StatLogger.logEvent(getActivity(), "100","7");

				// Opens the detail page with the lottery type, the full and short period, an empty
				// code and the state code.
				Intent intent = new Intent(getActivity(),
						ZhongjiangInfoActivity.class);
				intent.putExtra("key_zhongjianginfo_type",
						lotteryType);
				intent.putExtra("key_zhongjianginfo_pid",
						fullPid);
				intent.putExtra(
						"key_zhongjianginfo_piddis",
						currentPid);
				intent.putExtra("key_zhongjianginfo_code", "");
				intent.putExtra("key_zhongjianginfo_state",
						touzhuState);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(intent);
			}
		});
	}

    /**
     * Builds the state that outlives the view: the sums adapter, the per-type pick sets, the play
     * type and lottery type copied from KuaiThreeActivity, empty miss arrays, and the one-second
     * timer, which starts at once.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // getPreferences is scoped to the host activity, so the shake setting is stored with that
        // activity's preferences.
        mSharedPreferences = getActivity().getPreferences(Activity.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

        mRed1BallAdapter = new LotteryKuaiThreeAdapter(getActivity(),
                HEZHI_NAMES, HEZHI_AWARDS, this);

        mHezhi = new TreeSet<String>();
        mSantonghao = new TreeSet<String>();
        mSanbutonghao = new TreeSet<String>();
        mErbutongHao = new TreeSet<String>();
        mErtongHao3 = new TreeSet<String>();
        mErtongHao2 = new TreeSet<String>();
        mErtongHaoSingle = new TreeSet<String>();

        mPlayType = KuaiThreeActivity.mPlayType;
        mLotteryType = KuaiThreeActivity.mLotteryType;

        // Sized 16 for sums 3 to 18 and 6 for the other grids. dealYilouData replaces these
        // arrays; refreshSelectBall reads element 0 of two of them, and while that is still null
        // it shows --.
        mYilouHezhi = new Integer[16];
        mYilou3SameZhi = new Integer[6];
        mYilou3SameTong = new Integer[6];
        mYilou2Same = new Integer[6];

        mYilouDigit = new Integer[6];
        mYilou3Lian = new Integer[6];

        mLotteryResults = new ArrayList<LotteryResult2>();
        mEndTime = 0;
        mKaijiangTime = 0;
        // The task only posts what code 3; all the work happens in the handler.
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                Message message = mHandler.obtainMessage(3);
                mHandler.sendMessage(message);
            }
        };
        mTimer = new Timer();
        mTimer.schedule(task, 0, ONE_SEC);

    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters here: the views are looked up before initSelectBallArea attaches the
		// adapters, and refreshSelectBall ends in calcDcLotteryNum, which needs mBottomInfo,
		// mYingliInfo and mTotalPrice to be found already.
		View view = inflater.inflate(R.layout.kt_buycenter, null);

		rightBtn = (ImageView) view.findViewById(R.id.ef_outer_rightbtn);
		mTotalPrice = (TextView) view.findViewById(R.id.ef_total_price);
        mKuai3BottomHint = (LinearLayout) view.findViewById(R.id.kuai3_bottom_hint);
        mKuai3BottomHintLfet = (TextView) view.findViewById(R.id.kuai3_bottom_hint_left);
        mKuai3BottomHintLeftTwo = (TextView) view.findViewById(R.id.kuai3_bottom_hint_lefttwo);

        // These four adapters are rebuilt on each onCreateView, while mRed1BallAdapter and the
        // pick sets come from onCreate; refreshSelectBall then hands the saved sets to the new
        // adapters.
        mKuai3BottomGridAdapter = new SimpleGridAdapter(getActivity(), LotteryTips.tripleDigitCodes);

        mKuai3BottomSanbuGridAdapter = new SimpleGridAdapter(getActivity(), KUAI_SAN_LIANHAO);

        mKuai3SimpleAdapter = new LotteryKuai3SimpleAdapter(getActivity(),LotteryTips.singleDigitCodes, 1, this);
        mKuai3Simple2Adapter = new LotteryKuai3SimpleAdapter(getActivity(), LotteryTips.doubleDigitCodes, 0,this);
        mKuai3Simple3Adapter = new LotteryKuai3SimpleAdapter(getActivity(), KUAI_SAN_ER_TONG_FU, 2, this);

        mSameYilou = (TextView) view.findViewById(R.id.kuai3_yilou_same);

		mBottomInfo = (RelativeLayout) view
				.findViewById(R.id.ef_bottom_tip_info);
		mYingliInfo = (TextView) view.findViewById(R.id.ef_yingli_info);
		mBallAreaInfo = (TextView) view.findViewById(R.id.ef_title_msg1);

		mShakeListener = new ShakeListener(getActivity());

		mVirate = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);

		mBottomArrowView = (ImageView) view
				.findViewById(R.id.ef_head_out_bottom);
		mBottomArrowView.setOnClickListener(this);

		initSlidingView(view);

		initInnerData(view);

		initSelectBallArea(view, 0);

		refreshSelectBall(mPlayType);

		initButton(view);

		// When the user comes back from the bet page to edit, the earlier picks are restored from
		// KuaiThreeActivity fields.
		if (KuaiThreeActivity.isFromTozhu) {
			handleIntent(view);
		}

		return view;
	}

	/**
	 * 初始化上方的滑动界面
	 * 
	 * @param view
	 */
	private void initSlidingView(View view) {
		mSlidingLayout = (SlidingUpPanelLayout) view
				.findViewById(R.id.sliding_layout);
		mSlidingLayout.expandPane();

		mCurrentPidTextView = (TextView) view.findViewById(R.id.ef_inner_pid);
		mCurrentEndTime = (TextView) view.findViewById(R.id.ef_outer_time);
	}

	/**
	 * With network, the list shows at once, with a loading header while the shared list is still
	 * empty. Without network only the error layout shows; onResume still calls doGetData when the
	 * list is empty.
	 */
	private void initInnerData(View view) {
		// 初始化外部数据
		mInnerNetErrorLayout = (RelativeLayout) view
				.findViewById(R.id.net_error_layout);
		mInnerList = (ListView) view.findViewById(R.id.ef_buycenter_inner_list);
		mInnerAdapter = new DcInnerAdapter(getActivity().getLayoutInflater(),
				mLotteryResults, false, mLotteryType);

		// Starts in sum mode; setPlayType later switches the adapter to the name of the new play
		// type.
		mInnerAdapter.setPaly("hezhi");

		view.findViewById(R.id.net_error_settings).setOnClickListener(this);

		mInnerList.setAdapter(mInnerAdapter);
		mInnerListHeader = view.findViewById(R.id.dc_inner_list_header);
		mInnerListHeader.setVisibility(View.GONE);
		mInnterHintText = (TextView) view.findViewById(R.id.dc_inner_hint);
		mInnerProgressBar = (ProgressBar) view.findViewById(R.id.dc_inner_progress);
		if (Utility.isNetworkAvailable(getActivity())) {
			showInnerLotteryResult();
			if (mLotteryResults.size() <= 0) {
				// 显示加载中的界面
				mInnerListHeader.setVisibility(View.VISIBLE);
				if (mInnerProgressBar.getVisibility() == View.GONE) {
					mInnerProgressBar.setVisibility(View.VISIBLE);
					mInnterHintText.setText(getString(R.string.data_loading));
				}
			} else {
				mInnerListHeader.setVisibility(View.GONE);
			}
		} else {
			showInnerNetError();
		}
	}

	/**
	 * The error layout replaces both the list and its header.
	 */
	public void showInnerNetError() {
		mInnerNetErrorLayout.setVisibility(View.VISIBLE);
		mInnerList.setVisibility(View.GONE);
		mInnerListHeader.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the ticks; ticks already queued are dropped by the isAdded check in the handler.
		mTimer.cancel();
	}

	@Override
	public void onResume() {
		super.onResume();

		registerShakeListener();

		// An empty history starts a fetch. Otherwise the kept list and period data are shown
		// again, which works because mLotteryResults is static and outlives a new view.
		if (mLotteryResults != null && mLotteryResults.size() == 0) {
			doGetData();
		} else {
			showInnerLotteryResult();
			showTopPidData();
		}
	}

	/**
	 * 获取开奖历史数据，已有请求在进行时不重复请求
	 */
	private void doGetData() {

		// Starts a task only when none exists or the last one has stopped running, so a call while
		// a fetch is running does nothing. The task is given mHandler, and its replies come back
		// through handleMessage.
		if (mDoGetPidHisThread == null || !mDoGetPidHisThread.isRunning()) {
			if (mDoGetPidHisThread != null && mDoGetPidHisThread.isRunning()) {
				mDoGetPidHisThread.onFinished();
			}
			mDoGetPidHisThread = null;
			String url = AppConfig.getInstance(getActivity()).getTradeInfoUrl();
			mDoGetPidHisThread = new PidHistoryTask(getActivity(), mHandler,
					url, mLotteryType, 0, 0);
			mDoGetPidHisThread.execute();
		}
	}

	/**
	 * Called from onResume and undone in onPause. A shake only counts while the activity's current
	 * position is 0 and the switch is on; then the phone vibrates for the resource time and a
	 * random pick replaces the current one.
	 */
	private void registerShakeListener() {

		mShakeListener.start();
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

			@Override
			public void onShake() {
				if (KuaiThreeActivity.getCurrentPosition() == 0) {
					if (mIsShakeOn) {
						// Shake vibrate
						mVirate.vibrate(getResources().getInteger(
								R.integer.shake_vibrate_time));
						randomGenData();
						StatLogger.logEvent(getActivity(), "100","8");
					}
				}
			}
		});
	}

	/**
	 * Replaces the current play type's pick with a random one and recounts. Each draw is turned
	 * into a code by subtracting one, so a draw of 1 picks the first code. The ertonghao case sets
	 * one pair code and one single digit and does not touch the multi-pick set.
	 */
	private void randomGenData() {
       switch (mPlayType) {
           case erbutonghao:
               mErbutongHao.clear();
               int erButRan1 = Combinatorics.randomInRange(1, 6);
               int erButRan2 = Combinatorics.randomInRangeExcluding(1, 6, erButRan1);
               mErbutongHao.add(LotteryTips.singleDigitCodes[erButRan1 - 1]);
               mErbutongHao.add(LotteryTips.singleDigitCodes[erButRan2 - 1]);
               mKuai3SimpleAdapter.setSelectBall(mErbutongHao);
               mKuai3SimpleAdapter.notifyDataSetChanged();
               calcDcLotteryNum();
               break;
           case ertonghao:
               int erTongRan1 = Combinatorics.randomInRange(1, 6);
               int erTongRan2 = Combinatorics.randomInRangeExcluding(1, 6, erTongRan1);
               mErtongHaoSingle.clear();
               mErtongHaoSingle.add(LotteryTips.singleDigitCodes[erTongRan2 - 1]);
               mErtongHao2.clear();
               mErtongHao2.add(LotteryTips.doubleDigitCodes[erTongRan1 - 1]);
               mKuai3Simple2Adapter.setSelectBall(mErtongHao2);
               mKuai3SimpleAdapter.setSelectBall(mErtongHaoSingle);
               mKuai3SimpleAdapter.notifyDataSetChanged();
               mKuai3Simple2Adapter.notifyDataSetChanged();
               calcDcLotteryNum();
               break;
           case hezhi:
               mHezhi.clear();
               // For sums, addClicked takes the label and its index, so a draw of 10 adds "10" at
               // position 7.
               int hezhiRRan = Combinatorics.randomInRange(3, 18);
               mRed1BallAdapter.setSelectBall(mHezhi);
               mRed1BallAdapter.addClicked("" + hezhiRRan, hezhiRRan - 3);
               mRed1BallAdapter.notifyDataSetChanged();
               calcDcLotteryNum();
               break;
           case sanbutonghao:
               mSanbutonghao.clear();
               int sanButRan1 = Combinatorics.randomInRange(1, 6);
               int sanButRan2 = Combinatorics.randomInRangeExcluding(1, 6, sanButRan1);
               int sanButRan3 = Combinatorics.randomInRangeExcludingTwo(1, 6, sanButRan1, sanButRan2);

               mSanbutonghao.add(LotteryTips.singleDigitCodes[sanButRan1 - 1]);
               mSanbutonghao.add(LotteryTips.singleDigitCodes[sanButRan2 - 1]);
               mSanbutonghao.add(LotteryTips.singleDigitCodes[sanButRan3 - 1]);
               mKuai3SimpleAdapter.setSelectBall(mSanbutonghao);
               mKuai3SimpleAdapter.notifyDataSetChanged();
               calcDcLotteryNum();
               break;
           case santonghao:
               mSantonghao.clear();
               int santongRan = Combinatorics.randomInRange(1, 6);
               mSantonghao.add(LotteryTips.tripleDigitCodes[santongRan - 1]);
               mRed1BallAdapter.setSelectBall(mSantonghao);
               mRed1BallAdapter.notifyDataSetChanged();
               calcDcLotteryNum();
               break;
       }
	}

	@Override
	public void onPause() {
		// Stops and releases the shake sensor and saves the current type's picks, so a later
		// refreshSelectBall can restore them.
		super.onPause();
		mShakeListener.stop();
		mShakeListener.release();
		saveSelectBallDataByType(mPlayType);
	}

	/**
	 * Finds the three reusable grids. mRed1BallView and mRed2BallView get a starting adapter here;
	 * refreshSelectBall later swaps adapters, column counts and visibility for each play type.
	 */
	void initSelectBallArea(View outer, int playtype) {
		// 初始化区域的id
		mRed1BallView = (InnerGridView) outer.findViewById(R.id.ef_redball_area1);
		mRed1BallView.setAdapter(mRed1BallAdapter);

		mRed2BallView = (InnerGridView) outer.findViewById(R.id.ef_redball_area2);
		mRed2BallView.setAdapter(mKuai3SimpleAdapter);

        mKuai3ErtonghaoTop = (RelativeLayout) outer.findViewById(R.id.kt_ertonghao_hint_top);
        mkUAI3ErtonghaoHint = (RelativeLayout) outer.findViewById(R.id.kt_ertonghao_hint);

        mRed3BallView = (InnerGridView) outer.findViewById(R.id.kuai3_bottom_ball);

        mErTonghao3 = (InnerGridView) outer.findViewById(R.id.kuai3_ertonghao3);
        // The multi-pick grid shows its six codes in a single row.
        mErTonghao3.setNumColumns(6);
        mErTonghao3.setAdapter(mKuai3Simple3Adapter);

        mErTongFushiHint = (TextView) outer.findViewById(R.id.kuai3_ertonghao3_hint);

	}

	void initButton(View outer) {
		mShakeSwitch = (ImageButton) outer.findViewById(R.id.ef_shake_switch);
		// The shake switch starts on when no value has been saved.
		mIsShakeOn = mSharedPreferences.getBoolean(SHAKE_KEY, true);
		refreshShakeSwitch();
		mShakeSwitch.setOnClickListener(this);
		outer.findViewById(R.id.ef_clear_btn).setOnClickListener(this);
		outer.findViewById(R.id.ef_confirm_btn).setOnClickListener(this);
	}

    /**
     * 号码选择完成的时候调用 计算总的注数并在界面显示
     */
    void calcDcLotteryNum() {
        // Recomputes the bet count and prize text from the adapters' current picks, not from the
        // saved sets. It shows the prize line only when there is at least one bet and colours the
        // count and the amount in the total line; each bet costs 2, so the amount is sum times 2.
        int sum = 0;
        // 快三和值奖金
        String jiangjintxt = "";

        String formatString = getResources().getString(R.string.price_msg);

        String globalJiangjin = "";

        switch (mPlayType) {
            case erbutonghao:
                int erbutong = mKuai3SimpleAdapter.getSelectBall().size();
                // pairCombinations turns the number of chosen digits into bets, and the prize text
                // becomes a range once more than two digits are chosen.
                sum = Combinatorics.pairCombinations(erbutong);
                if (erbutong > 2) {
                    jiangjintxt += "8~24";
                } else {
                    jiangjintxt += "8";
                }
                break;
            case ertonghao:
                int ertonghaoFushi = mKuai3Simple3Adapter.getSelectBall().size();
                // Pair codes times single digits, plus one bet per multi-pick code: 2 pairs, 3
                // singles and 1 multi-pick give 7 bets. Any multi-pick entry sets globalJiangjin
                // to 15, which replaces the 80 below.
                sum = Combinatorics.product(mKuai3Simple2Adapter.getSelectBall().size(), mKuai3SimpleAdapter.getSelectBall().size());
                jiangjintxt += 80;
                if (ertonghaoFushi > 0) {
                    sum += ertonghaoFushi;
                    globalJiangjin = "15";
                }
                break;
            case hezhi:
                sum = mRed1BallAdapter.getSelectBall().size();
                jiangjintxt = mRed1BallAdapter.getJiangjin();
                break;
            case sanbutonghao:
                // The run group adds one bet. The text is 10 when the group is the only bet, 50
                // when it is mixed with digit bets, and 40 when the group is off.
                sum = Combinatorics.combinationsOfThree(mKuai3SimpleAdapter.getSelectBall().size());
                if (isKuai3SanBuTong) {
                    sum += 1;
                    if (sum > 1) {
                        jiangjintxt += "50";
                    } else if (sum == 1) {
                        jiangjintxt += "10";
                    }
                } else {
                    jiangjintxt += "40";
                }
                break;
            case santonghao:
                // Each triple code is one bet and the group adds one: three triples plus the group
                // give 4 bets, text 280 and amount 8. The group alone gives 40, and without the
                // group the text is 240.
                sum = mRed1BallAdapter.getSelectBall().size();
                if (isKuai3TongTong) {
                    sum += 1;// 通选算一注
                    if (1 == sum) {
                        jiangjintxt += "40";
                    } else {
                        jiangjintxt += "280";
                    }
                } else {
                    jiangjintxt += "240";
                }
                break;
            default:
                break;
        }
        // An override set above takes the place of the per-type text.
        if (!globalJiangjin.equals("")) {
            jiangjintxt = globalJiangjin;
        }

        mZhushu = sum;

        if (mZhushu > 0) {
            // 显示选号界面的底部
            mBottomInfo.setVisibility(View.VISIBLE);
            mYingliInfo.setText(String.format(
                    getResources().getString(R.string.jiangjin_info),
                    jiangjintxt));
        } else {
            mBottomInfo.setVisibility(View.GONE);
        }

        mJiangjin = jiangjintxt;

        String textString = String.format(formatString, sum, sum * 2);

        // Finds the count between 共 and 注 and the amount between 注 and 元 in the formatted text; a
        // missing marker becomes 0, so setSpan never gets a negative start. For a text such as
        // 共3注6元 the spans cover indexes 1 to 2 and 3 to 4, colouring 3 and 6.
        int indexOfShuNumBegin = textString.indexOf("共");
        int indexOfShuNumEnd = textString.indexOf("注");
        int indexOfYuanNumEnd = textString.indexOf("元");

        int[] noZeros = { indexOfShuNumBegin, indexOfShuNumEnd,
                indexOfYuanNumEnd };
        for (int i = 0; i < noZeros.length; i++) {
            if (noZeros[i] < 0) {
                noZeros[i] = 0;
            }
        }
        SpannableStringBuilder style = new SpannableStringBuilder(textString);
        int color = getResources().getColor(R.color.bottom_price_num);
        // 给注数加上颜色
        style.setSpan(new ForegroundColorSpan(color), noZeros[0] + 1,
                noZeros[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // 给金额加上颜色
        style.setSpan(new ForegroundColorSpan(color), noZeros[1] + 1,
                noZeros[2], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mTotalPrice.setText(style);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.net_error_settings:
                StatLogger.logEvent(getActivity(), "100","2");
                Utility.openSettings(getActivity());
                break;

            case R.id.ef_shake_switch:
                StatLogger.logEvent(getActivity(), "100","3");
                // 摇动切换
                mIsShakeOn = !mIsShakeOn;
                mEditor.putBoolean(SHAKE_KEY, mIsShakeOn);
                mEditor.commit();
                refreshShakeSwitch();

                break;
            case R.id.ef_clear_btn:
                StatLogger.logEvent(getActivity(), "100","4");
                // Clear empties only the current play type's set, hands it back to its adapters,
                // turns off that type's group pick, and then recounts.
                switch (mPlayType) {
                    case erbutonghao:
                        mErbutongHao.clear();
                        mKuai3SimpleAdapter.setSelectBall(mErbutongHao);
                        mKuai3SimpleAdapter.notifyDataSetChanged();
                        break;
                    case ertonghao:
                        mErtongHaoSingle.clear();
                        mErtongHao2.clear();
                        mErtongHao3.clear();
                        mKuai3Simple3Adapter.setSelectBall(mErtongHao3);
                        mKuai3Simple2Adapter.setSelectBall(mErtongHao2);
                        mKuai3SimpleAdapter.setSelectBall(mErtongHaoSingle);
                        mKuai3SimpleAdapter.notifyDataSetChanged();
                        mKuai3Simple2Adapter.notifyDataSetChanged();
                        mKuai3Simple3Adapter.notifyDataSetChanged();
                        break;
                    case hezhi:
                        mHezhi.clear();
                        mRed1BallAdapter.setSelectBall(mHezhi);
                        mRed1BallAdapter.notifyDataSetChanged();
                        break;
                    case sanbutonghao:
                        mSanbutonghao.clear();
                        mKuai3SimpleAdapter.setSelectBall(mSanbutonghao);
                        mKuai3SimpleAdapter.notifyDataSetChanged();
                        if (isKuai3SanBuTong) {
                            refreshSanTongTongxuan(false , KuaiThreeActivity.KtPlayType.sanbutonghao);
                            isKuai3SanBuTong = false;
                        }
                        break;
                    case santonghao:
                        mSantonghao.clear();
                        mRed1BallAdapter.setSelectBall(mSantonghao);
                        mRed1BallAdapter.notifyDataSetChanged();
                        if (isKuai3TongTong) {
                            refreshSanTongTongxuan(false, KuaiThreeActivity.KtPlayType.santonghao);
                            isKuai3TongTong = false;
                        }
                        break;
                    default:
                        break;
                }
                calcDcLotteryNum();
                break;
            case R.id.ef_confirm_btn:
                // With no bets and nothing picked, confirm makes a random pick and stays on this
                // screen. With picks that form no bet it shows a toast. Otherwise it writes
                // records and opens the bet page.
                if (mZhushu <= 0 && isSelectedBallEmpty()) {
                    // Gen random ball
                    randomGenData();
                    StatLogger.logEvent(getActivity(), "100", "5");
                } else if (mZhushu == 0) {
                    Toast.makeText(getActivity(),R.string.touzhu_error_atleast_one,Toast.LENGTH_SHORT).show();
                } else {
                    StatLogger.logEvent(getActivity(), "100", "6");
                    // Each case fills in play type, codes and count. When editing from the bet
                    // page with a stored id, the record at KuaiThreeActivity.mOldId is updated
                    // instead of inserted; group and multi-pick records use mTongxuanId the same
                    // way.
                    LotteryRecord record = new LotteryRecord();
                    record.setLotteryType(mLotteryType);
                    record.setBlue(mJiangjin);
                    StringBuilder b = new StringBuilder();
                    switch (mPlayType) {
                        case erbutonghao:
                            if (mZhushu > 0) {
                                b.delete(0, b.length());
                                // Codes are joined with single spaces in the set's sorted order,
                                // with no trailing space.
                                int erButartoolen = mKuai3SimpleAdapter.getSelectBall()
                                        .size();
                                int kt_er_er = 0;
                                for (String bests : mKuai3SimpleAdapter
                                        .getSelectBall()) {
                                    b.append(bests);
                                    if (kt_er_er < erButartoolen - 1) {
                                        b.append(" ");
                                    }
                                    kt_er_er++;
                                }
                                LotteryRecord kt_er_buton_lr = new LotteryRecord();
                                kt_er_buton_lr.setLotteryType(mLotteryType);
                                kt_er_buton_lr.setPlayType("二不同号");
                                kt_er_buton_lr.setBetCount(mZhushu);
                                kt_er_buton_lr.setRed(b.toString());
                                kt_er_buton_lr.setBlue(mJiangjin);
                                if (KuaiThreeActivity.isFromTozhu
                                        && KuaiThreeActivity.mOldId != -1) {
                                    LotteryRecordControl.getInstance(getActivity())
                                            .updateRecord(KuaiThreeActivity.mOldId,
                                                    kt_er_buton_lr);
                                } else {
                                    LotteryRecordControl.getInstance(getActivity()).insertRecord(
                                            kt_er_buton_lr);
                                }
                            }
                            break;
                        case ertonghao:
                            // The single-pick record counts the bets minus the multi-pick entries.
                            // It stores pairs and singles as two space lists joined by a bar, so
                            // pairs P1 P2 with single S1 become P1 P2|S1, which handleIntent
                            // splits apart again.
                            int er_tong_san_len = mKuai3Simple3Adapter.getSelectBall().size(); // 通选注数

                            record.setPlayType("二同号单选");
                            b.delete(0, b.length());
                            int er_tong_num = mZhushu - er_tong_san_len;
                            int erTongartoolen = mKuai3Simple2Adapter.getSelectBall()
                                    .size();
                            if (er_tong_num > 0) {

                                int er_tong_2_i = 0;
                                for (String bests : mKuai3Simple2Adapter
                                        .getSelectBall()) {
                                    b.append(bests);
                                    if (er_tong_2_i < erTongartoolen - 1) {
                                        b.append(" ");
                                    }
                                    er_tong_2_i++;
                                }
                                b.append("|");
                                int erTongartoolen2 = mKuai3SimpleAdapter
                                        .getSelectBall().size();
                                er_tong_2_i = 0;
                                for (String bests : mKuai3SimpleAdapter
                                        .getSelectBall()) {
                                    b.append(bests);
                                    if (er_tong_2_i < erTongartoolen2 - 1) {
                                        b.append(" ");
                                    }
                                    er_tong_2_i++;
                                }
                                record.setRed(b.toString());
                                record.setBetCount(er_tong_num);
                                if (KuaiThreeActivity.isFromTozhu
                                        && KuaiThreeActivity.mOldId != -1) {
                                    LotteryRecordControl.getInstance(getActivity()).updateRecord(
                                            KuaiThreeActivity.mOldId, record);
                                } else {
                                    LotteryRecordControl.getInstance(getActivity()).insertRecord(
                                            record);
                                }
                            }

                            // Multi-pick codes go into their own record, space-joined with a
                            // trailing space, with red2 set to a marker string.
                            if (er_tong_san_len > 0) {
                                b.delete(0, b.length());
                                for (String bests : mKuai3Simple3Adapter
                                        .getSelectBall()) {
                                    b.append(bests);
                                    b.append(" ");
                                }
                                LotteryRecord er_tong_fushi_lr = new LotteryRecord();
                                er_tong_fushi_lr.setLotteryType(mLotteryType);
                                er_tong_fushi_lr.setPlayType("二同号复选");
                                er_tong_fushi_lr.setBetCount(er_tong_san_len);
                                er_tong_fushi_lr.setRed(b.toString());
                                er_tong_fushi_lr.setRed2("ertongfuxuan");
                                er_tong_fushi_lr.setBlue(mJiangjin);
                                if (KuaiThreeActivity.isFromTozhu
                                        && KuaiThreeActivity.mTongxuanId != -1) {
                                    LotteryRecordControl.getInstance(getActivity()).updateRecord(
                                            KuaiThreeActivity.mTongxuanId,
                                            er_tong_fushi_lr);
                                } else {
                                    LotteryRecordControl.getInstance(getActivity()).insertRecord(
                                            er_tong_fushi_lr);
                                }
                            }
                            break;
                        case hezhi:
                            record.setPlayType("和值");
                            b.delete(0, b.length());
                            // Sums 3 and 18 are split off into one triple-code record at prize
                            // 240, written as 111 and 666, and taken out of both the set and
                            // mZhushu. For example, picks 3, 4 and 18 give a record 111 666 with 2
                            // bets and a sum record 4 with 1 bet.
                            TreeSet<String> hezhi = mRed1BallAdapter.getSelectBall();
                            StringBuilder temp = new StringBuilder();
                            if (hezhi.contains("3")) {
                                hezhi.remove("3");
                                mZhushu--;
                                temp.append("111");
                                temp.append(" ");
                            }
                            if (hezhi.contains("18")) {
                                hezhi.remove("18");
                                mZhushu--;
                                temp.append("666");
                            }
                            String hzJiangjinString = temp.toString().trim();
                            if (!TextUtils.isEmpty(hzJiangjinString)) {
                                // 将 用一注的单选号形式添加到购彩蓝中
                                LotteryRecord hezhiJiangjinLr = new LotteryRecord();
                                hezhiJiangjinLr.setLotteryType(mLotteryType);
                                hezhiJiangjinLr.setPlayType("三同号单选");
                                hezhiJiangjinLr.setBlue("240");
                                hezhiJiangjinLr.setRed(hzJiangjinString);
                                hezhiJiangjinLr
                                        .setBetCount(hzJiangjinString.split(" ").length);

                                // That split-off record reuses mOldId only when no other sums
                                // remain; otherwise it is inserted, and the sum record below takes
                                // mOldId.
                                if (KuaiThreeActivity.isFromTozhu
                                        && KuaiThreeActivity.mOldId != -1 && hezhi.isEmpty()) {
                                    LotteryRecordControl.getInstance(getActivity()).updateRecord(
                                            KuaiThreeActivity.mOldId,
                                            hezhiJiangjinLr);
                                } else {
                                    LotteryRecordControl.getInstance(getActivity()).insertRecord(
                                            hezhiJiangjinLr);
                                }
                            }
                            int hzGoucailanLen = hezhi.size();
                            if (hzGoucailanLen == 0) { // 都是大奖的情况下
                            } else {
                                // Sums are parsed to int and sorted by number, because the TreeSet
                                // orders them as strings: "10", "4" becomes 4 10, written with a
                                // trailing space.
                                int[] nas = new int[hzGoucailanLen];
                                int hezhiRedIndex = 0;
                                for (String bests : mRed1BallAdapter
                                        .getSelectBall()) {
                                    int tem_b = 0;
                                    if (!TextUtils.isEmpty(bests)) {
                                        tem_b = Integer.valueOf(bests);
                                        nas[hezhiRedIndex] = tem_b;
                                    } else {
                                        nas[hezhiRedIndex] = 0;
                                    }
                                    hezhiRedIndex++;
                                }
                                Arrays.sort(nas);
                                for (int kkk = 0; kkk < nas.length; kkk++) {
                                    b.append(nas[kkk]);
                                    if (kkk != nas.length - 1) {
                                    }
                                    b.append(" ");
                                }
                                record.setRed(b.toString());
                                record.setBetCount(mZhushu);
                                record.setBlue(mJiangjin);
                                if (KuaiThreeActivity.isFromTozhu
                                        && KuaiThreeActivity.mOldId != -1) {
                                    LotteryRecordControl.getInstance(getActivity()).updateRecord(
                                            KuaiThreeActivity.mOldId, record);
                                } else {
                                    LotteryRecordControl.getInstance(getActivity()).insertRecord(
                                            record);
                                }
                            }
                            break;
                        case sanbutonghao:
                            record.setPlayType("三不同号单选");

                            b.delete(0, b.length());
                            // The group pick's one bet is taken off, and the digit record is
                            // written only when digit bets remain.
                            int san_ori_len;
                            if (isKuai3SanBuTong) {
                                san_ori_len = mZhushu - 1;
                            } else {
                                san_ori_len = mZhushu;
                            }
                            if (san_ori_len > 0) {
                                for (String bests : mKuai3SimpleAdapter.getSelectBall()) {
                                    b.append(bests);
                                    b.append(" ");
                                }
                                record.setRed(b.toString());
                                record.setBetCount(san_ori_len);
                                if (KuaiThreeActivity.isFromTozhu && KuaiThreeActivity.mOldId != -1) {
                                    LotteryRecordControl.getInstance(getActivity()).updateRecord(KuaiThreeActivity.mOldId, record);
                                } else {
                                    LotteryRecordControl.getInstance(getActivity()).insertRecord(record);
                                }
                            }

                            // The run-group record is filled in only when the group is on. When
                            // editing with a group id, that record is deleted if the group is now
                            // off and updated if it is on; otherwise a new record is inserted only
                            // when the group is on.
                            LotteryRecord sanbu_lian_lr = new LotteryRecord();
                            sanbu_lian_lr.setBlue(mJiangjin);
                            if (isKuai3SanBuTong) {
                                sanbu_lian_lr.setLotteryType(mLotteryType);
                                sanbu_lian_lr.setPlayType("三连号通选");
                                sanbu_lian_lr.setBetCount(1);
                                sanbu_lian_lr.setRed("123 234 345 456");
                                sanbu_lian_lr.setRed2("123 234 345 456");
                            }
                            if (KuaiThreeActivity.isFromTozhu && KuaiThreeActivity.mTongxuanId != -1) {
                                if (!isKuai3SanBuTong) {
                                    LotteryRecordControl.getInstance(getActivity()).delete(KuaiThreeActivity.mTongxuanId);
                                } else {
                                    LotteryRecordControl.getInstance(getActivity()).updateRecord(KuaiThreeActivity.mTongxuanId, sanbu_lian_lr);
                                }
                            } else if (isKuai3SanBuTong) {
                                LotteryRecordControl.getInstance(getActivity()).insertRecord(
                                        sanbu_lian_lr);
                            }
                            break;
                        case santonghao:
                            record.setPlayType("三同号单选");

                            b.delete(0, b.length());
                            // Same split as in sanbutonghao: the triple-group bet is taken off,
                            // and the triple-code record is written only if triple bets remain.
                            int san_tong_ori_len;
                            if (isKuai3TongTong) {
                                san_tong_ori_len = mZhushu - 1;
                            } else {
                                san_tong_ori_len = mZhushu;
                            }
                            if (san_tong_ori_len > 0) {
                                for (String bests : mRed1BallAdapter.getSelectBall()) {
                                    b.append(bests);
                                    b.append(" ");
                                }
                                record.setRed(b.toString());
                                record.setBetCount(san_tong_ori_len);
                                if (KuaiThreeActivity.isFromTozhu && KuaiThreeActivity.mOldId != -1) {
                                    LotteryRecordControl.getInstance(getActivity()).updateRecord(KuaiThreeActivity.mOldId, record);
                                } else {
                                    LotteryRecordControl.getInstance(getActivity()).insertRecord(record);
                                }
                            }

                            // The triple-group record follows the same delete, update or insert
                            // rule, keyed on mTongxuanId and isKuai3TongTong.
                            LotteryRecord san_tong_tong_xuan = new LotteryRecord();
                            san_tong_tong_xuan.setBlue(mJiangjin);
                            if (isKuai3TongTong) {
                                san_tong_tong_xuan.setLotteryType(mLotteryType);
                                san_tong_tong_xuan.setPlayType("三同号通选");
                                san_tong_tong_xuan.setBetCount(1);
                                san_tong_tong_xuan.setRed("111 222 333 444 555 666");
                                san_tong_tong_xuan.setRed2("111 222 333 444 555 666");
                            }
                            if (KuaiThreeActivity.isFromTozhu && KuaiThreeActivity.mTongxuanId != -1) {
                                if (!isKuai3TongTong) {
                                    LotteryRecordControl.getInstance(getActivity()).delete(KuaiThreeActivity.mTongxuanId);
                                } else {
                                    LotteryRecordControl.getInstance(getActivity()).updateRecord(KuaiThreeActivity.mTongxuanId, san_tong_tong_xuan);
                                }
                            } else if (isKuai3TongTong) {
                                LotteryRecordControl.getInstance(getActivity()).insertRecord(san_tong_tong_xuan);
                            }
                            break;
                        default:
                            break;
                    }

                    // The bet page gets the lottery type, the play type name and the maximum
                    // period, and this activity then finishes.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("from_home_page", false);
                    bundle.putString("key_type", mLotteryType);
                    bundle.putString("key_play_type",
                            mPlayType.name());
                    bundle.putString("MAX_ZHUIHAO_QI", mMaxQi);
                    Intent intent = new Intent(getActivity(),
                            TouzhuActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }

                break;
            case R.id.ef_head_out_bottom:
                // Toggles the history panel between expanded and collapsed.
                if (mSlidingLayout.isExpanded()) {
                    mSlidingLayout.collapsePane();
                } else {
                    mSlidingLayout.expandPane();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Marks the bottom grid as picked or not through its background, and for the two group types
     * also sets the matching adapter's selected flag. The caller keeps isKuai3TongTong or
     * isKuai3SanBuTong in step.
     */
    private void refreshSanTongTongxuan(boolean isSelected, KuaiThreeActivity.KtPlayType type) {

        if (isSelected) {
            mRed3BallView.setBackgroundResource(R.drawable.kuai_san_item_selected);
        } else {
            mRed3BallView.setBackgroundResource(R.drawable.kuai_san_item_normal);
        }

        switch (type) {
            case sanbutonghao:
                // 三连号通选的选择样式
                if (isSelected) {
                    mKuai3BottomSanbuGridAdapter.setSelected(true);
                    mKuai3BottomSanbuGridAdapter.notifyDataSetChanged();
                } else {
                    mKuai3BottomSanbuGridAdapter.setSelected(false);
                    mKuai3BottomSanbuGridAdapter.notifyDataSetChanged();
                }
                break;
            case santonghao:
                // 三同号通选的选择样式
                if (isSelected) {
                    mKuai3BottomGridAdapter.setSelected(true);
                    mKuai3BottomGridAdapter.notifyDataSetChanged();
                } else {
                    mKuai3BottomGridAdapter.setSelected(false);
                    mKuai3BottomGridAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks only at the adapters' picks for the current type. In ertonghao the multi-pick grid is
     * not checked, so only singles and pairs decide whether the selection is empty.
     */
    private boolean isSelectedBallEmpty() {
        boolean isEmpty = false;
        switch (mPlayType) {
            case erbutonghao:
                if (mKuai3SimpleAdapter.getSelectBall().size() == 0) {
                    isEmpty = true;
                }
                break;
            case ertonghao:
                if (mKuai3SimpleAdapter.getSelectBall().size() == 0 &&  mKuai3Simple2Adapter.getSelectBall().size() == 0) {
                    isEmpty = true;
                }
                break;
            case hezhi:
                if (mRed1BallAdapter.getSelectBall().size() == 0) {
                    isEmpty = true;
                }
                break;
            case sanbutonghao:
                if (mKuai3SimpleAdapter.getSelectBall().size() == 0) {
                    isEmpty = true;
                }
                break;
            case santonghao:
                if (mRed1BallAdapter.getSelectBall().size() == 0) {
                    isEmpty = true;
                }
                break;
            default:
                break;
        }
        return isEmpty;
    }

    private void refreshShakeSwitch() {
		if (mIsShakeOn) {
			mShakeSwitch.setImageResource(R.drawable.shake_icon_on);
		} else {
			mShakeSwitch.setImageResource(R.drawable.shake_icon_off);
		}
	}

	public void netChangedCallBack(boolean netIsGood) {
	}

	/**
	 * Shows the list and hides both the error layout and the loading header.
	 */
	public void showInnerLotteryResult() {
		mInnerNetErrorLayout.setVisibility(View.GONE);
		mInnerList.setVisibility(View.VISIBLE);
		mInnerListHeader.setVisibility(View.GONE);
	}

	/**
	 * With network, the header stays up with the failure text and no spinner; without it, the
	 * network error layout takes over. In both cases the period field also shows the failure text.
	 */
	public void showDataLoadFailed() {
		if (Utility.isNetworkAvailable(getActivity())) {
			mInnerListHeader.setVisibility(View.VISIBLE);
			mInnerProgressBar.setVisibility(View.GONE);
		} else {
			mInnerListHeader.setVisibility(View.GONE);
			showInnerNetError();
		}
		mInnterHintText.setText(getString(R.string.data_load_faild));
		mCurrentPidTextView.setText(getString(R.string.data_load_faild));
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * 从投注页返回修改时恢复之前的选号
	 */
	public void handleIntent(View view) {
		// Posted to the view, so it runs after onCreateView has returned and the grids exist. It
		// reads the stored picks from KuaiThreeActivity.mRed and mRed2, rebuilds the current
		// type's set, and then recounts.
		view.post(new Runnable() {

			@Override
			public void run() {
				String redstr, redstre;
				redstr = KuaiThreeActivity.mRed;
				redstre = KuaiThreeActivity.mRed2;
				String redstrblue;
				redstrblue = KuaiThreeActivity.mBlue;
				switch (mPlayType) {
                    case erbutonghao:
                        if (!TextUtils.isEmpty(redstr)) {
                            mErbutongHao.clear();
                            String[] er_buton_arr = redstr.trim().split(" ");
                            int kt_er_arr_int = 0;
                            for (kt_er_arr_int = 0; kt_er_arr_int < er_buton_arr.length; kt_er_arr_int++) {
                                mErbutongHao.add(er_buton_arr[kt_er_arr_int]);
                            }
                            mKuai3SimpleAdapter.setSelectBall(mErbutongHao);
                            mKuai3SimpleAdapter.notifyDataSetChanged();
                        }
                        break;
                    case ertonghao:
                        // Pairs and singles are rebuilt from the bar-joined form written on
                        // confirm. With fewer than two parts the runnable returns before
                        // calcDcLotteryNum.
                        if (KuaiThreeActivity.mOldId != -1) {
                            if (!TextUtils.isEmpty(redstr)) {
                                mErtongHao2.clear();
                                mErtongHaoSingle.clear();
                                String[] ertonghao = redstr.trim().split("\\|");
                                if (ertonghao.length < 2) {
                                    return;
                                }
                                String erButongHao = ertonghao[0];
                                String[] erbutonghaoArr = erButongHao.split(" ");
                                for (int i = 0; i < erbutonghaoArr.length; i++) {
                                    mErtongHao2.add(erbutonghaoArr[i]);
                                }
                                String danErTongHao = ertonghao[1];
                                String[] danErtonghaoArr = danErTongHao.split(" ");
                                for (int i = 0; i < danErtonghaoArr.length; i++) {
                                    mErtongHaoSingle.add(danErtonghaoArr[i]);
                                }
                                mKuai3SimpleAdapter.setSelectBall(mErtongHaoSingle);
                                mKuai3Simple2Adapter.setSelectBall(mErtongHao2);
                                mKuai3SimpleAdapter.notifyDataSetChanged();
                                mKuai3Simple2Adapter.notifyDataSetChanged();
                            }
                        }

                        if (KuaiThreeActivity.mTongxuanId != -1 && !TextUtils.isEmpty(redstre)) {
                            mErtongHao3.clear();
                            String[] kt_ertong3_temp = redstr.split(" ");
                            int kt_ertong3_i = 0;
                            for (kt_ertong3_i = 0; kt_ertong3_i < kt_ertong3_temp.length; kt_ertong3_i++) {
                                mErtongHao3.add(kt_ertong3_temp[kt_ertong3_i]);
                            }
                            mKuai3Simple3Adapter.setSelectBall(mErtongHao3);
                            mKuai3Simple3Adapter.notifyDataSetChanged();
                        }
                        break;
                    case hezhi:
                        mHezhi.clear();
                        // Each sum is marked at index value minus 3, so 10 goes to position 7.
                        String[] hezhis = redstr.split(" ");
                        for (int i = 0; i < hezhis.length; i++) {
                            mHezhi.add(hezhis[i]);
                            mRed1BallAdapter.addClicked(hezhis[i],
                                    Integer.valueOf(hezhis[i]) - 3);
                        }
                        mRed1BallAdapter.setSelectBall(mHezhi);
                        mRed1BallAdapter.notifyDataSetChanged();
                        break;
                    case sanbutonghao:
                        // A red2 equal to the four runs means the stored record was the group
                        // record alone. Otherwise each token is a digit, and a SBTH_LIAN_HAO token
                        // turns the group on.
                        if (!TextUtils.isEmpty(redstre) && redstre.equals("123 234 345 456")) {
                            isKuai3SanBuTong = true;
                            refreshSanTongTongxuan(isKuai3SanBuTong, KuaiThreeActivity.KtPlayType.sanbutonghao);
                        } else {
                            mSanbutonghao.clear();
                            String[] sanbutonghaos = redstr.split(" ");

                            for (int i = 0; i < sanbutonghaos.length; i++) {
                                if (sanbutonghaos[i].equals("SBTH_LIAN_HAO")) {
                                    isKuai3SanBuTong = true;
                                    refreshSanTongTongxuan(true, KuaiThreeActivity.KtPlayType.sanbutonghao);
                                } else {
                                    mSanbutonghao.add(sanbutonghaos[i]);
                                    refreshSanTongTongxuan(false, KuaiThreeActivity.KtPlayType.sanbutonghao);
                                }
                            }
                            if (sanbutonghaos.length == 0) {
                                isKuai3SanBuTong = false;
                                refreshSanTongTongxuan(false, KuaiThreeActivity.KtPlayType.sanbutonghao);
                            }
                            mKuai3SimpleAdapter.setSelectBall(mSanbutonghao);
                            mKuai3SimpleAdapter.notifyDataSetChanged();
                        }
                        break;
                    case santonghao:
                        // The same rule applies to triples: a red2 listing all six means the group
                        // record, and an STH_TONG_XUAN token in red also turns the group on.
                        if (!TextUtils.isEmpty(redstre) && redstre.equals("111 222 333 444 555 666")) {
                            isKuai3TongTong = true;
                            refreshSanTongTongxuan(isKuai3TongTong, KuaiThreeActivity.KtPlayType.santonghao);
                        } else {
                            mSantonghao.clear();
                            String santonghaotemd = KuaiThreeActivity.mRed;
                            String[] santonghaos = santonghaotemd.split(" ");

                            for (int i = 0; i < santonghaos.length; i++) {
                                if (santonghaos[i].equals("STH_TONG_XUAN")) {
                                    isKuai3TongTong = true;
                                    refreshSanTongTongxuan(true, KuaiThreeActivity.KtPlayType.santonghao);
                                } else {
                                    mSantonghao.add(santonghaos[i]);
                                    refreshSanTongTongxuan(false, KuaiThreeActivity.KtPlayType.santonghao);
                                }
                            }
                            if (santonghaos.length == 0) {
                                isKuai3TongTong = false;
                                refreshSanTongTongxuan(false, KuaiThreeActivity.KtPlayType.santonghao);
                            }
                            mRed1BallAdapter.setSelectBall(mSantonghao);
                            mRed1BallAdapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
                calcDcLotteryNum();
			}
		});

	}

	public void setPlayType(KuaiThreeActivity.KtPlayType type) {

		// Ignores the call while no type is set yet or when the type does not change. The old
		// type's picks are saved first, because refreshSelectBall gives the shared adapters the
		// new type's sets.
		if (mPlayType == null || mPlayType == type) {
			return;
		}

		saveSelectBallDataByType(mPlayType);

		// 改变界面风格
		mPlayType = type;
		mInnerAdapter.setPaly(mPlayType.name());
		refreshSelectBall(type);
		mInnerAdapter.notifyDataSetChanged();
	}

	/**
	 * 保存选号数据 便于在玩法切换的时候恢复
	 * 
	 * @param type
	 *            要保存的玩法
	 */
	private void saveSelectBallDataByType(KuaiThreeActivity.KtPlayType type) {
		// Copies each adapter's current pick into the type's own set. Clearing first means that
		// deselections are kept as well.
		switch (type) {
            case erbutonghao:
                mErbutongHao.clear();
                mErbutongHao.addAll(mKuai3SimpleAdapter.getSelectBall());
                break;
            case ertonghao:
                mErtongHao3.clear();
                mErtongHao3.addAll(mKuai3Simple3Adapter.getSelectBall());
                mErtongHao2.clear();
                mErtongHao2.addAll(mKuai3Simple2Adapter.getSelectBall());
                mErtongHaoSingle.clear();
                mErtongHaoSingle.addAll(mKuai3SimpleAdapter.getSelectBall());
                break;
            case hezhi:
                mHezhi.clear();
                mHezhi.addAll(mRed1BallAdapter.getSelectBall());
                break;
            case sanbutonghao:
                mSanbutonghao.clear();
                mSanbutonghao.addAll(mKuai3SimpleAdapter.getSelectBall());
                break;
            case santonghao:
                mSantonghao.clear();
                mSantonghao.addAll(mRed1BallAdapter.getSelectBall());
                break;
            default:
                break;
		}
	}

	/**
	 * Pushes the miss counts for the type's grids; in ertonghao the pair counts feed both the pair
	 * grid and the multi-pick grid. Empty arrays are skipped and leave the old counts in place.
	 */
	private void refreshYiLou(KuaiThreeActivity.KtPlayType type) {
		switch (type) {
            case erbutonghao:
                if (mYilouDigit.length > 0) {
                    mKuai3SimpleAdapter.setYilouNum(mYilouDigit);
                    mKuai3SimpleAdapter.notifyDataSetChanged();
                }
                break;
            case ertonghao:
                if (mYilou2Same.length > 0) {
                    mKuai3Simple2Adapter.setYilouNum(mYilou2Same);
                    mKuai3Simple2Adapter.notifyDataSetChanged();
                    mKuai3Simple3Adapter.setYilouNum(mYilou2Same);
                    mKuai3Simple3Adapter.notifyDataSetChanged();
                }
                if (mYilouDigit.length > 0) {
                    mKuai3SimpleAdapter.setYilouNum(mYilouDigit);
                    mKuai3SimpleAdapter.notifyDataSetChanged();
                }

                break;
            case hezhi:
                if (mYilouHezhi.length > 0) {
                    mRed1BallAdapter.setYilouNum(mYilouHezhi);
                    mRed1BallAdapter.notifyDataSetChanged();
                }
                break;
            case sanbutonghao:
                if (mYilouDigit.length > 0) {
                    mKuai3SimpleAdapter.setYilouNum(mYilouDigit);
                    mKuai3SimpleAdapter.notifyDataSetChanged();
                }
                break;
            case santonghao:
                if (mYilou3SameZhi.length > 0) {
                    mRed1BallAdapter.setYilouNum(mYilou3SameZhi);
                    mRed1BallAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
		}
	}

	/**
	 * 选球区域重新调整布局，选中上次在这个玩法下选的球
	 * 
	 * @param type
	 *            要刷新的玩法
	 */
    private void refreshSelectBall(KuaiThreeActivity.KtPlayType type) {
        // Sets up the shared grids for the type: mRed1BallView holds sums or triples,
        // mRed2BallView digits or pairs, and mRed3BallView the group grid or, in ertonghao, the
        // single digits. It ends with a recount, so the totals match the picks now shown.
        refreshYiLou(type);
        switch (type) {
            case erbutonghao:
                String erbutongHaoString = getString(R.string.kuai3_bottom_hint_erbu);
                if (!mBallAreaInfo.getText().toString().equals(erbutongHaoString)) {
                    mBallAreaInfo.setText(erbutongHaoString);
                }
                refreshErTongFushi(View.GONE);
                refreshErtonghao(View.GONE);
                mSameYilou.setVisibility(View.GONE);
                mKuai3SimpleAdapter.setSelectBall(mErbutongHao);
                mRed1BallView.setVisibility(View.GONE);
                mRed2BallView.setVisibility(View.VISIBLE);
                // Old child views are dropped before the adapter is swapped.
                mRed2BallView.removeAllViewsInLayout();
                mRed2BallView.setAdapter(mKuai3SimpleAdapter);
                mRed2BallView.setNumColumns(6);
                mKuai3BottomHint.setVisibility(View.GONE);
                mRed3BallView.setVisibility(View.GONE);
                break;
            case ertonghao:
                refreshErTongFushi(View.VISIBLE);
                refreshErtonghao(View.VISIBLE);
                mBallAreaInfo.setVisibility(View.VISIBLE);
                String kt_ertonghao = getString(R.string.kuai3_bottom_hint_ertong);
                if (!mBallAreaInfo.getText().toString().equals(kt_ertonghao)) {
                    mBallAreaInfo.setText(kt_ertonghao);
                }
                mKuai3SimpleAdapter.setSelectBall(mErtongHaoSingle);
                mKuai3Simple2Adapter.setSelectBall(mErtongHao2);
                mKuai3Simple3Adapter.setSelectBall(mErtongHao3);
                mSameYilou.setVisibility(View.GONE);
                mRed1BallView.setVisibility(View.GONE);
                mKuai3BottomHint.setVisibility(View.GONE);
                mRed3BallView.setVisibility(View.VISIBLE);
                mRed2BallView.setVisibility(View.VISIBLE);
                mRed2BallView.setBackgroundResource(0);
                mRed3BallView.setBackgroundResource(0);
                mRed2BallView.removeAllViewsInLayout();
                mRed2BallView.setNumColumns(6);
                mRed2BallView.setAdapter(mKuai3Simple2Adapter);
                mRed3BallView.setAdapter(mKuai3SimpleAdapter);
                mRed3BallView.setNumColumns(6);
                break;
            case hezhi:
                String hezhiHint = getString(R.string.kuai3_hint_hezhi);
                if (!mBallAreaInfo.getText().toString().equals(hezhiHint)) {
                    mBallAreaInfo.setText(hezhiHint);
                }
                mSameYilou.setVisibility(View.GONE);
                // resetData switches the sum grid back from triple codes, paired with a 72 dp
                // column width; santonghao uses 98 dp.
                mRed1BallAdapter.resetData(HEZHI_NAMES, HEZHI_AWARDS);

                mRed1BallView.setVisibility(View.VISIBLE);
                mRed1BallView.setColumnWidth((int) (72 * getResources().getDisplayMetrics().density));

                refreshErTongFushi(View.GONE);
                refreshErtonghao(View.GONE);
                mRed2BallView.setVisibility(View.GONE);
                mKuai3BottomHint.setVisibility(View.GONE);
                mRed3BallView.setVisibility(View.GONE);
                // When the saved set is empty, the adapter's current set is not replaced.
                if (mHezhi.size() > 0) {
                    mRed1BallAdapter.setSelectBall(mHezhi);
                }
                break;
            case sanbutonghao:
                refreshErTongFushi(View.GONE);
                refreshErtonghao(View.GONE);
                String defaultInfo = getString(R.string.kuai3_bottom_hint_sanbu);
                if (!mBallAreaInfo.getText().toString().equals(defaultInfo)) {
                    mBallAreaInfo.setText(defaultInfo);
                }
                String hintLeftInfo = getString(R.string.kuai3_bottom_hint_sanlian);
                if (!mKuai3BottomHintLfet.getText().toString().equals(hintLeftInfo)) {
                    mKuai3BottomHintLfet.setText(hintLeftInfo);
                }
                String hintLeftLeftInfo = getString(R.string.kuai3_bottom_hint_sanlian_hint);
                if (!mKuai3BottomHintLeftTwo.getText().toString().equals(hintLeftLeftInfo)) {
                    mKuai3BottomHintLeftTwo.setText(hintLeftLeftInfo);
                }
                mKuai3SimpleAdapter.setSelectBall(mSanbutonghao);
                mRed1BallView.setVisibility(View.GONE);
                mRed2BallView.removeAllViewsInLayout();
                mRed2BallView.setVisibility(View.VISIBLE);
                mRed2BallView.setNumColumns(6);
                mRed2BallView.setAdapter(mKuai3SimpleAdapter);
                mKuai3BottomHint.setVisibility(View.VISIBLE);
                mRed3BallView.setVisibility(View.VISIBLE);
                mRed3BallView.setNumColumns(4);
                mRed3BallView.setBackgroundResource(R.drawable.lottery_kuai3_bottom_hint_bg);

                mRed3BallView.setAdapter(mKuai3BottomSanbuGridAdapter);
                refreshSanTongTongxuan(isKuai3SanBuTong, KuaiThreeActivity.KtPlayType.sanbutonghao);
                mSameYilou.setVisibility(View.VISIBLE);
                // The run group shows its single miss count; a null first element, as left by
                // onCreate, shows --.
                if (mYilou3Lian[0] != null) {
                    mSameYilou.setText(mYilou3Lian[0].toString());
                } else {
                    mSameYilou.setText("--");
                }
                // Tapping any cell of the run grid toggles the whole group, since pos is not read,
                // and then recounts.
                mRed3BallView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView,
                                            View view, int pos, long id) {
                        // 切换三连号通选
                        if (isKuai3SanBuTong) {
                            refreshSanTongTongxuan(false, KuaiThreeActivity.KtPlayType.sanbutonghao);
                            isKuai3SanBuTong = false;
                        } else {
                            refreshSanTongTongxuan(true, KuaiThreeActivity.KtPlayType.sanbutonghao);
                            isKuai3SanBuTong = true;
                        }
                        calcDcLotteryNum();
                    }
                });
                break;
            case santonghao:
                refreshErTongFushi(View.GONE);
                refreshErtonghao(View.GONE);
                String santonghao = getString(R.string.kuai3_santonghao);
                if (!mBallAreaInfo.getText().toString().equals(santonghao)) {
                    mBallAreaInfo.setText(santonghao);
                }
                String kuai3bottomhintstring = getString(R.string.kuai3_bottom_hint_left);
                String kuai3bottomhintstring2 = getString(R.string.kuai3_bottom_hint_lefttwo);
                if (!mKuai3BottomHintLfet.getText().toString().equals(kuai3bottomhintstring)) {
                    mKuai3BottomHintLfet.setText(kuai3bottomhintstring);
                }
                if (!mKuai3BottomHintLeftTwo.getText().toString().equals(kuai3bottomhintstring2)) {
                    mKuai3BottomHintLeftTwo.setText(kuai3bottomhintstring2);
                }
                mSameYilou.setVisibility(View.VISIBLE);
                if (mYilou3SameTong[0] != null) {
                    mSameYilou.setText(mYilou3SameTong[0].toString());
                } else {
                    mSameYilou.setText("--");
                }
                mRed1BallView.setVisibility(View.VISIBLE);
                mRed1BallView.setColumnWidth((int) (98 * getResources()
                        .getDisplayMetrics().density));
                // The sums adapter is reused for the triples with the flat 240 awards, and its
                // miss counts come from the triple array right after.
                mRed1BallAdapter.resetData(LotteryTips.tripleDigitCodes, KUAI_TONGHAO_AWARDS);
                if (mYilou3SameZhi.length > 0) {
                    mRed1BallAdapter.setYilouNum(mYilou3SameZhi);
                }
                mKuai3BottomHint.setVisibility(View.VISIBLE);
                mRed2BallView.setVisibility(View.GONE);
                mRed3BallView.setVisibility(View.VISIBLE);
                mRed3BallView.setAdapter(mKuai3BottomGridAdapter);
                mRed3BallView.setNumColumns(6);
                mRed1BallAdapter.setSelectBall(mSantonghao);
                refreshSanTongTongxuan(isKuai3TongTong, KuaiThreeActivity.KtPlayType.santonghao);
                // Tapping any triple cell toggles the whole group in the same way, then recounts.
                mRed3BallView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView,
                                            View view, int pos, long id) {
                        // 切换三同号通选
                        if (isKuai3TongTong) {
                            refreshSanTongTongxuan(false, KuaiThreeActivity.KtPlayType.santonghao);
                            isKuai3TongTong = false;
                        } else {
                            refreshSanTongTongxuan(true, KuaiThreeActivity.KtPlayType.santonghao);
                            isKuai3TongTong = true;
                        }
                        calcDcLotteryNum();
                    }
                });
                break;
        }
        calcDcLotteryNum();
    }

	/**
	 * Derives both countdowns from server text. A server time without GMT gets it appended, so
	 * Date.parse reads it as GMT, while the end and draw times are parsed in GMT+8 with the
	 * resource pattern. A server time ten minutes before the end gives mEndTime 600,000 ms, shown
	 * as 10:00. If parsing fails the times stay 0, the values go negative, and the next tick shows
	 * --:-- and refetches.
	 */
	void updateEndTime(String svType, String endTime, String openTime) {
		if (svType == null || endTime == null || openTime == null) {
			return;
		}
		if (svType.indexOf("GMT") == -1) {
			// Adjust time without GMT
			svType += " GMT";
		}
		SimpleDateFormat format = new SimpleDateFormat(
				getString(R.string.time_fortmat));
		long endTimeInt = 0;
		long openTimeInt = 0;
		try {
			format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			endTimeInt = format.parse(endTime).getTime();
			openTimeInt = format.parse(openTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		long serverTime = Date.parse(svType);
		mEndTime = endTimeInt - serverTime;
		mKaijiangTime = openTimeInt - serverTime;
	}

	@Override
	public void ballchangecallback(String num, Boolean state) {
		calcDcLotteryNum();
	}

	@Override
	public void ballchangecallback(int gridid, int listposition) {

        // In ertonghao a change reported with listposition 0 makes mKuai3SimpleAdapter clear its
        // conflicting number at gridid, and listposition 1 makes mKuai3Simple2Adapter do the same,
        // before the recount.
        if (mPlayType == KuaiThreeActivity.KtPlayType.ertonghao) {
            if (listposition == 0) {
                mKuai3SimpleAdapter.clearConflicNum(gridid);
            }
            if (listposition == 1) {
                mKuai3Simple2Adapter.clearConflicNum(gridid);
            }
        }
		calcDcLotteryNum();
	}

    /**
     * Shows or hides the multi-pick hint and grid together, setting each one only when its
     * visibility differs.
     */
    private void refreshErTongFushi(int flag) {
        if (mErTongFushiHint.getVisibility() != flag) {
            mErTongFushiHint.setVisibility(flag);
        }
        if (mErTonghao3.getVisibility() != flag) {
            mErTonghao3.setVisibility(flag);
        }
    }

    /**
     * Only the top view's visibility is checked, and the hint follows it.
     */
    private void refreshErtonghao(int flag) {
        if (mKuai3ErtonghaoTop.getVisibility() != flag) {
            mKuai3ErtonghaoTop.setVisibility(flag);
            mkUAI3ErtonghaoHint.setVisibility(flag);
        }
    }
}
