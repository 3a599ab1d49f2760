/*
 * Shows the bet basket for one lottery type. Records stored through LotteryRecordControl are
 * loaded into a LotteryTouzhuAdapter list, and random picks can be generated and stored; the user
 * also sets a period count and a multiple. refreshTotalPrice recomputes bet count and price after
 * every change to the list, the multiple, the periods or the add-on flag, and refreshFooterView
 * swaps list footers to suit an empty or filled list. Ordering either posts straight to the
 * payment flow or first runs a group status check whose reply on mHandler is routed by
 * mStatusCheckType. The list, adapter, add-on flag and play types are static, so every instance in
 * the process shares them, and onNewIntent rebuilds them.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.LotteryTouzhuAdapter;
import com.lormevio.stat.StatLogger;
import com.lormevio.data.ApiResponse;
import com.lormevio.data.LotteryLookup;
import com.lormevio.data.LotteryRecord;
import com.lormevio.database.LotteryOffsaleControl;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Combinatorics;
import com.lormevio.utils.HistoryUtil;
import com.lormevio.utils.LotteryTips;
import com.lormevio.utils.OrderRequests;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeSet;

/**
 * Implements LotteryDelete so the adapter can call deleteCallBack, and handles every click in one
 * onClick switch keyed on the view id.
 */
public class TouzhuActivity extends BaseActivity implements
		View.OnClickListener, LotteryTouzhuAdapter.LotteryDelete {

	private static final boolean DEBUG = false;
	private static final String TAG = "TouzhuActivity";
	
	/**
	 * Intent extra keys. This screen puts ISJINGCAI as false whenever it starts the self-purchase
	 * or group-purchase order screen.
	 */
	public static final String ISJINGCAI = "key_is_jingcai";
	// is from home page
	public static final String FROM_HOME_PAGE = "from_home_page";

	public static final String FROM_TOUZHU = "from_touzhu";
	public static final String FROM_TOUZHU_ID = "from_touzhu_ids";
	/**
	 * Carries the Kuai3 play's display text when the manual pick screen is opened from here, not
	 * the enum name.
	 */
	public static final String FROM_TOUZHU_PLAY = "from_touzhu_play";
	// 获取智能追号期数
	public static final String MAX_ZHUIHAO_QI = "MAX_ZHUIHAO_QI";

	// TOUZHU_TYPE may be ssq, dlt, 3d, qlc, pl5, qxc and so on
	public static final String TOUZHU_TYPE = "key_type";
	/**
	 * Read in refreshGetAllNum for types "50" and "01" only. A non-zero value relabels the fourth
	 * multiple shortcut and becomes the multiple that button writes.
	 */
	public static final String TOUZHU_GETALL = "key_getall";
	public static final String TOUZHU_RED_BALL = "key_redball";
	public static final String TOUZHU_RED_TUO = "key_redballtuo";
	public static final String TOUZHU_BLUEBALL = "key_blueball";
	public static final String TOUZHU_BLUEBALL2 = "key_blueball2";
	public static final String TOUZHU_ZHUSHU = "key_zhushu";
	/**
	 * Holds the name of an enum constant for the current play. refreshPlayType passes it to
	 * valueOf, so it must match a constant name exactly; a missing value falls back to a
	 * per-family default.
	 */
	public static final String TOUZHU_PLAY_TYPE = "key_play_type";
	public static final String TOUZHU_ISDANTUO = "key_isdantuo";
	public static final String TOUZHU_MONEY_RANGE = "TOUZHU_MONEY_RANGE";

	/**
	 * Keys for the order extras filled in by gotoTouzhu, gotoHemai and the two chase screens.
	 */
	public static final String TOUZHU_TOTAL_QI = "touzhu_total_qi";
	public static final String TOUZHU_MAX_QI = "touzhu_max_qi";
	public static final String TOUZHU_MAX_BEI = "touzhu_max_bei";
	public static final String TOUZHU_TOTAL_BEI = "touzhu_total_bei";
	public static final String TOUZHU_TOTAL_PRICE = "touzhu_total_price";
	public static final String TOUZHU_TOTAL_ZHU = "touzhu_total_zhu";
	public static final String TOUZHU_ZHUIJIA = "touzhu_zhuijia";
	public static final String TOUZHU_DINGDAN_TITLE = "touzhu_dingdan_title";
	// 是否中奖后停止追号
	public static final String TOUZHU_ZHONG_STOP = "touzhu_zhong_stop";
	public static final String TOUZHU_JINGCAI_TOUZHU_INFO = "jingcai_touzhu_info";
	// jingcai guo guan info
	public static final String TOUZHU_JINGCAI_GUOGUAN_INFO = "jingcai_play_info";
	public static final String FROM_TOUZHU_ID2 = "from_touzhu_ids2";

	public static final String ZHUIHAO_STARTQI = "key_zhuihao_startqi";

	// 期数1：一周
	private static final int QISHU_ONE_WEEK = 3;
	// 期数1：一月
	private static final int QISHU_ONE_MONTH = 10;
	// 期数1：一年
	private static final int QISHU_ONE_YEAR = 155;

	private TextView mCheckInfo;
	private View mXieyiFooter;
	private View mHemaiBtn;
	private View mGeneralZhuihaoBtn;
	private View mHighLevZhuihaoBtn;

	/**
	 * Static, so it outlives a single instance. refreshPlayType reloads it from storage, and
	 * several methods reassign it from touzhuAdapter.getTouzhuList() before reading it.
	 */
	private static ArrayList<LotteryRecord> touzhuList;
	private String mLotteryType;
	private Button mHistoryBtn;
	private int mBeiCount;
	private int mQiCount;
	/**
	 * Multiple used by the fourth multiple shortcut for types "50" and "01"; 0 means none was
	 * supplied, and the shortcut then writes 50.
	 */
	private int mGetAllBei;

	/**
	 * Upper bound the period field accepts. refreshPlayType narrows it per family, and in onCreate
	 * the MAX_ZHUIHAO_QI extra can override it afterwards.
	 */
	private int mMaxZhuiqi = 155;
	/**
	 * Upper bound the multiple field accepts. refreshPlayType sets it, but refreshMaxBei
	 * recomputes it from the current records on every total refresh.
	 */
	private int mMaxBeishu = 0;
	/**
	 * Period limit handed to the chase screens. It is set only for some families in
	 * refreshPlayType and otherwise keeps its previous value.
	 */
	private int mMaxQi = 0;
	private static LotteryTouzhuAdapter touzhuAdapter;

	private TextView mTouzhuTotalPrice;
	private TextView mTouzhuTotalZhu;
	private EditText mTouzhuEditQi;
	private EditText mTouzhuEditBei;
	private LinearLayout mQiShuChoice;
	private LinearLayout mBeiShuChoice;
	private ImageView mCheckBtn;
	private ImageView mZhuijiaCheckBox;
	private Button mConfirmBtn;
	private TextView mHeadTitle;
	private TextView mQiShu1, mQiShu2, mQiShu3;
	private Button mZixuanBtn;
	private Button mJixuanBtn;
	private TextView mBeiShu1, mBeiShu2, mBeiShu3, mBeiShu4;

	/**
	 * mKongzhiFooter is the placeholder footer shown while the list is empty; mTouzhuFooter is the
	 * per-type bet footer.
	 */
	private View mTouzhuFooter, mKongzhiFooter;
	private ListView mTouzhuList;
	private View mViewSpinView;
	private Handler mHandler;
	private ProgressDialog mProgressDialog;
	private boolean mIsFromHome;
	/**
	 * The current history worker, kept so calcMaxHistory can interrupt it before starting another.
	 */
	private HistoryUtil.HistoryThread mHistoryThread;
	private View mTopBarView;

	/**
	 * Stop-after-win checkbox state, toggled by the image or its label and sent as
	 * TOUZHU_ZHONG_STOP. Several families in refreshPlayType switch it on by default.
	 */
	private Boolean isChecked;
	/**
	 * Add-on flag. When set, refreshTotalPrice charges 3 per bet instead of 2. It is static and
	 * reset to false in both onCreate and onNewIntent.
	 */
	private static boolean isZhuiJia;

	private CloseReceiver mCloaseReceiver;

	private LotteryRecordControl mLotteryRecordControl;
	/**
	 * Play types per family, static like the list. refreshPlayType sets only the one for the
	 * current family, and the generators and pick screen intents read that one.
	 */
	private static ThreeDActivity.TDPlayType mTDPlayType;
	private static ElevenFiveActivity.PlayType m115PlayType;
	private static HappyPoker3Activity.PK3PlayType mPk3PlayType;
	private static ConstantlyActivity.CSPlayType mCSPlayType;
	private static KuaiThreeActivity.KtPlayType mKtType;

	/**
	 * Screen Y of the period row at its first global layout; 0 means not yet recorded. Later
	 * layout passes compare against it.
	 */
	private float mPriceInfoY;

	/**
	 * Type codes that LotteryOffsaleControl reports when the screen is created. The confirm button
	 * and both chase buttons refuse a type found here.
	 */
	private ArrayList<String> mOffsaleData;

	/**
	 * Bet count and price last computed by refreshTotalPrice. The click handlers and goto methods
	 * read these values instead of recomputing them.
	 */
	private int mtotalZhushu;
	private int mtotalPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_right, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_right);
		setContentView(R.layout.activity_touzhu);

		// Loaded once per creation; onNewIntent does not reload it.
		mOffsaleData = LotteryOffsaleControl.getInstance(this).getOffsaleGids();

		// The spinner is created up front and hidden. The confirm path shows it, and messages 0, 2
		// and 27 hide it.
		mProgressDialog = Utility.createProgressDialog(this);
		mProgressDialog.setCancelable(true);
		mProgressDialog.dismiss();

		// Runs on the main thread and receives replies from background work. Each case assumes the
		// views looked up further down already exist.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// All messages are dropped while isStop() is true.
				if (isStop())
					return;
				switch (msg.what) {

				// Messages 27 and 2 hide the spinner and show a network toast. Message 0 comes
				// from binding() and continues to the order screen.
				case 27:
					mProgressDialog.dismiss();
					Toast.makeText(TouzhuActivity.this, "没有获取到网络信息", Toast.LENGTH_SHORT).show();
					break;
				case 0:
					mProgressDialog.dismiss();
					gotoTouzhu();
					break;

				case 2:
					mProgressDialog.dismiss();
					Toast.makeText(TouzhuActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
					break;

				// History results are applied only while the type is "01", the same type for which
				// calcMaxHistory starts a worker.
				case 112:// 历史名次信息
					if ("01".equals(mLotteryType)) {
						if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
							touzhuAdapter
									.updateHistory((ArrayList) msg.obj);
						}
					}
					break;
				// group status check result
				case 139:
					hideLoadingProgress();
					// Reply to OrderRequests.requestGroupDetail. Only code 0 together with status
					// 0 proceeds, and the screen opened is decided by the mStatusCheckType that
					// the clicked button set. Any other reply shows its message.
					if (msg.obj instanceof ApiResponse) {
						ApiResponse response = (ApiResponse) msg.obj;
						if (response.code == 0) {
							if (response.status == 0) {
								switch (mStatusCheckType) {
								case Hemai:
									gotoHemai();
									break;
								case GeneralZhuihao:
									gotoGeneralZhuihao();
									break;
								case SmartZhuihao:
									gotoSmartZhuihao();
									break;
								case Zhuihao:
									gotoTouzhu();
									break;
								default:
								}
							} else {
								showToast(response.message);
							}
						} else {
							showToast(response.message);
						}
					}
					break;
				}
			}
		};

		// Inflated once and reused. Footers are added and removed by reference in
		// refreshFooterView and onNewIntent, so this must remain the same object.
		mXieyiFooter = getLayoutInflater().inflate(
				R.layout.touzhu_xieyi_checkbox, null);

		mHeadTitle = (TextView) findViewById(R.id.commen_header_back);
		findViewById(R.id.top_label_triangle).setVisibility(View.GONE);
		mHeadTitle.setOnClickListener(this);

		mTouzhuList = (ListView) findViewById(R.id.touzhu_result);
		mTouzhuTotalPrice = (TextView) findViewById(R.id.touzhu_total_price);
		mTouzhuTotalZhu = (TextView) findViewById(R.id.touzhu_total_zhu);
		mTouzhuEditQi = (EditText) findViewById(R.id.touzhu_edit_qi);
		mTouzhuEditBei = (EditText) findViewById(R.id.touzhu_edit_bei);
		mQiShuChoice = (LinearLayout) findViewById(R.id.touzhu_qishu);
		mQiShu1 = (TextView) findViewById(R.id.qishu1);
		mQiShu2 = (TextView) findViewById(R.id.qishu2);
		mQiShu3 = (TextView) findViewById(R.id.qishu3);
		mCheckBtn = (ImageView) findViewById(R.id.touzhu_qishu_checkbox);
		mBeiShuChoice = (LinearLayout) findViewById(R.id.touzhu_beishu);
		mBeiShu1 = (TextView) findViewById(R.id.beishu1);
		mBeiShu2 = (TextView) findViewById(R.id.beishu2);
		mBeiShu3 = (TextView) findViewById(R.id.beishu3);
		mBeiShu4 = (TextView) findViewById(R.id.beishu4);

		mQiShu1.setOnClickListener(this);
		mQiShu2.setOnClickListener(this);
		mQiShu3.setOnClickListener(this);
		mCheckBtn.setOnClickListener(this);

		mBeiShu1.setOnClickListener(this);
		mBeiShu2.setOnClickListener(this);
		mBeiShu3.setOnClickListener(this);
		mBeiShu4.setOnClickListener(this);

		// refreshPlayType may switch isChecked to true, so the checkbox image is set only after it
		// has run.
		isChecked = false;
		isZhuiJia = false;

		mConfirmBtn = (Button) findViewById(R.id.touzhu_confirm);
		mConfirmBtn.setOnClickListener(this);
		mGeneralZhuihaoBtn = findViewById(R.id.general_zhuihao_btn);
		mGeneralZhuihaoBtn.setOnClickListener(this);
		mHighLevZhuihaoBtn = findViewById(R.id.highlev_zhuihao_btn);
		mHighLevZhuihaoBtn.setOnClickListener(this);
		mHemaiBtn = findViewById(R.id.touzhu_hemai_btn);
		mHemaiBtn.setOnClickListener(this);
		mCheckInfo = (TextView) findViewById(R.id.touzhu_qishu_info);
		mCheckInfo.setOnClickListener(this);
		mTopBarView = findViewById(R.id.touzhu_title_bar);
		mViewSpinView = findViewById(R.id.touzhu_spin_matrix);
		mViewSpinView.setOnClickListener(this);

		// Both start at 1, so the first refreshTotalPrice has a valid multiplier before anything
		// is typed.
		mQiCount = 1;
		mBeiCount = 1;
		mCloaseReceiver = new CloseReceiver();

		// refreshPlayType sets mLotteryType, the static list and the limits, and the later steps
		// read all of these. Without extras mLotteryType stays null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mIsFromHome = extras.getBoolean(FROM_HOME_PAGE);
			refreshPlayType(extras);
		}

		if (isChecked) {
			mCheckBtn.setImageResource(R.drawable.check_checked);
		} else {
			mCheckBtn.setImageResource(R.drawable.check_normal);
		}

		refreshQiShuChoice(mLotteryType);

		refreshGetAllNum(getIntent());

		// The footers are added before setAdapter, which older Android versions require for
		// addFooterView.
		touzhuAdapter = new LotteryTouzhuAdapter(this, this, mLotteryType);
		initListFooter();
		mTouzhuList.setAdapter(touzhuAdapter);

		// initTouzhuList pushes the loaded records into the adapter and computes the first total.
		// refreshMaxBei then clamps the multiple field to the loaded records.
		initTouzhuList(extras);
		initButton(extras);
		initEditText();
		refreshMaxBei();

		// Parsed after refreshPlayType so that a valid value overrides the per-family limit. A
		// non-numeric value is ignored and the limit stays as it was.
		String maxQiStr = getIntent().getStringExtra(MAX_ZHUIHAO_QI);
		if (!TextUtils.isEmpty(maxQiStr)) {
			try {
				mMaxZhuiqi = Integer.valueOf(maxQiStr);
			} catch (Exception e) {

			}

		}
		// The receiver lets other screens close this one or switch its labels when the user level
		// changes. It is unregistered in onDestroy.
		updateUIByUserLevel(AppConfig.getInstance(this).getUserLevel());
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lormevio.lottery.closeactivity");
		filter.addAction("com.lormevio.lottery.ACTION_USER_LEVEL_CHANGED");
		registerReceiver(mCloaseReceiver, filter);
	}

	/**
	 * 双色球：在后台重新计算所选号码的历史中奖情况
	 */
	private void calcMaxHistory() {
		// Clearing first means no stale history is shown while a new run is pending. For types
		// other than "01" the history simply stays cleared.
		touzhuAdapter.updateHistory(null);// clear data
		if ("01".equals(mLotteryType)) {
			// Only one worker runs at a time, so a running one is interrupted before it is
			// replaced.
			if (mHistoryThread != null && mHistoryThread.isRunning()) {// running
				mHistoryThread.interrupt();
			}

			touzhuList = touzhuAdapter.getTouzhuList();
			ArrayList<String> ticketInfo = new ArrayList<String>(
					touzhuList.size());
			String code = null;
			// Records are encoded from last to first, so ticketInfo holds them in reverse list
			// order. If any record yields an empty code the method returns without starting a
			// worker, and the history stays cleared.
			int last = touzhuList.size() - 1;
			for (int idx = last; idx >= 0; idx--) {
				LotteryRecord lotteryItem = touzhuList.get(idx);
				String type = lotteryItem.getRed();
				String playcode = TextUtils
						.isEmpty(lotteryItem.getRed2()) ? null : lotteryItem
						.getRed2();
				code = HistoryUtil.buildTicketCode(
						type, lotteryItem.getBlue(), playcode);
				if (TextUtils.isEmpty(code)) {
					return;
				}
				ticketInfo.add(code);
			}

			// The worker reports back through mHandler, where message 112 applies the result to
			// the adapter.
			mHistoryThread = new HistoryUtil.HistoryThread(this, ticketInfo,
					mHandler, true);
			mHistoryThread.start();
		}
	}

	/**
	 * Only types "50" and "01" relabel the three period shortcuts. The matching onClick cases
	 * write 3, 10 and 155 for those types and 5, 10 and 20 for all others.
	 */
	private void refreshQiShuChoice(String lotteryType) {
		if (lotteryType != null
				&& (lotteryType.equals("50") || lotteryType
						.equals("01"))) {
			mQiShu1.setText(R.string.qishuoneweek);
			mQiShu2.setText(R.string.qishuonemonth);
			mQiShu3.setText(R.string.qishuoneyear);
		}
	}
	
	/**
	 * Level 1 and above gets the appointment label on the confirm button and a replaced title
	 * label; any lower level restores the normal confirm text. Called at start-up, on new intents
	 * and from CloseReceiver.
	 */
	private void updateUIByUserLevel(int userLev) {

		if (userLev >= 1) {
			mConfirmBtn.setText(R.string.makeappointment);
			OrderRequests.replaceBettingLabel(mHeadTitle);

		} else {
			mConfirmBtn.setText(R.string.touzhu_confirm);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				refreshPlayType(extras);
			}

			refreshQiShuChoice(mLotteryType);
			refreshGetAllNum(intent);

			// The old footers are removed before initListFooter inflates new ones, because the bet
			// footer layout depends on the type and mTouzhuFooter is replaced.
			mTouzhuList.removeFooterView(mTouzhuFooter);
			mTouzhuList.removeFooterView(mXieyiFooter);
			mTouzhuList.removeFooterView(mKongzhiFooter);
			isZhuiJia = false;
			initListFooter();
			// A fresh adapter is built for the new type. The list, totals, footers and history are
			// then reloaded in the same order onCreate uses.
			touzhuAdapter = new LotteryTouzhuAdapter(this, this, mLotteryType);
			mTouzhuList.setAdapter(touzhuAdapter);
			mHeadTitle.setText(LotteryLookup.getTypeName(mLotteryType)
					+ getResources().getString(R.string.touzhu_head_name));
			mHistoryBtn.setVisibility("01".equals(mLotteryType) ? View.VISIBLE
					: View.GONE);
			mHistoryBtn.setOnClickListener(this);

			touzhuList = mLotteryRecordControl
					.getRecordsByType(mLotteryType);
			touzhuAdapter.setTouzhuList(touzhuList);
			touzhuAdapter.notifyDataSetChanged();
			refreshTotalPrice();
			refreshFooterView();
			calcMaxHistory();
			updateUIByUserLevel(AppConfig.getInstance(this).getUserLevel());
		}
	}

	/**
	 * Reads TOUZHU_GETALL only for types "50" and "01". For example, a value of 80 relabels the
	 * fourth multiple shortcut with R.string.beishugetall and makes that button write 80. A value
	 * of 0 leaves the label unchanged.
	 */
	private void refreshGetAllNum(Intent intent) {
		if (mLotteryType.equals("50")
				|| mLotteryType.equals("01")) {
			mGetAllBei = intent.getExtras().getInt(TOUZHU_GETALL);
			if (mGetAllBei != 0) {
				mBeiShu4.setText(String.format(
						getResources().getString(R.string.beishugetall),
						mGetAllBei));
			}
		}
	}

	/**
	 * Type "50" gets a footer with an add-on toggle and a delete control, and every other type
	 * gets a footer whose single control clears the list. An empty or null type is treated as 0
	 * and takes the default branch. The empty footer is inflated here but not attached;
	 * refreshFooterView decides when to show it.
	 */
	private void initListFooter() {
		String lotteryType = !TextUtils.isEmpty(mLotteryType) ? mLotteryType
				.trim() : "0";
		switch (Integer.valueOf(lotteryType)) {
		case 50: {
			mTouzhuFooter = getLayoutInflater().inflate(
					R.layout.touzhu_list_footer_biglottery, null);
			mTouzhuFooter.findViewById(R.id.footer_zhuijia)
					.setOnClickListener(this);
			mZhuijiaCheckBox = (ImageView) mTouzhuFooter
					.findViewById(R.id.footer_zhuijia_check);
			mTouzhuFooter.findViewById(R.id.footer_delete).setOnClickListener(
					this);
			break;
		}
		default: {
			mTouzhuFooter = getLayoutInflater().inflate(
					R.layout.touzhu_list_footer, null);
			mTouzhuFooter.findViewById(R.id.touzhu_footer).setOnClickListener(
					this);
			break;
		}
		}

		mKongzhiFooter = getLayoutInflater().inflate(
				R.layout.touzhu_empty_footer, null);
		mTouzhuList.addFooterView(mTouzhuFooter);
		mTouzhuList.addFooterView(mXieyiFooter);
		mXieyiFooter.findViewById(R.id.touzhu_xieyi_title).setOnClickListener(
				this);
	}

	/**
	 * Consumes every key-up. Only Back acts, and it goes through backToHome, so a non-empty basket
	 * prompts before leaving.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToHome();
		}
		return true;
	}

	/**
	 * Sets the title from the type name, pushes the static list into the adapter, and then
	 * refreshes totals, footers and history in that order.
	 */
	private void initTouzhuList(Bundle extras) {
		mHeadTitle.setText(LotteryLookup.getTypeName(mLotteryType)
				+ getResources().getString(R.string.touzhu_head_name));
		mHeadTitle.setOnClickListener(this);

		touzhuAdapter.setTouzhuList(touzhuList);
		touzhuAdapter.notifyDataSetChanged();

		refreshTotalPrice();

		refreshFooterView();

		calcMaxHistory();
	}

	/**
	 * The history button is shown only for type "01"; for other types it keeps its layout
	 * visibility.
	 */
	void initButton(Bundle extras) {
		mZixuanBtn = (Button) findViewById(R.id.touzhu_add_one);
		mJixuanBtn = (Button) findViewById(R.id.touzhu_add_auto);
		mHistoryBtn = (Button) findViewById(R.id.touzhu_add_history);
		mJixuanBtn.setOnClickListener(this);
		mZixuanBtn.setOnClickListener(this);

		if ("01".equals(mLotteryType)) {
			mHistoryBtn.setVisibility(View.VISIBLE);
			mHistoryBtn.setOnClickListener(this);
		}
	}

	/**
	 * Minimum upward shift, in pixels, of the period row before the shortcut rows may show.
	 */
	private final int QISHU_HEIGHT = 200;

	private void initEditText() {
		View qishuLayout = findViewById(R.id.touzhu_qishu);
		mPriceInfoY = 0;
		// The first layout pass stores the row's screen Y. On later passes, a row less than
		// QISHU_HEIGHT above that position hides both shortcut rows; otherwise the row for the
		// focused field is shown. Example: first Y is 1500. A later Y of 1400 gives 100, which is
		// below 200, so both rows hide. A later Y of 1200 gives 300, so the focused field's row
		// shows.
		qishuLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int[] location = new int[2];
						qishuLayout.getLocationOnScreen(location);
						int y = location[1];
						if (0 == mPriceInfoY) {
							mPriceInfoY = y;
						} else {
							if (mPriceInfoY - y < QISHU_HEIGHT) {
								mQiShuChoice.setVisibility(View.GONE);
								mBeiShuChoice.setVisibility(View.GONE);
							} else {
								if (mTouzhuEditQi.isFocused()) {
									mQiShuChoice.setVisibility(View.VISIBLE);
								} else if (mTouzhuEditBei.isFocused()) {
									mBeiShuChoice.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				});

		// Focus changes show or hide the period shortcut row directly, and the layout listener
		// above can change that again on its next pass.
		mTouzhuEditQi
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							mQiShuChoice.setVisibility(View.VISIBLE);
						} else {
							mQiShuChoice.setVisibility(View.GONE);
						}
					}
				});

		mTouzhuEditQi.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty or non-numeric text leaves i at 1, which is accepted as one period without
				// rewriting the field. An out-of-range value is replaced with the nearest bound,
				// and setText re-enters this watcher with the clamped value, which then takes the
				// accepting branch. Example with mMaxZhuiqi 30: typing 45 rewrites the field to
				// 30, and mQiCount becomes 30.
				int i = 1;
				try {
					i = Integer.valueOf(s.toString().trim());
				} catch (NumberFormatException e) {

				}

				if (i < 1) {
					mTouzhuEditQi.setText(String.valueOf(1));
					Toast.makeText(getApplicationContext(), "最小输入1",
							Toast.LENGTH_LONG).show();
				} else if (i > mMaxZhuiqi) {
					mTouzhuEditQi.setText(String.valueOf(mMaxZhuiqi));
					Toast.makeText(getApplicationContext(),
							"最多追" + String.valueOf(mMaxZhuiqi) + "期",
							Toast.LENGTH_LONG).show();
				} else {
					// More than one period disables the group-purchase button, so group purchase
					// is reachable only for a single period.
					if (i > 1) {
						mHemaiBtn.setEnabled(false);
					} else {
						mHemaiBtn.setEnabled(true);
					}
					mQiCount = i;
					refreshTotalPrice();
					StatLogger.logEvent(TouzhuActivity.this, "31", s.toString().trim());
				}
			}
		});

		mTouzhuEditBei
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							mBeiShuChoice.setVisibility(View.VISIBLE);
						} else {
							mBeiShuChoice.setVisibility(View.GONE);
						}
					}
				});

		mTouzhuEditBei.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same clamping as the period field but bounded by mMaxBeishu. For example, with a
				// cap of 99, typing 0 rewrites the field to 1 and typing 500 rewrites it to 99.
				int i = 1;
				try {
					i = Integer.valueOf(s.toString().trim());
				} catch (NumberFormatException e) {

				}

				if (i < 1) {
					mTouzhuEditBei.setText(String.valueOf(1));
					Toast.makeText(getApplicationContext(), "最小输入1",
							Toast.LENGTH_SHORT).show();
				} else if (i > mMaxBeishu) {
					mTouzhuEditBei.setText(String.valueOf(mMaxBeishu));
					Toast.makeText(getApplicationContext(),
							"最大投注" + String.valueOf(mMaxBeishu) + "倍",
							Toast.LENGTH_SHORT).show();
				} else {
					mBeiCount = i;
					refreshTotalPrice();
				}
			}
		});
	}

	/**
	 * Draws 5 distinct front numbers from a pool of 35 and 2 back numbers from 12. TreeSet
	 * iteration keeps each zone ascending, and single digits are zero-padded, so {3, 17} becomes
	 * "03 17". A pick is added to the adapter only when insertRecord returns an id other than -1,
	 * so a pick that failed to save is not listed. Callers refresh totals afterwards.
	 */
	private void generateJixuanForDlt() {
		TreeSet<Integer> redBalls = Combinatorics
				.randomDistinctNumbers(35, 5);
		TreeSet<Integer> blueBalls = Combinatorics
				.randomDistinctNumbers(12, 2);

		LotteryRecord lotteryRecord = new LotteryRecord();
		StringBuilder red = new StringBuilder();// 前区号码
		StringBuilder blue = new StringBuilder();// 后区号码

		for (Integer ball : redBalls) {
			if (ball < 10) {
				red.append("0");
			}
			red.append(ball);
			red.append(" ");
		}

		for (Integer ball : blueBalls) {
			if (ball < 10) {
				blue.append("0");
			}
			blue.append(ball);
			blue.append(" ");
		}
		lotteryRecord.setLotteryType(mLotteryType);
		lotteryRecord.setPlayType("putong");
		lotteryRecord.setRed(red.toString().trim());
		lotteryRecord.setBlue(blue.toString().trim());
		lotteryRecord.setBetCount(1);
		int recordId = mLotteryRecordControl
				.insertRecord(lotteryRecord);
		if (-1 != recordId) {
			lotteryRecord.setRecordId(recordId);
			touzhuAdapter.addTouzhuItem(lotteryRecord);
			touzhuAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, getString(R.string.generate_data_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same flow as generateJixuanForDlt, with 6 red numbers from 33 and 1 blue number from 16.
	 */
	private void generateJixuanForDc() {
		TreeSet<Integer> redBalls = Combinatorics
				.randomDistinctNumbers(33, 6);
		TreeSet<Integer> blueBalls = Combinatorics
				.randomDistinctNumbers(16, 1);

		LotteryRecord lotteryRecord = new LotteryRecord();
		StringBuilder red = new StringBuilder();// 前区号码
		StringBuilder blue = new StringBuilder();// 后区号码

		for (Integer ball : redBalls) {
			if (ball < 10) {
				red.append("0");
			}
			red.append(ball);
			red.append(" ");
		}

		for (Integer ball : blueBalls) {
			if (ball < 10) {
				blue.append("0");
			}
			blue.append(ball);
			blue.append(" ");
		}
		lotteryRecord.setLotteryType(mLotteryType);
		lotteryRecord.setPlayType("putong");
		lotteryRecord.setRed(red.toString().trim());
		lotteryRecord.setBlue(blue.toString().trim());
		lotteryRecord.setBetCount(1);

		int recordId = mLotteryRecordControl
				.insertRecord(lotteryRecord);
		if (-1 != recordId) {
			lotteryRecord.setRecordId(recordId);
			touzhuAdapter.addTouzhuItem(lotteryRecord);
			touzhuAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, getString(R.string.generate_data_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Positional plays (qian1, qian2, qian3) draw one number per position and redraw until the
	 * positions differ. The other plays draw k distinct numbers at once, where k is the digit in
	 * the play name. A play without a case leaves all three sets empty.
	 */
	private void generateJixuanFor115(final String lotteryType) {
		TreeSet<Integer> high = new TreeSet<Integer>();// 由高位开始的的位数
		TreeSet<Integer> middle = new TreeSet<Integer>();// 由高位开始的的位数
		TreeSet<Integer> low = new TreeSet<Integer>();// 由高位开始的的位数
		StringBuilder hightString = new StringBuilder();
		StringBuilder middleString = new StringBuilder();
		StringBuilder lowString = new StringBuilder();
		switch (m115PlayType) { // 前2 前3 任2 任3 任4 任5 任6 任7 任8
		case qian1:
			high = Combinatorics.randomDistinctNumbers(11, 1);
			break;
		case qian2:
			high = Combinatorics.randomDistinctNumbers(11, 1);
			middle = Combinatorics.randomDistinctNumbers(11, 1);
			// The redraw loop keeps the second position different from the first; the loop below
			// does the same for the third against both.
			while (high.first().equals(middle.first())) {
				middle = Combinatorics.randomDistinctNumbers(11, 1);
			}
			break;
		case qian3:
			high = Combinatorics.randomDistinctNumbers(11, 1);
			middle = Combinatorics.randomDistinctNumbers(11, 1);
			while (high.first().equals(middle.first())) {
				middle = Combinatorics.randomDistinctNumbers(11, 1);
			}
			low = Combinatorics.randomDistinctNumbers(11, 1);
			while (high.first().equals(low.first())
					|| middle.first().equals(low.first())) {
				low = Combinatorics.randomDistinctNumbers(11, 1);
			}
			break;
		case renxuan2:
		case qian2zuxuan:
			high = Combinatorics.randomDistinctNumbers(11, 2);
			break;
		case renxuan3:
		case qian3zuxuan:
			high = Combinatorics.randomDistinctNumbers(11, 3);
			break;
		case renxuan4:
			high = Combinatorics.randomDistinctNumbers(11, 4);
			break;
		case renxuan5:
			high = Combinatorics.randomDistinctNumbers(11, 5);
			break;
		case renxuan6:
			high = Combinatorics.randomDistinctNumbers(11, 6);
			break;
		case renxuan7:
			high = Combinatorics.randomDistinctNumbers(11, 7);
			break;

		case renxuan8:
			high = Combinatorics.randomDistinctNumbers(11, 8);
			break;
		}
		for (Integer ball : high) {
			if (ball < 10) {
				hightString.append("0");
			}
			hightString.append(ball);
			hightString.append(" ");
		}
		for (Integer ball : middle) {
			if (ball < 10) {
				middleString.append("0");
			}
			middleString.append(ball);
			middleString.append(" ");
		}

		for (Integer ball : low) {
			if (ball < 10) {
				lowString.append("0");
			}
			lowString.append(ball);
			lowString.append(" ");
		}
		LotteryRecord lotteryRecord = new LotteryRecord();
		lotteryRecord.setLotteryType(mLotteryType);
		lotteryRecord.setPlayType(m115PlayType.name());
		// The blue field holds the play code looked up from type plus play name, not a drawn
		// number.
		lotteryRecord.setBlue(String.valueOf(LotteryLookup
				.getPlayCode(mLotteryType + m115PlayType.name())));

		String betCode;
		// Positional plays write five slots separated by " | ", with "-" in unused slots; qian2
		// drawing 3 then 7 gives "03 | 07 | - | - | -". All other plays store only the sorted
		// numbers, such as "02 05 09".
		switch (m115PlayType) {
		case qian1:
			betCode = hightString.toString().trim() + " | - | - | - | -";
			break;
		case qian2:
			betCode = hightString.toString().trim() + " | "
					+ middleString.toString().trim() + " | - | - | -";
			break;
		case qian3:
			betCode = hightString.toString().trim() + " | "
					+ middleString.toString().trim() + " | "
					+ lowString.toString().trim() + " | - | -";
			break;
		default:
			betCode = hightString.toString().trim();
		}
		lotteryRecord.setRed(betCode);
		lotteryRecord.setBetCount(1);
		int recordId = mLotteryRecordControl
				.insertRecord(lotteryRecord);
		if (-1 != recordId) {
			lotteryRecord.setRecordId(recordId);
			touzhuAdapter.addTouzhuItem(lotteryRecord);
			touzhuAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, getString(R.string.generate_data_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Draws digits for the current play. Direct plays fill one value per position for all five, or
	 * for the last one, two or three positions. Group plays put two or three distinct digits into
	 * wan. The sum play draws one value from 19 and uses Combinatorics.symmetricWeight of it as
	 * the bet count.
	 */
	private void generateJixuanForShiShiCai() {
		TreeSet<Integer> wan = new TreeSet<Integer>();// 由高位开始的的位数
		TreeSet<Integer> qian = new TreeSet<Integer>();// 由高位开始的的位数
		TreeSet<Integer> bai = new TreeSet<Integer>();// 由高位开始的的位数
		TreeSet<Integer> shi = new TreeSet<Integer>();// 由高位开始的的位数
		TreeSet<Integer> ge = new TreeSet<Integer>();// 由高位开始的的位数
		int bei = 1;
		switch (mCSPlayType) {
		case star5tongxuan:
		case star5zhixuan:
			wan = Combinatorics.randomDistinctIndices(10, 1);
			qian = Combinatorics.randomDistinctIndices(10, 1);
			bai = Combinatorics.randomDistinctIndices(10, 1);
			shi = Combinatorics.randomDistinctIndices(10, 1);
			ge = Combinatorics.randomDistinctIndices(10, 1);
			break;
		case star1zhixuan:
			ge = Combinatorics.randomDistinctIndices(10, 1);
			break;
		case star2zhixuan:
			shi = Combinatorics.randomDistinctIndices(10, 1);
			ge = Combinatorics.randomDistinctIndices(10, 1);
			break;
		case star3zhixuan:
			bai = Combinatorics.randomDistinctIndices(10, 1);
			shi = Combinatorics.randomDistinctIndices(10, 1);
			ge = Combinatorics.randomDistinctIndices(10, 1);
			break;
		case star2zuxuan:
		case star3zu3:
			wan = Combinatorics.randomDistinctIndices(10, 2);

			break;
		case star3zu6:
			wan = Combinatorics.randomDistinctIndices(10, 3);
			break;
		case star2zuxuanhezhi:
			wan = Combinatorics.randomDistinctIndices(19, 1);
			bei = Combinatorics.symmetricWeight(wan.first());
			break;
		case daxiaodanshuang:
			shi = Combinatorics.randomDistinctIndices(4, 1);
			ge = Combinatorics.randomDistinctIndices(4, 1);
			break;
		}

		StringBuilder wanball = new StringBuilder();
		StringBuilder qianball = new StringBuilder();
		StringBuilder baiball = new StringBuilder();
		StringBuilder shiball = new StringBuilder();
		StringBuilder geball = new StringBuilder();

		for (Integer ball : wan) {
			wanball.append(ball);
			wanball.append(" ");
		}

		// Group-three stores its two digits with the larger one repeated, so {2, 5} becomes "2 5
		// 5".
		if (mCSPlayType == ConstantlyActivity.CSPlayType.star3zu3) {
			wanball.append(wan.last());
		}
		for (Integer ball : qian) {
			qianball.append(ball);
			qianball.append(" ");
		}

		for (Integer ball : bai) {
			baiball.append(ball);
			baiball.append(" ");
		}
		for (Integer ball : shi) {
			shiball.append(ball);
			baiball.append(" ");
		}
		for (Integer ball : ge) {
			geball.append(ball);
			baiball.append(" ");
		}

		LotteryRecord lotteryRecord = new LotteryRecord();
		lotteryRecord.setLotteryType(mLotteryType);
		lotteryRecord.setPlayType(mCSPlayType.name());
		lotteryRecord.setBlue(String.valueOf(LotteryLookup
				.getPlayCode(mLotteryType + mCSPlayType.name())));
		String pattern;
		// Direct plays fill the untouched leading positions with "-", so star2zhixuan with 4 and 8
		// gives "- - - 4 8"; the five-star plays write all five digits.
		switch (mCSPlayType) {
		case star1zhixuan:
			pattern = "- - - - " + geball.toString().trim().replaceAll(" ", "");
			break;
		case star2zhixuan:
			pattern = "- - - " + shiball.toString().trim().replaceAll(" ", "")
					+ " " + geball.toString().trim().replaceAll(" ", "");
			break;
		case star3zhixuan:
			pattern = "- - " + baiball.toString().trim().replaceAll(" ", "")
					+ " " + shiball.toString().trim().replaceAll(" ", "") + " "
					+ geball.toString().trim().replaceAll(" ", "");
			break;
		case star5zhixuan:
		case star5tongxuan:
			pattern = wanball.toString().trim().replaceAll(" ", "")
					+ " " + qianball.toString().trim().replaceAll(" ", "")
					+ " " + baiball.toString().trim().replaceAll(" ", "") + " "
					+ shiball.toString().trim().replaceAll(" ", "") + " "
					+ geball.toString().trim().replaceAll(" ", "");
			break;
		case star2zuxuanhezhi:
			pattern = wanball.toString().trim();
			break;
		// Both digits index ConstantlyActivity.DANSHUANG, so they must be valid positions in that
		// array. If either builder is empty, the stored pattern is blank.
		case daxiaodanshuang:
			if (!TextUtils.isEmpty(shiball.toString())
					&& !TextUtils.isEmpty(geball.toString())) {
				pattern = ConstantlyActivity.DANSHUANG[Integer.valueOf(
						shiball.toString().trim()).intValue()] + " "
						+ ConstantlyActivity.DANSHUANG[Integer.valueOf(
								geball.toString().trim()).intValue()];
			} else {
				pattern = "";
			}
			break;
		default:
			pattern = wanball.toString().trim();
			break;
		}
		lotteryRecord.setRed(pattern);
		// bei stays 1 for every play except the sum play.
		lotteryRecord.setBetCount(bei);
		int recordId = mLotteryRecordControl
				.insertRecord(lotteryRecord);
		if (-1 != recordId) {
			lotteryRecord.setRecordId(recordId);
			touzhuAdapter.addTouzhuItem(lotteryRecord);
			touzhuAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, getString(R.string.generate_data_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void randomForKuai3() {
		LotteryRecord lotteryRecord = new LotteryRecord();
		lotteryRecord.setLotteryType(mLotteryType);
		// The blue field starts with the looked-up play code. hezhi replaces it with
		// Combinatorics.threeDiceSumPayout for the drawn sum, and santonghao replaces it with a
		// fixed value.
		lotteryRecord.setBlue(String.valueOf(LotteryLookup
				.getPlayCode(mLotteryType + mKtType.name())));
		switch (mKtType) {
		case hezhi: {
			lotteryRecord.setPlayType("和值");
			int num = Combinatorics.randomInRange(4, 17);
			lotteryRecord.setRed(num + "");
			lotteryRecord.setBlue(Combinatorics.threeDiceSumPayout(num));
			break;

		}
		// Three distinct values are drawn, sorted, and mapped through singleDigitCodes at value
		// minus one, so a draw of 1 reads index 0. Draws of 5, 2 and 4 are written in the order 2,
		// 4, 5.
		case sanbutonghao: {
			lotteryRecord.setPlayType("三不同号单选");
			int n1 = Combinatorics.randomInRange(1, 6);
			int n2 = Combinatorics.randomInRangeExcluding(1, 6, n1);
			int n3 = Combinatorics.randomInRangeExcludingTwo(1, 6, n1, n2);

			int[] n = new int[] { n1, n2, n3 };
			Arrays.sort(n);
			lotteryRecord.setRed(LotteryTips.singleDigitCodes[n[0] - 1] + " "
					+ LotteryTips.singleDigitCodes[n[1] - 1] + " "
					+ LotteryTips.singleDigitCodes[n[2] - 1]);

			break;
		}
		// The first value selects a pair code and the second a different single code; they are
		// joined by "|".
		case ertonghao: {
			lotteryRecord.setPlayType("二同号单选");
			int n1 = Combinatorics.randomInRange(1, 6);
			int n2 = Combinatorics.randomInRangeExcluding(1, 6, n1);

			lotteryRecord.setRed(LotteryTips.doubleDigitCodes[n1 - 1] + "|"
					+ LotteryTips.singleDigitCodes[n2 - 1]);

			break;
		}
		case erbutonghao: {
			lotteryRecord.setPlayType("二不同号");
			int n1 = Combinatorics.randomInRange(1, 6);
			int n2 = Combinatorics.randomInRangeExcluding(1, 6, n1);

			// Swaps the values so the lower one is written first.
			if (n1 > n2) {
				int t = n1;
				n1 = n2;
				n2 = t;
			}
			lotteryRecord.setRed(LotteryTips.singleDigitCodes[n1 - 1] + " "
					+ LotteryTips.singleDigitCodes[n2 - 1]);
			break;
		}
		case santonghao: {
			lotteryRecord.setBlue("240");
			lotteryRecord.setPlayType("三同号单选");

			int n1 = Combinatorics.randomInRange(1, 6);

			lotteryRecord.setRed(LotteryTips.tripleDigitCodes[n1 - 1]);

			break;
		}
		}
		lotteryRecord.setBetCount(1);
		int recordId = mLotteryRecordControl
				.insertRecord(lotteryRecord);
		if (-1 != recordId) {
			lotteryRecord.setRecordId(recordId);
			touzhuAdapter.addTouzhuItem(lotteryRecord);
			touzhuAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, getString(R.string.generate_data_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	// 排列五
	private void generateJixuanForP5() {
		TreeSet<Integer> wan = new TreeSet<Integer>();// 由高位开始的的位数
		TreeSet<Integer> qian = new TreeSet<Integer>();// 由高位开始的的位数
		TreeSet<Integer> bai = new TreeSet<Integer>();// 由高位开始的的位数
		TreeSet<Integer> shi = new TreeSet<Integer>();// 由高位开始的的位数
		TreeSet<Integer> ge = new TreeSet<Integer>();// 由高位开始的的位数
		// Each position is drawn on its own, so repeated digits are allowed. The five digits are
		// joined by single spaces, for example "3 0 7 7 1".
		wan = Combinatorics.randomDistinctIndices(10, 1);
		qian = Combinatorics.randomDistinctIndices(10, 1);
		bai = Combinatorics.randomDistinctIndices(10, 1);
		shi = Combinatorics.randomDistinctIndices(10, 1);
		ge = Combinatorics.randomDistinctIndices(10, 1);

		StringBuilder wanball = new StringBuilder();
		StringBuilder qianball = new StringBuilder();
		StringBuilder baiball = new StringBuilder();
		StringBuilder shiball = new StringBuilder();
		StringBuilder geball = new StringBuilder();

		for (Integer ball : wan) {
			wanball.append(ball);
			wanball.append(" ");
		}
		for (Integer ball : qian) {
			qianball.append(ball);
			qianball.append(" ");
		}

		for (Integer ball : bai) {
			baiball.append(ball);
			baiball.append(" ");
		}
		for (Integer ball : shi) {
			shiball.append(ball);
			baiball.append(" ");
		}
		for (Integer ball : ge) {
			geball.append(ball);
			baiball.append(" ");
		}

		LotteryRecord lotteryRecord = new LotteryRecord();
		lotteryRecord.setLotteryType(mLotteryType);
		lotteryRecord.setPlayType("pailie5");
		String pattern = wanball.toString().trim().replaceAll(" ", "") + " "
				+ qianball.toString().trim().replaceAll(" ", "") + " "
				+ baiball.toString().trim().replaceAll(" ", "") + " "
				+ shiball.toString().trim().replaceAll(" ", "") + " "
				+ geball.toString().trim().replaceAll(" ", "");
		lotteryRecord.setRed(pattern);
		lotteryRecord.setBetCount(1);
		int recordId = mLotteryRecordControl
				.insertRecord(lotteryRecord);
		if (-1 != recordId) {
			lotteryRecord.setRecordId(recordId);
			touzhuAdapter.addTouzhuItem(lotteryRecord);
			touzhuAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, getString(R.string.generate_data_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	// 七星彩
	private void generateJixuanForQIXINGCAI() {
		TreeSet<Integer> q1 = new TreeSet<Integer>();// 由高位开始的的位数
		TreeSet<Integer> q2 = new TreeSet<Integer>();// 由高位开始的的位数
		TreeSet<Integer> q3 = new TreeSet<Integer>();// 由高位开始的的位数
		TreeSet<Integer> q4 = new TreeSet<Integer>();// 由高位开始的的位数
		TreeSet<Integer> q5 = new TreeSet<Integer>();// 由高位开始的的位数
		TreeSet<Integer> q6 = new TreeSet<Integer>();// 由高位开始的的位数
		TreeSet<Integer> how = new TreeSet<Integer>();// 由高位开始的的位数
		// Seven independent one-digit draws, joined by spaces in position order.
		q1 = Combinatorics.randomDistinctIndices(10, 1);
		q2 = Combinatorics.randomDistinctIndices(10, 1);
		q3 = Combinatorics.randomDistinctIndices(10, 1);
		q4 = Combinatorics.randomDistinctIndices(10, 1);
		q5 = Combinatorics.randomDistinctIndices(10, 1);
		q6 = Combinatorics.randomDistinctIndices(10, 1);
		how = Combinatorics.randomDistinctIndices(10, 1);

		StringBuilder q1ball = new StringBuilder();
		StringBuilder q2ball = new StringBuilder();
		StringBuilder q3ball = new StringBuilder();
		StringBuilder q4ball = new StringBuilder();
		StringBuilder q5ball = new StringBuilder();
		StringBuilder q6ball = new StringBuilder();
		StringBuilder howball = new StringBuilder();

		for (Integer ball : q1) {
			q1ball.append(ball);
			q1ball.append(" ");
		}
		for (Integer ball : q2) {
			q2ball.append(ball);
			q2ball.append(" ");
		}

		for (Integer ball : q3) {
			q3ball.append(ball);
			q3ball.append(" ");
		}
		for (Integer ball : q4) {
			q4ball.append(ball);
			q4ball.append(" ");
		}
		for (Integer ball : q5) {
			q5ball.append(ball);
			q5ball.append(" ");
		}
		for (Integer ball : q6) {
			q6ball.append(ball);
			q6ball.append(" ");
		}
		for (Integer ball : how) {
			howball.append(ball);
			howball.append(" ");
		}

		LotteryRecord lotteryRecord = new LotteryRecord();
		lotteryRecord.setLotteryType(mLotteryType);
		lotteryRecord.setPlayType("qixingcai");
		String pattern = q1ball.toString().trim().replaceAll(" ", "") + " "
				+ q2ball.toString().trim().replaceAll(" ", "") + " "
				+ q3ball.toString().trim().replaceAll(" ", "") + " "
				+ q4ball.toString().trim().replaceAll(" ", "") + " "
				+ q5ball.toString().trim().replaceAll(" ", "") + " "
				+ q6ball.toString().trim().replaceAll(" ", "") + " "
				+ howball.toString().trim().replaceAll(" ", "");
		lotteryRecord.setRed(pattern);
		lotteryRecord.setBetCount(1);
		int recordId = mLotteryRecordControl
				.insertRecord(lotteryRecord);
		if (-1 != recordId) {
			lotteryRecord.setRecordId(recordId);
			touzhuAdapter.addTouzhuItem(lotteryRecord);
			touzhuAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, getString(R.string.generate_data_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	// 七乐彩
	private void generateJixuanForQILECAI() {
		// Seven distinct numbers from a pool of 30, ascending and zero-padded like the other ball
		// games.
		TreeSet<Integer> sevendois = Combinatorics
				.randomDistinctNumbers(30, 7);

		LotteryRecord lotteryRecord = new LotteryRecord();
		StringBuilder seven = new StringBuilder();
		for (Integer ball : sevendois) {
			if (ball < 10) {
				seven.append("0");
			}
			seven.append(ball);
			seven.append(" ");
		}
		lotteryRecord.setLotteryType(mLotteryType);
		lotteryRecord.setPlayType("qilecai");
		lotteryRecord.setRed(seven.toString().trim());
		lotteryRecord.setBetCount(1);
		int recordId = mLotteryRecordControl
				.insertRecord(lotteryRecord);
		if (-1 != recordId) {
			lotteryRecord.setRecordId(recordId);
			touzhuAdapter.addTouzhuItem(lotteryRecord);
			touzhuAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, getString(R.string.generate_data_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void generateJixuanFor3d() {
		int bei = 1;
		TreeSet<Integer> bai = new TreeSet<Integer>();// 由高位开始的的位数
		TreeSet<Integer> shi = new TreeSet<Integer>();// 由高位开始的的位数
		TreeSet<Integer> ge = new TreeSet<Integer>();// 由高位开始的的位数
		TreeSet<Integer> he = new TreeSet<Integer>();// 和值
		// zhixuan draws one digit per position. zu3fushi draws two distinct digits, and its bet
		// count comes from Combinatorics.permutationTable(2). zu3danshi draws two different
		// digits. zu6 draws three distinct digits. zhixuanhezhi draws one sum from 28 values,
		// weighted by Combinatorics.centralWeight.
		switch (mTDPlayType) {
		case zhixuan:
			bai = Combinatorics.randomDistinctIndices(10, 1);
			shi = Combinatorics.randomDistinctIndices(10, 1);
			ge = Combinatorics.randomDistinctIndices(10, 1);
			break;
		case zu3fushi:
			bai = Combinatorics.randomDistinctIndices(10, 2);
			bei = Combinatorics.permutationTable(bai.size());
			break;
		case zu3danshi:
			bai = Combinatorics.randomDistinctIndices(10, 1);
			shi = Combinatorics.randomDistinctIndices(10, 1);
			while (bai.first().equals(shi.first())) {
				shi = Combinatorics.randomDistinctIndices(10, 1);
			}
			break;
		case zu6:
			bai = Combinatorics.randomDistinctIndices(10, 3);
			break;
		case zhixuanhezhi:
			he = Combinatorics.randomDistinctIndices(28, 1);
			bei = Combinatorics.centralWeight(he.first());
			break;
		}

		StringBuilder baiball = new StringBuilder();
		StringBuilder shiball = new StringBuilder();
		StringBuilder geball = new StringBuilder();
		StringBuilder hetou = new StringBuilder();

		for (Integer ball : bai) {
			baiball.append(ball);
			baiball.append(" ");
		}

		for (Integer ball : shi) {
			shiball.append(ball);
			shiball.append(" ");
		}

		for (Integer ball : ge) {
			geball.append(ball);
			geball.append(" ");
		}

		for (Integer ball : he) {
			hetou.append(ball);
			hetou.append(" ");
		}

		LotteryRecord lotteryRecord = new LotteryRecord();
		lotteryRecord.setLotteryType(mLotteryType);
		lotteryRecord.setPlayType(mTDPlayType.name());

		String betCode = "";
		switch (mTDPlayType) {
		case zhixuan:
			betCode = baiball.toString().trim() + " "
					+ shiball.toString().trim() + " "
					+ geball.toString().trim();
			break;
		// With bai 4 and shi 9 this writes "4 9 9".
		case zu3danshi:
			// 组三单式：一个号码加重复的另一个号码
			betCode = baiball.toString().trim() + " "
					+ shiball.toString().trim() + " "
					+ shiball.toString().trim();
			break;
		case zu3fushi:
		case zu6:
			betCode = baiball.toString().trim();
			break;
		case zhixuanhezhi:
			betCode = hetou.toString().trim();
			break;
		}
		lotteryRecord.setRed(betCode);
		lotteryRecord.setBetCount(bei);
		int recordId = mLotteryRecordControl
				.insertRecord(lotteryRecord);
		if (-1 != recordId) {
			lotteryRecord.setRecordId(recordId);
			touzhuAdapter.addTouzhuItem(lotteryRecord);
			touzhuAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, getString(R.string.generate_data_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void generateJixuanForPK3() {

		ArrayList<String> data = null;
		// Draws index strings. renxuanN takes N distinct values from 13, and the single-choice
		// plays take one value from a pool of 13, 12 or 4.
		switch (mPk3PlayType) {
		case renxuan1:
			data = Combinatorics.randomDistinctStrings(13, 1);
			break;
		case renxuan2:
			data = Combinatorics.randomDistinctStrings(13, 2);
			break;
		case renxuan3:
			data = Combinatorics.randomDistinctStrings(13, 3);
			break;
		case renxuan4:
			data = Combinatorics.randomDistinctStrings(13, 4);
			break;
		case renxuan5:
			data = Combinatorics.randomDistinctStrings(13, 5);
			break;
		case renxuan6:
			data = Combinatorics.randomDistinctStrings(13, 6);
			break;
		case duizi:
			data = Combinatorics.randomDistinctStrings(13, 1);
			break;
		case baozi:
			data = Combinatorics.randomDistinctStrings(13, 1);
			break;
		case shunzi:
			data = Combinatorics.randomDistinctStrings(12, 1);
			break;
		case tonghua:
			data = Combinatorics.randomDistinctStrings(4, 1);
			break;
		case tonghuashun:
			data = Combinatorics.randomDistinctStrings(4, 1);
			break;
		}

		StringBuilder betCode = new StringBuilder();
		// The indexes arrive as strings, so they are sorted numerically; plain string order would
		// put "10" before "2".
		Collections.sort(data, new Comparator<String>() {

			@Override
			public int compare(String lhs, String rhs) {
				int l = Integer.valueOf(lhs);
				int r = Integer.valueOf(rhs);
				return Integer.valueOf(l).compareTo(Integer.valueOf(r));
			}
		});
		boolean isFirst = true;
		for (String index : data) {
			int i = 0;
			// An unparsable index falls back to 0.
			try {
				i = Integer.valueOf(index);
			} catch (Exception e) {
			}
			// Entries are separated by single spaces, with no space before the first.
			if (isFirst) {
				isFirst = false;
			} else {
				betCode.append(" ");
			}
			switch (mPk3PlayType) {
			case baozi:
				betCode.append(PK3BuyCenterFragment.BAOZI_TITLE[i].replaceAll(
						",", ""));
				break;
			case duizi:
				betCode.append(PK3BuyCenterFragment.DUIZI_TITLE[i].replaceAll(
						",", ""));
				break;
			case shunzi:
				betCode.append(PK3BuyCenterFragment.SHUNZI_TITLE[i].replaceAll(
						",", ""));
				break;
			// Suit plays turn the table entries "1", "2" and "3" into three fixed suit names, and
			// any other entry into the fourth.
			case tonghua:
				if ("1".equals(PK3BuyCenterFragment.TONGHUA_TITLE[i])) {
					betCode.append("黑桃");
				} else if ("2".equals(PK3BuyCenterFragment.TONGHUA_TITLE[i])) {
					betCode.append("红桃");
				} else if ("3".equals(PK3BuyCenterFragment.TONGHUA_TITLE[i])) {
					betCode.append("梅花");
				} else {
					betCode.append("方块");
				}
				break;
			case tonghuashun:
				if ("1".equals(PK3BuyCenterFragment.TONGHUASHUN_TITLE[i])) {
					betCode.append("黑桃顺子");
				} else if ("2"
						.equals(PK3BuyCenterFragment.TONGHUASHUN_TITLE[i])) {
					betCode.append("红桃顺子");
				} else if ("3"
						.equals(PK3BuyCenterFragment.TONGHUASHUN_TITLE[i])) {
					betCode.append("梅花顺子");
				} else {
					betCode.append("方块顺子");
				}
				break;

			default:
				betCode.append(PK3BuyCenterFragment.RENXUAN_TITLE[i]);
				break;
			}

		}
		LotteryRecord lotteryRecord = new LotteryRecord();
		// The type is written as the literal "58", the only type for which refreshPlayType sets
		// mPk3PlayType.
		lotteryRecord.setLotteryType("58");
		lotteryRecord.setPlayType(mPk3PlayType.name());
		lotteryRecord.setExtraInfo(mPk3PlayType.getName());
		// The blue field carries the payout value that Combinatorics.payoutByPlayType gives for
		// the play.
		lotteryRecord.setBlue(Combinatorics.payoutByPlayType(mPk3PlayType));
		lotteryRecord.setRed(betCode.toString());
		lotteryRecord.setBetCount(1);
		int recordId = mLotteryRecordControl
				.insertRecord(lotteryRecord);
		if (-1 != recordId) {
			lotteryRecord.setRecordId(recordId);
			touzhuAdapter.addTouzhuItem(lotteryRecord);
			touzhuAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, getString(R.string.generate_data_error),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * An empty basket closes at once. Otherwise a dialog offers to keep or delete this type's
	 * stored records, and both choices then go through doClose.
	 */
	private void backToHome() {
		if (touzhuAdapter.getTouzhuList().size() < 1) {
			finish();
		} else {
			PopTextDialog.Builder builder = new PopTextDialog.Builder(this);
			builder.setTitle(R.string.touzhu_quit_title);
			builder.setMessage(R.string.touzhu_quit_msg);
			builder.setPositiveButton(R.string.touzhu_quit_save,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							StatLogger.logEvent(getApplicationContext(), "30", "11");
							dialog.dismiss();
							doClose();
						}
					});
			builder.setNegativeButton(R.string.touzhu_quit_clear,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							StatLogger.logEvent(getApplicationContext(), "30", "12");
							mLotteryRecordControl.deleteByType(mLotteryType);
							dialog.dismiss();
							doClose();
						}
					});
			builder.create().show();
		}
	}

	/**
	 * When the screen came from the home page, MainActivity is brought forward with CLEAR_TOP
	 * before finishing, which also finishes any screens above it in the task.
	 */
	private void doClose() {
		if (mIsFromHome) {// started from the home page
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}

		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so the call is wrapped and the error is only logged.
		try {
			if (mCloaseReceiver != null) {
				unregisterReceiver(mCloaseReceiver);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Add buttons create picks. Shortcut buttons write into the period or multiple field,
		// whose watchers clamp the value and update totals. Order buttons either start the order
		// or run a group status check whose reply arrives on mHandler.
		switch (v.getId()) {
		case R.id.touzhu_add_one: {
			StatLogger.logEvent(this, "30", "3");
			Intent intent = new Intent();
			// mLotteryType is parsed as an int, so "01" and "1" both reach case 1. An unlisted
			// type returns without starting anything.
			int typeId = !TextUtils.isEmpty(mLotteryType) ? Integer
					.valueOf(mLotteryType) : 0;
			switch (typeId) {

			case 1: {
				intent.setClass(TouzhuActivity.this,
						DoubleChromosphereActivity.class);
				break;
			}
			case 7: {
				intent.setClass(TouzhuActivity.this,
						QiLeCaiLotteryActivity.class);
				intent.putExtra(TOUZHU_TYPE, mLotteryType);
				break;
			}
			case 3:
			case 53: {
				intent.setClass(TouzhuActivity.this, ThreeDActivity.class);
				intent.putExtra(TOUZHU_TYPE, mLotteryType);
				// The play name is passed so the pick screen opens on the same play.
				intent.putExtra(TOUZHU_PLAY_TYPE, mTDPlayType.name());
				break;
			}
			case 4:
			case 20: {
				intent.setClass(TouzhuActivity.this, ConstantlyActivity.class);
				intent.putExtra(TOUZHU_TYPE, mLotteryType);
				intent.putExtra(TOUZHU_PLAY_TYPE, mCSPlayType.name());
				break;
			}
			case 50: {
				intent.setClass(TouzhuActivity.this, BigLotteryActivity.class);
				break;
			}
			case 6:
			case 8:
			case 9: {
				intent.setClass(TouzhuActivity.this,
						KuaiThreeActivity.class);
				intent.putExtra(TOUZHU_TYPE, mLotteryType);
				String playType = "";
				// The Kuai3 pick screen receives display text, the same text randomForKuai3 stores
				// as the record's play type.
				switch (mKtType) {
				case hezhi: {
					playType = "和值";
					break;
				}
				case sanbutonghao: {
					playType = "三不同号单选";
					break;
				}
				case ertonghao: {
					playType = "二同号单选";
					break;
				}
				case erbutonghao: {
					playType = "二不同号";
					break;
				}
				case santonghao: {
					playType = "三同号单选";
					break;
				}
				default:
					break;
				}
				intent.putExtra(FROM_TOUZHU_PLAY, playType);
				break;
			}

			case 52: {
				intent.setClass(TouzhuActivity.this, Arrange5Activity.class);
				intent.putExtra(TOUZHU_TYPE, mLotteryType);
				break;
			}
			case 54:
			case 56:
			case 57: {
				intent.setClass(TouzhuActivity.this,
						ElevenFiveActivity.class);
				intent.putExtra(TOUZHU_TYPE, mLotteryType);
				intent.putExtra(TOUZHU_PLAY_TYPE, m115PlayType.name());
				break;
			}
			case 51: {
				intent.setClass(TouzhuActivity.this, SevenStarActivity.class);
				intent.putExtra(TOUZHU_TYPE, mLotteryType);
				break;
			}
			case 58: {
				intent.setClass(TouzhuActivity.this,
						HappyPoker3Activity.class);
				intent.putExtra(TOUZHU_TYPE, mLotteryType);
				intent.putExtra(TOUZHU_PLAY_TYPE, mPk3PlayType.name());
				break;
			}
			default:
				return;
			}

			startActivity(intent);
			break;
		}
		case R.id.touzhu_add_auto: {
			StatLogger.logEvent(this, "30", "5");
			// Each branch inserts one random pick, after which footers, totals and history are
			// refreshed because the list has grown. A type with no case adds nothing but still
			// refreshes.
			switch (Integer.valueOf(mLotteryType)) {
			case (1):
				generateJixuanForDc();
				break;
			case (50):
				generateJixuanForDlt();
				break;
			case (4):
			case (20):
				generateJixuanForShiShiCai();
				break;
			case (7):
				generateJixuanForQILECAI();
				break;
			case (3):
			case (53):
				generateJixuanFor3d();
				break;
			case (54):
			case (56):
			case (57):
				generateJixuanFor115(mLotteryType);
				break;
			case (52):
				generateJixuanForP5();
				break;
			case (51):
				generateJixuanForQIXINGCAI();
				break;
			case (58):
				generateJixuanForPK3();
				break;
			case (6):
			case (8):
			case (9):
				randomForKuai3();
			}
			refreshFooterView();
			refreshTotalPrice();
			calcMaxHistory();
			break;
		}
		case R.id.touzhu_add_history: {
			// Builds the same ticket codes as calcMaxHistory, but in list order, and sends them
			// with the current bet count to HistoryDetailActivity. An empty code aborts without
			// opening that screen.
			if ("01".equals(mLotteryType)) {
				touzhuList = touzhuAdapter.getTouzhuList();
				ArrayList<String> ticketInfo = new ArrayList<String>(
						touzhuList.size());
				String red = null;
				for (LotteryRecord lotteryItem : touzhuList) {
					String type = lotteryItem.getRed();
					String betCodeTag = TextUtils.isEmpty(lotteryItem.getRed2()) ? null
							: lotteryItem.getRed2();
					red = HistoryUtil.buildTicketCode(
							type, lotteryItem.getBlue(), betCodeTag);

					if (TextUtils.isEmpty(red)) {
						return;
					}
					ticketInfo.add(red);
				}

				Intent intent = new Intent(this, HistoryDetailActivity.class);
				intent.putExtra("TYPE_CODES", ticketInfo);
				intent.putExtra("TYPE_ZHUSHU", mtotalZhushu);
				startActivity(intent);
			}
			break;
		}
		case R.id.touzhu_spin_matrix: {
			// Only the first record is used. Its red and blue numbers become comma lists joined by
			// "|", followed by "-" and the red2 code. For example, red "01 02 03", blue "04" and
			// red2 "S6E5" give "01,02,03|04-S6E5".
			if (touzhuList.size() < 1) {
				Toast.makeText(this, "请至少选择一注号码", Toast.LENGTH_SHORT).show();
			} else {
				LotteryRecord record = touzhuList.get(0);
				Intent intent = new Intent(this, WebActivity.class);
				intent.putExtra(
						"key_dingdan_chongzhi_wap_url",
						AppConfig
								.getInstance(this)
								.getMatrixInfosUrl(record.getRed().trim().replaceAll(" ", ",")
										+ "|"
										+ record.getBlue().trim()
												.replaceAll(" ", ",") + "-"
										+ record.getRed2()));
				intent.putExtra("WEBPAGE_TITLE", "旋转矩阵详情");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;
		}
		// Setting the text triggers the period watcher, which clamps the value to mMaxZhuiqi and
		// recomputes the total.
		case R.id.qishu1: {
			if (mLotteryType.equals("50")
					|| mLotteryType.equals("01")) {
				mTouzhuEditQi.setText(String.valueOf(QISHU_ONE_WEEK));
			} else {
				mTouzhuEditQi.setText(String.valueOf(5));
			}
			break;
		}
		case R.id.qishu2: {
			if (mLotteryType.equals("50")
					|| mLotteryType.equals("01")) {
				mTouzhuEditQi.setText(String.valueOf(QISHU_ONE_MONTH));
			} else {
				mTouzhuEditQi.setText(String.valueOf(10));
			}
			break;
		}
		case R.id.qishu3: {
			if (mLotteryType.equals("50")
					|| mLotteryType.equals("01")) {
				mTouzhuEditQi.setText(String.valueOf(QISHU_ONE_YEAR));
			} else {
				mTouzhuEditQi.setText(String.valueOf(20));
			}
			break;
		}
		case R.id.touzhu_qishu_checkbox:
		case R.id.touzhu_qishu_info: {
			if (isChecked) {
				isChecked = false;
				mCheckBtn.setImageResource(R.drawable.check_normal);
			} else {
				isChecked = true;
				mCheckBtn.setImageResource(R.drawable.check_checked);
			}
			break;
		}
		// Multiple shortcuts also pass through the watcher, so 20 is cut down to mMaxBeishu when
		// the cap is lower.
		case R.id.beishu1: {
			mTouzhuEditBei.setText(String.valueOf(5));
			break;
		}
		case R.id.beishu2: {
			mTouzhuEditBei.setText(String.valueOf(10));
			break;
		}
		case R.id.beishu3: {
			mTouzhuEditBei.setText(String.valueOf(20));
			break;
		}
		case R.id.beishu4: {
			if ((mLotteryType.equals("50") || mLotteryType
					.equals("01")) && (mGetAllBei != 0)) {
				mTouzhuEditBei.setText(String.valueOf(mGetAllBei));
			} else {
				mTouzhuEditBei.setText(String.valueOf(50));
			}
			break;
		}
		case R.id.touzhu_confirm: {
			// Offsale types are refused before anything else, including the stat event.
			if (mOffsaleData != null && !TextUtils.isEmpty(mLotteryType)) {
				if (mOffsaleData.contains(mLotteryType)) {
					showToast(getString(R.string.lottery_offsale_hint));
					return;
				}
			}

			StatLogger.logEvent(this, "30", "8");
			// The 200000 limit skips types "01" and "50". Example: 10000 bets × 2 × 1 period ×
			// multiple 11 = 220000, which is refused for any other type.
			if (mtotalZhushu <= 0) {
				showToast("当前没有投注，请至少选择一注");
				return;
			} else if (mtotalPrice > 200000 && !mLotteryType.equals("01") &&
					!mLotteryType.equals("50")) {
				touzhuFailedDialog("提示", "投注金额不能超过20万元!");
				return;
			}
			// Only the exact text "1" takes the direct path. binding posts message 0, which later
			// dismisses the spinner shown here and calls gotoTouzhu. Any other text, including
			// "01", first runs the status check with Zhuihao, and a successful check also ends in
			// gotoTouzhu.
			if ("1".equals(mTouzhuEditQi.getText().toString())) {
				binding();
				mProgressDialog.show();
			} else {
				mStatusCheckType = StatusCheckType.Zhuihao;
				OrderRequests.requestGroupDetail(this, mHandler, mLotteryType);
				showLoadingProgress();
			}
			break;

		}
		// Both chase buttons set the check type and wait for message 139 before opening their
		// screens.
		case R.id.highlev_zhuihao_btn: {
			if (mOffsaleData != null && !TextUtils.isEmpty(mLotteryType)
					&& mOffsaleData.contains(mLotteryType)) {
				showToast(getString(R.string.lottery_offsale_hint));
				return;
			}
			StatLogger.logEvent(this, "30", "10");
			mStatusCheckType = StatusCheckType.SmartZhuihao;
			OrderRequests.requestGroupDetail(this, mHandler, mLotteryType);
			showLoadingProgress();
			break;
		}
		case R.id.general_zhuihao_btn: {
			
			if (mOffsaleData != null && !TextUtils.isEmpty(mLotteryType)) {
				if (mOffsaleData.contains(mLotteryType)) {
					showToast(getString(R.string.lottery_offsale_hint));
					return;
				}
			}
			
			StatLogger.logEvent(this, "30", "9");
			mStatusCheckType = StatusCheckType.GeneralZhuihao;
			OrderRequests.requestGroupDetail(this, mHandler, mLotteryType);
			showLoadingProgress();
			break;
		}
		// For group purchase, the price limit is applied in gotoHemai after the status check
		// succeeds.
		case R.id.touzhu_hemai_btn: {
			StatLogger.logEvent(this, "30", "7");
			mStatusCheckType = StatusCheckType.Hemai;
			OrderRequests.requestGroupDetail(this, mHandler,
					mLotteryType);
			showLoadingProgress();
			break;
		}
		case R.id.commen_header_back: {
			StatLogger.logEvent(this, "30", "6");
			backToHome();
			break;
		}
		// Clears the in-memory list and deletes this type's stored records so the two stay in
		// step, then refreshes the views.
		case R.id.touzhu_footer: {
			StatLogger.logEvent(this, "30", "0");
			touzhuList.clear();
			mLotteryRecordControl.deleteByType(mLotteryType);
			touzhuAdapter.setTouzhuList(touzhuList);
			touzhuAdapter.notifyDataSetChanged();
			refreshFooterView();
			refreshTotalPrice();
			calcMaxHistory();
			break;
		}
		// Toggling the add-on flag changes the per-bet price from 2 to 3 in refreshTotalPrice.
		case R.id.footer_zhuijia: {
			StatLogger.logEvent(this, "30", "2");
			isZhuiJia = !isZhuiJia;
			if (isZhuiJia) {
				mZhuijiaCheckBox.setImageResource(R.drawable.check_checked);
			} else {
				mZhuijiaCheckBox.setImageResource(R.drawable.check_normal);
			}
			refreshTotalPrice();
			calcMaxHistory();
			break;
		}

		// Same clearing as the plain footer, for the footer layout used by type "50".
		case R.id.footer_delete: {
			StatLogger.logEvent(this, "30", "4");
			touzhuList.clear();
			mLotteryRecordControl.deleteByType(mLotteryType);
			touzhuAdapter.setTouzhuList(touzhuList);
			touzhuAdapter.notifyDataSetChanged();
			refreshFooterView();
			refreshTotalPrice();
			calcMaxHistory();
			break;
		}

		case R.id.touzhu_xieyi_title: {
			StatLogger.logEvent(this, "30", "1");
			Intent intent = new Intent(this, TouzhuXieyiActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("url", AppConfig.getInstance(this).getUserAgreementUrl());
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Smart chase accepts exactly one bet; both zero bets and more than one bet are refused with a
	 * toast.
	 */
	private void gotoSmartZhuihao() {
		if (mtotalZhushu < 1) {
			Toast.makeText(this, "请选择一组投注内容进行智能追号", Toast.LENGTH_SHORT).show();
			return;
		} else if (mtotalZhushu > 1) {
			Toast.makeText(this, "智能追号只支持单注方案", Toast.LENGTH_SHORT).show();
			return;
		}
		
		Intent intent = new Intent(this, HighLevZhuihaoActivity.class);
		intent.putExtra(TOUZHU_TYPE, mLotteryType);
		intent.putExtra(TOUZHU_MAX_QI, mMaxQi);
		intent.putExtra(TOUZHU_MAX_BEI, mMaxBeishu);
		intent.putExtra(TOUZHU_TOTAL_ZHU, mtotalZhushu);
		intent.putExtra("key_zhuihao_type", "zhuihao_type_highlev");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Requires at least one bet, and forwards mMaxQi and mMaxBeishu along with the count.
	 */
	private void gotoGeneralZhuihao() {
		if (mtotalZhushu < 1) {
			Toast.makeText(this, "当前没有投注，请至少选择一注", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		Intent intent = new Intent(this, GeneralZhuihaoActivity.class);
		intent.putExtra(TOUZHU_TYPE, mLotteryType);
		intent.putExtra(TOUZHU_MAX_QI, mMaxQi);
		intent.putExtra(TOUZHU_MAX_BEI, mMaxBeishu);
		intent.putExtra(TOUZHU_TOTAL_ZHU, mtotalZhushu);
		intent.putExtra("key_zhuihao_type", "zhuihao_type_general");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * The multiple is sent as a comma list with one entry per period, built by getGeneralBei.
	 * Without a stored token, the same extras go to LoginActivity, tagged with login_source 20,
	 * instead of the order screen.
	 */
	private void gotoTouzhu() {
		Intent intent = new Intent();
		intent.putExtra(ISJINGCAI, false);
		intent.putExtra(TOUZHU_TYPE, mLotteryType);
		intent.putExtra(TOUZHU_TOTAL_QI, mQiCount);
		intent.putExtra(TOUZHU_TOTAL_BEI,
				getGeneralBei(mQiCount, mBeiCount));
		intent.putExtra(TOUZHU_TOTAL_PRICE, mtotalPrice);
		intent.putExtra(TOUZHU_TOTAL_ZHU, mtotalZhushu);
		intent.putExtra(TOUZHU_ZHUIJIA, isZhuiJia);
		intent.putExtra("key_dingdan_title", "自购-支付");
		intent.putExtra(TOUZHU_ZHONG_STOP, isChecked);
		intent.putExtra("key_dingdan_source", 20);
		if (!TextUtils.isEmpty(AppConfig.getInstance(this).getAtlToken())) {
			intent.setClass(this, DingDanActivity.class);
		} else {
			intent.putExtra("login_source", 20);
			intent.setClass(this, LoginActivity.class);
		}
		startActivity(intent);
	}

	/**
	 * Applies the 200000 limit to every type, unlike the confirm button, which exempts "01" and
	 * "50".
	 */
	private void gotoHemai() {
		if (mtotalZhushu > 0) {
			if (mtotalPrice > 200000) {
				touzhuFailedDialog("提示", "投注金额不能超过20万元!");
			} else {
				Intent intent = new Intent(this, CreateHemaiActivity.class);
				intent.putExtra(ISJINGCAI, false);
				intent.putExtra(TOUZHU_TYPE, mLotteryType);
				intent.putExtra(TOUZHU_TOTAL_QI, mQiCount);
				intent.putExtra(TOUZHU_TOTAL_BEI,
						getGeneralBei(mQiCount, mBeiCount));
				intent.putExtra(TOUZHU_TOTAL_PRICE, mtotalPrice);
				intent.putExtra(TOUZHU_TOTAL_ZHU, mtotalZhushu);
				intent.putExtra(TOUZHU_ZHUIJIA, isZhuiJia);
				intent.putExtra("key_dingdan_title", "合买-支付");
				intent.putExtra("key_dingdan_source", 22);
				startActivity(intent);
			}
		} else {
			Toast.makeText(this, "当前没有投注，请至少选择一注", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Keeps the list in one of two footer states: the bet footer plus the agreement footer while
	 * the adapter has rows, or only the empty footer when it has none. The footer count identifies
	 * the current state, with 2 meaning filled and 1 meaning empty.
	 */
	private void refreshFooterView() {

		if (touzhuAdapter.getCount() > 0) {
			if (mTouzhuList.getFooterViewsCount() == 2) {
				return;
			} else if (mTouzhuList.getFooterViewsCount() == 1) {
				mTouzhuList.removeFooterView(mKongzhiFooter);
				mTouzhuList.addFooterView(mTouzhuFooter);
				mTouzhuList.addFooterView(mXieyiFooter);
			}

		} else {
			// Removing both footers first lets the check below add the placeholder.
			if (mTouzhuList.getFooterViewsCount() > 1) {
				mTouzhuList.removeFooterView(mTouzhuFooter);
				mTouzhuList.removeFooterView(mXieyiFooter);
			}

			if (mTouzhuList.getFooterViewsCount() == 0) {
				mTouzhuList.addFooterView(mKongzhiFooter);
			}
		}
	}

	@Override
	public void deleteCallBack() {
		// Runs the same refresh sequence as the clear buttons: totals, then footers, then history.
		refreshTotalPrice();
		refreshFooterView();
		calcMaxHistory();
	}

	/**
	 * The cap starts at 1 and becomes the smallest LotteryLookup.getMaxBets over each record's
	 * type plus play key. While the running cap is below 2, the next record's value replaces it
	 * outright. Example: caps of 99, 50 and 200 give 50. An empty list leaves the cap at 1, so the
	 * multiple field is then held at 1.
	 */
	private void refreshMaxBei() {
		mMaxBeishu = 1;
		for (LotteryRecord item : touzhuAdapter.getTouzhuList()) {
			if (mMaxBeishu < 2) {
				mMaxBeishu = LotteryLookup.getMaxBets(item.getLotteryType()
						+ item.getPlayType());
			} else {
				if (LotteryLookup.getMaxBets(item.getLotteryType()
						+ item.getPlayType()) < mMaxBeishu) {
					mMaxBeishu = LotteryLookup.getMaxBets(item.getLotteryType()
							+ item.getPlayType());
				}
			}
		}

		// Clamping the field here re-enters the multiple watcher, which stores the new value and
		// refreshes the total with it.
		String strBei = mTouzhuEditBei.getEditableText().toString();
		if (!TextUtils.isEmpty(strBei)) {
			int intBei = Integer.valueOf(strBei.trim());
			if (intBei > mMaxBeishu) {
				mTouzhuEditBei.setText(String.valueOf(mMaxBeishu));
			}
		}
	}

	/**
	 * refreshMaxBei runs first so the cap matches the current records before the price is derived
	 * from mBeiCount and mQiCount.
	 */
	private void refreshTotalPrice() {
		refreshMaxBei();
		Object[] data = new Object[2];
		if (touzhuAdapter.getTotalZhushu() > 0) {
			touzhuList = touzhuAdapter.getTouzhuList();
			LotteryRecord record = touzhuList.get(0);
			// spin matrix
			if ("S6E5".equals(record.getRed2()) || "S6E4".equals(record.getRed2())
					|| "S5E5".equals(record.getRed2())) {
				mViewSpinView.setVisibility(View.VISIBLE);
				mTopBarView.setVisibility(View.GONE);
				record.getRed().trim().split(" ");
				record.getBlue().trim().split(" ");
				mtotalZhushu = touzhuAdapter.getTotalZhushu();
				mtotalPrice = mtotalZhushu * 2 * mBeiCount * mQiCount;
			} else {
				mViewSpinView.setVisibility(View.GONE);
				mTopBarView.setVisibility(View.VISIBLE);
				// Each bet costs 3 with add-on and 2 without. Example: 3 bets, 2 periods and
				// multiple 5 give 60, or 90 with add-on.
				if (isZhuiJia) {
					data[0] = touzhuAdapter.getTotalZhushu();
					data[1] = touzhuAdapter.getTotalZhushu() * 3
							* mQiCount * mBeiCount;
				} else {
					data[0] = touzhuAdapter.getTotalZhushu();
					data[1] = touzhuAdapter.getTotalZhushu() * 2 * mQiCount
							* mBeiCount;
				}
				mtotalZhushu = (Integer) data[0];
				mtotalPrice = (Integer) data[1];
			}

		} else {
			mtotalZhushu = 0;
			mtotalPrice = 0;
		}
		// Only the number between "合计 " and " 元" is coloured. For "合计 60 元" the span runs from
		// index 3 to index 5.
		String strPrice = "合计 " + mtotalPrice + " 元";
		int start = strPrice.indexOf("合计 ");
		int end = start + "合计 ".length();
		int endEnd = strPrice.indexOf(" 元");
		SpannableString spanS = new SpannableString(strPrice);
		ForegroundColorSpan span = new ForegroundColorSpan(
				Color.parseColor("#f34649"));
		spanS.setSpan(span, end, endEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTouzhuTotalPrice.setText(spanS);
		String str = "共" + mtotalZhushu + "注";
		mTouzhuTotalZhu.setText(str);
	}

	@Override
	protected void onResume() {
		// Rechecks the footer state against the adapter on every resume.
		super.onResume();
		refreshFooterView();
	}

	/**
	 * Single-button dialog used for the price-limit refusal.
	 */
	private void touzhuFailedDialog(String title, String msg) {
		TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Posts message 0 rather than calling gotoTouzhu directly, so the order screen starts from the
	 * handler after the current click has returned.
	 */
	private void binding() {
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * Loads this type's stored records and sets per-family defaults: stop-after-win, which order
	 * buttons show, the play enum, mMaxQi, mMaxZhuiqi and a multiple cap. A lookup value replaces
	 * mMaxBeishu only when the current value is 0 or higher than the lookup; the "20"/"04" branch
	 * first sets 10 or 100 directly for some plays.
	 */
	private void refreshPlayType(Bundle extras) {
		mLotteryRecordControl = LotteryRecordControl
				.getInstance(this);

		mLotteryType = extras.getString(TOUZHU_TYPE);
		touzhuList = mLotteryRecordControl
				.getRecordsByType(mLotteryType);
		// A null result is replaced with an empty list so later size() calls have a list to read.
		if (touzhuList == null) {
			touzhuList = new ArrayList<LotteryRecord>();
		}

		if (mLotteryType.equals("54")
				|| mLotteryType.equals("56")
				|| mLotteryType.equals("57")) {// 115
			isChecked = true;
			mHemaiBtn.setVisibility(View.GONE);
			mGeneralZhuihaoBtn.setVisibility(View.VISIBLE);
			boolean canShowForHighLev = true;
			// A "$" in any stored red code hides the smart chase button for this family.
			if (touzhuList != null) {
				for (int i = 0; i < touzhuList.size(); i++) {
					if (touzhuList.get(i).getRed().contains("$")) {
						canShowForHighLev = false;
						break;
					}
				}
			}
			if (canShowForHighLev) {
				mHighLevZhuihaoBtn.setVisibility(View.VISIBLE);
			} else {
				mHighLevZhuihaoBtn.setVisibility(View.GONE);
			}
			// A missing play name falls back to the family default. An unknown name makes valueOf
			// throw IllegalArgumentException.
			String playTypeStr = extras.getString(TOUZHU_PLAY_TYPE);
			if (playTypeStr == null) {
				playTypeStr = ElevenFiveActivity.PlayType.renxuan2
						.name();
			}
			m115PlayType = ElevenFiveActivity.PlayType
					.valueOf(playTypeStr);

			if (mLotteryType.equals("54")
					|| mLotteryType.equals("56")) {
				mMaxQi = 78;
			} else if (mLotteryType.equals("57")) {
				mMaxQi = 90;
			}
			if (mMaxBeishu == 0
					|| LotteryLookup.getMaxBets(mLotteryType
							+ playTypeStr) < mMaxBeishu) {
				mMaxBeishu = LotteryLookup.getMaxBets(mLotteryType
						+ playTypeStr);
			}
		} else if (mLotteryType.equals("20")
				|| mLotteryType.equals("04")) {
			isChecked = true;
			mHemaiBtn.setVisibility(View.GONE);
			mGeneralZhuihaoBtn.setVisibility(View.VISIBLE);
			mHighLevZhuihaoBtn.setVisibility(View.VISIBLE);
			String playTypeStr = extras.getString(TOUZHU_PLAY_TYPE);
			if (playTypeStr == null) {
				playTypeStr = ConstantlyActivity.CSPlayType.star1zhixuan
						.name();
			}
			mCSPlayType = ConstantlyActivity.CSPlayType
					.valueOf(playTypeStr);
			if (mCSPlayType == ConstantlyActivity.CSPlayType.star5tongxuan
					|| mCSPlayType == ConstantlyActivity.CSPlayType.star5zhixuan)
				mMaxBeishu = 10;
			if (mCSPlayType == ConstantlyActivity.CSPlayType.star3zhixuan) {
				mMaxBeishu = 100;
			}

			if (mLotteryType.equals("20")) {
				mMaxQi = 84;
			} else if (mLotteryType.equals("04")) {
				mMaxQi = 120;
			}

			if (mMaxBeishu == 0
					|| LotteryLookup.getMaxBets(mLotteryType
							+ playTypeStr) < mMaxBeishu) {
				mMaxBeishu = LotteryLookup.getMaxBets(mLotteryType
						+ playTypeStr);
			}
		} else if (mLotteryType.equals("06") ||
				mLotteryType.equals("08") ||
				mLotteryType.equals("09")) {
			isChecked = true;
			mHemaiBtn.setVisibility(View.GONE);
			mGeneralZhuihaoBtn.setVisibility(View.VISIBLE);
			mHighLevZhuihaoBtn.setVisibility(View.VISIBLE);
			String playTypeStr = extras.getString(TOUZHU_PLAY_TYPE);
			if (playTypeStr == null) {
				playTypeStr = KuaiThreeActivity.KtPlayType.hezhi
						.name();
			}
			mKtType = KuaiThreeActivity.KtPlayType
					.valueOf(playTypeStr);
			if (mLotteryType.equals("08")) {
				mMaxQi = 73;
			} else if (mLotteryType.equals("06")) {
				mMaxQi = 80;
			} else if (mLotteryType.equals("09")) {
				mMaxQi = 82;
			}
			if (mMaxBeishu == 0
					|| LotteryLookup.getMaxBets(mLotteryType
							+ playTypeStr) < mMaxBeishu) {
				mMaxBeishu = LotteryLookup.getMaxBets(mLotteryType
						+ playTypeStr);
			}

		} else if (mLotteryType.equals("03")
				|| mLotteryType.equals("53")) {// 3d
			// The 3D family keeps group purchase visible and caps chasing at 30 periods, and its
			// multiple cap is looked up by type alone.
			mHemaiBtn.setVisibility(View.VISIBLE);
			String playTypeStr = extras.getString(TOUZHU_PLAY_TYPE);
			if (playTypeStr == null) {
				playTypeStr = ThreeDActivity.TDPlayType.zhixuan
						.name();
			}
			mTDPlayType = ThreeDActivity.TDPlayType
					.valueOf(playTypeStr);
			// 3d最大30期
			mMaxZhuiqi = 30;
			if (mMaxBeishu == 0
					|| LotteryLookup.getMaxBets(mLotteryType) < mMaxBeishu) {
				mMaxBeishu = LotteryLookup.getMaxBets(mLotteryType);
			}
		} else if (mLotteryType.equals("58")) {
			isChecked = true;
			mHemaiBtn.setVisibility(View.GONE);
			mGeneralZhuihaoBtn.setVisibility(View.VISIBLE);
			boolean canShowForHighLev = true;
			if (touzhuList != null) {
				for (int i = 0; i < touzhuList.size(); i++) {
					if (touzhuList.get(i).getRed().contains("$")) {
						canShowForHighLev = false;
						break;
					}
				}
			}
			if (canShowForHighLev) {
				mHighLevZhuihaoBtn.setVisibility(View.VISIBLE);
			} else {
				mHighLevZhuihaoBtn.setVisibility(View.GONE);
			}
			String playTypeStr = extras.getString(TOUZHU_PLAY_TYPE);
			if (playTypeStr == null) {
				playTypeStr = HappyPoker3Activity.PK3PlayType.renxuan1
						.name();
			}
			mPk3PlayType = HappyPoker3Activity.PK3PlayType
					.valueOf(playTypeStr);

			if (mMaxBeishu == 0
					|| LotteryLookup
							.getMaxBets(mLotteryType + playTypeStr) < mMaxBeishu) {
				mMaxBeishu = LotteryLookup.getMaxBets(mLotteryType
						+ playTypeStr);
			}
			mMaxZhuiqi = 158;
			mMaxQi = 79;
		} else {
			// 大乐透-默认全部追号155
			if (mLotteryType.equals("50")) {
				mMaxZhuiqi = QISHU_ONE_YEAR;
			}
			// These types cap chasing at 30 periods; type "50" uses QISHU_ONE_YEAR, and other
			// types keep the current mMaxZhuiqi.
			if (mLotteryType.equals("52") || mLotteryType.equals("51")
					|| mLotteryType.equals("07") || mLotteryType.equals("53")
					|| mLotteryType.equals("03")) {
				mMaxZhuiqi = 30;
			}
			if (mMaxBeishu == 0
					|| LotteryLookup.getMaxBets(mLotteryType) < mMaxBeishu) {
				mMaxBeishu = LotteryLookup.getMaxBets(mLotteryType);
			}
			mHemaiBtn.setVisibility(View.VISIBLE);
		}

		// The current multiple text is clamped to the new cap, and setText re-enters the multiple
		// watcher.
		String strBei = mTouzhuEditBei.getEditableText().toString();
		if (!TextUtils.isEmpty(strBei)) {
			int intBei = Integer.valueOf(strBei.trim());
			if (intBei > mMaxBeishu) {
				mTouzhuEditBei.setText(String.valueOf(mMaxBeishu));
			}
		}
	}

	/**
	 * Decides which screen a successful status check (message 139) opens: Hemai goes to gotoHemai,
	 * Zhuihao to gotoTouzhu, and GeneralZhuihao and SmartZhuihao to the two chase screens.
	 */
	private enum StatusCheckType {
		Hemai, Zhuihao, GeneralZhuihao, SmartZhuihao
	}

	/**
	 * Each order button sets this just before requestGroupDetail, and only the value set last is
	 * acted on when a reply arrives.
	 */
	private StatusCheckType mStatusCheckType;

	class CloseReceiver extends BroadcastReceiver {
		/**
		 * Handles the two actions registered in onCreate. The close action finishes this screen,
		 * and the level action reapplies updateUIByUserLevel with KEY_USER_LEVEL, which defaults
		 * to 0.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.lormevio.lottery.closeactivity".equals(action)) {
				finish();
			} else if ("com.lormevio.lottery.ACTION_USER_LEVEL_CHANGED".equals(action)) {
				int userLevel = intent.getIntExtra(
						"KEY_USER_LEVEL", 0);
				updateUIByUserLevel(userLevel);
			} 
		}
	}

	/**
	 * Repeats the multiple once per period, comma-separated: qi 3 with beishu 5 gives "5,5,5", and
	 * a qi of 1 or less gives just "5".
	 */
	private String getGeneralBei(int qi, int beishu) {
		StringBuilder beiStr = new StringBuilder();
		beiStr.append(String.valueOf(beishu));
		for (int i = 1; i < qi; i++) {
			beiStr.append(",");
			beiStr.append(String.valueOf(beishu));
		}
		return beiStr.toString();
	}
}
