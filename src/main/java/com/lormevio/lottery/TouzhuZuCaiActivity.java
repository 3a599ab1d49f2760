/*
 * Confirmation screen for the two football-pool play types picked by LotteryZCActivity.pot: 0
 * gives type "80", anything else gives "81". ZCTouZhuAdapter lists the matches held in
 * ZcBuycenterFragment's static collections and calls back onSelected or onDanSet whenever picks or
 * bankers change. Those callbacks rebuild touzhuCode, price it with SfcBetCalculator or
 * DanBetCounter, store zhushu and redraw the totals through updateTouzhuInfo. Multiplier edits
 * recompute from zhushu. Each confirm path checks the pick count, the network and the 1,000,000
 * cap, then opens DingDanActivity or LoginActivity, or requests group detail, whose reply through
 * mHandler opens CreateHemaiActivity.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caipiao.plugin.DanBetCounter;
import com.caipiao.plugin.SfcBetCalculator;
import com.caipiao.plugin.helper.CodeFormatException;
import com.lormevio.adapters.ZCTouZhuAdapter;
import com.lormevio.data.ApiResponse;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.OrderRequests;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as both adapter callbacks, so every pick or banker change in the list comes back here to
 * reprice the bet.
 */
public class TouzhuZuCaiActivity extends BaseActivity implements View.OnClickListener, ZCTouZhuAdapter.NotifyCallback,
		ZCTouZhuAdapter.TouzhuJiSuan {

	private static final boolean DEBUG = false;

	private static final String TAG = "TouzhuBallActivity";

	private ProgressBar mProgressbar;

	public static final String LOTTERY_TYPE = "LOTTERY_TYPE";
	public static final String LOTTERY_TYPE_ZCBALL = "LOTTERY_TYPE_ZCETBALL";

	/**
	 * Broadcast action that closes this screen; CloseReceiver also flags the buy-center fragment's
	 * matches as changed before finishing.
	 */
	public static final String ACTION = "com.lormevio.lottery.closeactivity";

	/**
	 * Extra key under which mPid is sent to both the order screen and the group-buy screen.
	 */
	public static final String BEIDAN_CURRENTPID = "key_current_pid";

	/**
	 * Never assigned in this class; whatever value it holds is forwarded in both order intents.
	 */
	public static String mPid;

	/**
	 * Set to "80" or "81" from LotteryZCActivity.pot; sent as key_type and passed to the
	 * group-detail request.
	 */
	private String mLotteryType;

	private EditText mBeishuView;

	/**
	 * Bet multiplier, kept within 1..mMaxBeishu by the text watcher and reset to 1 whenever the
	 * pick count drops below the minimum.
	 */
	private int mBeishu = 1;

	private Button mMatchAdd;

	ZCTouZhuAdapter mAdapter;

	private FrameLayout mHolderView;// 半透明蒙版

	private int mMaxBeishu = 50000;

	/**
	 * Starts from the "code" extra and is then rebuilt by onSelected or onDanSet: comma-joined
	 * picks ending ":1:1", or, with bankers, a banker section, "$", the remaining picks and
	 * ":1:5".
	 */
	private String touzhuCode = "";// 投注内容；

	private ListView mList;

	private Button mTouzhuBtn;// 确定投注

	private TextView mTitleView;

	private CloseReceiver mCloaseReceiver = new CloseReceiver();

	// 单注奖金
	private TextView mAwardMoney;

	/**
	 * Cap compared against the multiplier times the money total, checked before any order or
	 * group-buy request.
	 */
	private int MONEY = 1000000;

	private TextView mTouzhuTotalPrice;

	private TextView mTouzhuTotalZhu;

	/**
	 * Map from match item id to its pick string, replaced by the adapter's map on each recompute.
	 */
	private HashMap<String, String> mSelectedMatches = new HashMap<String, String>();

	/** 注数 */
	private int zhushu = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_right, R.anim.hold, R.anim.hold, R.anim.slide_out_to_right);
		setContentView(R.layout.activity_touzhu_ball);

		// dealIntent runs first so the lottery type is set before any pricing, and initData needs
		// mList from initViews.
		dealIntent(getIntent());
		initViews();
		initData();

		Bundle extra = getIntent().getExtras();
		touzhuCode = extra.getString("code");
		int money = extra.getInt("money");
        // Bet count follows from the two-per-bet pricing used everywhere here; money 20 gives 10
        // bets.
        zhushu = money/2;
		// Shows the incoming totals at multiplier 1, matching mBeishu's starting value.
		updateTouzhuInfo(money, 1);
	}

	/**
	 * Ignores its argument and takes the play type from the static LotteryZCActivity.pot.
	 */
	private void dealIntent(Intent intent) {
		if (LotteryZCActivity.pot == 0) {
			mLotteryType = "80";

		} else {
			mLotteryType = "81";

		}
	}

	private void initViews() {
		mTouzhuBtn = (Button) findViewById(R.id.touzhu_confirm);
		mTouzhuBtn.setOnClickListener(this);
		findViewById(R.id.touzhu_hemai_btn).setOnClickListener(this);
		
        findViewById(R.id.iv_touzhu_edit_qi).setVisibility(View.GONE);
        findViewById(R.id.touzhu_guoguan_separator).setVisibility(View.GONE);
		// 隐藏+选择比赛按钮
		mMatchAdd = (Button) findViewById(R.id.match_add);
		mMatchAdd.setVisibility(View.GONE);

		findViewById(R.id.top_label_triangle).setVisibility(View.GONE);
		mProgressbar = (ProgressBar) findViewById(R.id.progressbar);
		// 隐藏单注奖金
		mAwardMoney = (TextView) findViewById(R.id.touzhu_ball_award);
		mAwardMoney.setVisibility(View.GONE);

		mTouzhuTotalPrice = (TextView) findViewById(R.id.touzhu_total_price);
		mTouzhuTotalZhu = (TextView) findViewById(R.id.touzhu_total_zhu);
		mTitleView = (TextView) findViewById(R.id.commen_header_back);
		
		mTitleView.setOnClickListener(this);
		if (LotteryZCActivity.pot == 0) {
			mTitleView.setText(getString(R.string.touzhu_sfc_title));
		} else {
			mTitleView.setText(getString(R.string.touzhu_rejiu_title));
		}

		mList = (ListView) findViewById(R.id.match_list);
		// Two footers go under the match list: a background image, then the agreement row whose
		// title opens the agreement page.
		View xieyi = getLayoutInflater().inflate(R.layout.touzhu_xieyi_checkbox, null);
		ImageView bg = (ImageView) getLayoutInflater().inflate(R.layout.touzhuball_footer, null);
		mList.addFooterView(bg);
		xieyi.findViewById(R.id.touzhu_xieyi_title).setOnClickListener(this);
		mList.addFooterView(xieyi);
		mBeishuView = (EditText) findViewById(R.id.touzhu_edit_bei);

		mHolderView = ((FrameLayout) findViewById(R.id.holderview));
		mHolderView.setOnClickListener(this);

		mBeishuView.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int befor, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// An entry that does not parse, including an empty field, counts as 1 and becomes
			// mBeishu. Out-of-range values are rewritten with setText, which fires this watcher
			// again with the clamped value.
			public void afterTextChanged(Editable s) {
				int value;
				try {
					value = Integer.valueOf(s.toString());
				} catch (NumberFormatException e) {
					Log.e(TAG, e.toString());
					value = 1;
				}
				if (value < 1) {
					mBeishuView.setText(String.valueOf(1));
					Toast.makeText(getApplicationContext(), "最小输入1", Toast.LENGTH_SHORT).show();
				} else if (value > mMaxBeishu) {
					mBeishuView.setText(String.valueOf(mMaxBeishu));
					Toast.makeText(getApplicationContext(), "最大投注" + mMaxBeishu + "倍", Toast.LENGTH_SHORT).show();
				} else {
					mBeishu = value;
                    // While the over-cap message is showing, totals are not redrawn, so the
                    // warning stays until a recompute replaces it.
                    if(!"投注金额已超过100万！".equals(mTouzhuTotalPrice.getText().toString())){
	                    // An empty total label means no valid selection has been priced yet, so
	                    // only the multiplier is stored.
	                    if(!TextUtils.isEmpty(mTouzhuTotalPrice.getText().toString()))
	                        updateTouzhuInfo(zhushu*2, mBeishu);
	                    else
	                    	mBeishu = Integer.valueOf(mBeishuView.getText().toString());
                    }
				}
			}
		});
		// Applies the current user level once at start; later changes arrive through
		// CloseReceiver.
		updateUIByUserLevel(AppConfig.getInstance(this).getUserLevel());
	}

	/**
	 * 根据用户等级更新页面文字
	 */
	private void updateUIByUserLevel(int userLevel) {
		// Level 1 and above gets the appointment label on the button and a replaced betting label
		// on the title.
		if (userLevel >= 1) {
			mTouzhuBtn.setText(R.string.makeappointment);

			OrderRequests.replaceBettingLabel(mTitleView);
		} else {
			mTouzhuBtn.setText(R.string.touzhu_confirm);
		}

	}

	private void initData() {

		// The adapter is built on ZcBuycenterFragment's static selection list and id map, and is
		// shared with onKeyUp, which writes its state back into them.
		mAdapter = new ZCTouZhuAdapter(getLayoutInflater(), ZcBuycenterFragment.SELECTED_MATCHES,
				ZcBuycenterFragment.SELECTED_MATCH_IDS, this, this);
		mList.setAdapter(mAdapter);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION);
		filter.addAction("com.lormevio.lottery.ACTION_USER_LEVEL_CHANGED");
		// Registered for both close and user-level actions; onDestroy unregisters it.
		this.registerReceiver(mCloaseReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.touzhu_confirm:// 投注
			
			// At least 14 picked matches are required for pot 0 and at least 9 otherwise.
			if (LotteryZCActivity.pot == 0) {
				if (mAdapter.getSelectedMatchs().size() < 14 || null == mAdapter.getSelectedMatchs()) {
					Toast.makeText(this, getString(R.string.touzhu_atleaset_sfc), Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				if (mAdapter.getSelectedMatchs().size() < 9 || null == mAdapter.getSelectedMatchs()) {
					Toast.makeText(this, getString(R.string.touzhu_atleaset_rj), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (!Utility.isNetworkAvailable(this)) {
				Toast.makeText(this, getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
				return;
			}
			// No order is placed while the progress bar is visible.
			if (mProgressbar.isShown()) {
				Toast.makeText(this, "请稍等，正在计算注数", Toast.LENGTH_SHORT).show();
				return;
			}
			// Money is multiplier × bets × 2. For example, 256 bets at multiplier 2000 gives
			// 1,024,000, which exceeds MONEY and leads to the alert. The text check keeps blocking
			// while the over-cap message is shown.
			if ((mBeishu * zhushu*2) <= MONEY && !"投注金额已超过100万！".equals(mTouzhuTotalPrice.getText().toString())) {
				Intent intent = new Intent();
				intent.putExtra("key_is_jingcai", true);
				intent.putExtra("jingcai_touzhu_info", touzhuCode);
				intent.putExtra("key_type", mLotteryType);

				intent.putExtra("touzhu_total_bei", String.valueOf(mBeishu));
			
				intent.putExtra("touzhu_total_price", mBeishu * zhushu * 2);
				intent.putExtra("touzhu_total_zhu", zhushu);
				intent.putExtra("key_dingdan_title", "自购-支付");

				intent.putExtra("touzhu_zhuijia", false);
				intent.putExtra("touzhu_total_qi", 1);
				intent.putExtra(BEIDAN_CURRENTPID, mPid);
				intent.putExtra("key_dingdan_source", 20);
				
				// A stored token sends the user straight to the order screen; otherwise login
				// opens with source 20.
				if (!TextUtils.isEmpty(AppConfig.getInstance(this).getAtlToken())) {
					// 登录了
					intent.setClass(this, DingDanActivity.class);
				} else {					
					intent.putExtra("login_source", 20);
					intent.setClass(this, LoginActivity.class);
				}
				startActivity(intent);
			} else {
				Utility.showAlertDialog(this, "提示", "投注最大限制金额为￥1,000,000.00元！", "确认");
				mTouzhuTotalPrice.setText("投注金额已超过100万！");
				mTouzhuTotalZhu.setText(String.valueOf(zhushu* mBeishu * 2));
			}
			break;
		case R.id.touzhu_hemai_btn:
			
			if (LotteryZCActivity.pot == 0) {
				if (mAdapter.getSelectedMatchs().size() < 14 || null == mAdapter.getSelectedMatchs()) {
					Toast.makeText(this, getString(R.string.touzhu_atleaset_sfc), Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				if (mAdapter.getSelectedMatchs().size() < 9 || null == mAdapter.getSelectedMatchs()) {
					Toast.makeText(this, getString(R.string.touzhu_atleaset_rj), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (!Utility.isNetworkAvailable(this)) {
				Toast.makeText(this, getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
				return;
			}
			if (mProgressbar.isShown()) {
				Toast.makeText(this, "请稍等，正在计算注数", Toast.LENGTH_SHORT).show();
				return;
			}
			if ((mBeishu * zhushu*2) <= MONEY && !"投注金额已超过100万！".equals(mTouzhuTotalPrice.getText().toString())) {
				
				
				// Group buy first asks the server for group detail; mHandler opens
				// CreateHemaiActivity only after a successful reply.
				OrderRequests.requestGroupDetail(this, mHandler, mLotteryType);
				showLoadingProgress();
			} else {
				Utility.showAlertDialog(this, "提示", "投注最大限制金额为￥1,000,000.00元！", "确认");
				mTouzhuTotalPrice.setText("投注金额已超过100万！");
				mTouzhuTotalZhu.setText(String.valueOf(zhushu* mBeishu * 2));
			}
			break;
		case R.id.commen_header_back:
			finish();
			break;
		case R.id.touzhu_xieyi_title: {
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
	 * Handles message 139, the group-detail reply: status 0 and code 0 opens the group-buy screen,
	 * and any other status or code shows the server message. A payload that is not an ApiResponse
	 * only hides the progress.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 139: {
				hideLoadingProgress();
				if (msg.obj instanceof ApiResponse) {
					ApiResponse resp = (ApiResponse) msg.obj;
					if (resp.status == 0) {
						if (resp.code == 0) {
							// 成功
							gotoHemai();
						} else {
							showToast(resp.message);
						}
					} else {
						showToast(resp.message);
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};
	
	/**
	 * Sends the same extras as a direct order, but with the group-buy title and source 22. The
	 * login check made on the direct-order path is not made here.
	 */
	private void gotoHemai(){
		Intent intent = new Intent(this, CreateHemaiActivity.class);
		intent.putExtra("key_is_jingcai", true);
		intent.putExtra("jingcai_touzhu_info", touzhuCode);
		intent.putExtra("key_type", mLotteryType);
		intent.putExtra("touzhu_total_bei", String.valueOf(mBeishu));
		
		intent.putExtra("touzhu_total_price", mBeishu * zhushu * 2);
		intent.putExtra("touzhu_total_zhu", zhushu);
		intent.putExtra("key_dingdan_title", "合买-支付");

		intent.putExtra("touzhu_zhuijia", false);
		intent.putExtra("touzhu_total_qi", 1);
		intent.putExtra(BEIDAN_CURRENTPID, mPid);
		intent.putExtra("key_dingdan_source", 22);
		startActivity(intent);
	}

	@Override
	public void onSelected(int selectedCount) {
		String code = "";
		int size = ZcBuycenterFragment.ZCFBDATAS.size();
		if(LotteryZCActivity.pot == 0){
		  if(selectedCount == 14){
			mSelectedMatches = mAdapter.getSelectedMatchs();
			// The loop runs to ZCFBDATAS's size but reads ids from SELECTED_MATCHES in the same
			// order, so both must hold at least that many items. Picks "3", "31", … give "3,31,…".
			for (int i = 0; i < size; i++) {

				String temp = mSelectedMatches.get(ZcBuycenterFragment.SELECTED_MATCHES.get(i).getItemid());

				if (i != (size - 1)) {

					code += temp + ",";
				} else {
					code += temp;
				}
			}
		if (!TextUtils.isEmpty(touzhuCode)) {
				touzhuCode = null;
			}
			touzhuCode = code + ":1:1";

			SfcBetCalculator counter = new SfcBetCalculator();
			int count = 0;
			try {
				// Price is the calculator's total money. If parsing throws, count stays 0, and the
				// condition below then sends the flow to the alert branch.
				count = counter.parseCode(touzhuCode).getTotalMoney();
			zhushu = count/2;
			} catch (CodeFormatException e) {

			}
			if (mBeishu*count <= MONEY && 0 != count) {
				updateTouzhuInfo(count, mBeishu);
						
			} else {
				Utility.showAlertDialog(this, "提示", "投注最大限制金额为￥1,000,000.00元！", "确认");
				mTouzhuTotalPrice.setText("投注金额已超过100万！");
				mTouzhuTotalZhu.setText(String.valueOf(count* mBeishu/2));
			}
		  }else{
			  // Below the minimum pick count, the labels revert to their placeholder strings and
			  // the multiplier returns to 1.
			  mTouzhuTotalPrice.setText(R.string.touzhu_total_price);
			  mTouzhuTotalZhu.setText(R.string.touzhu_total_zhu);
			  mBeishuView.setText("1");
			  mBeishu = 1;
		  }
		}else{
		if(selectedCount >=9){

			mSelectedMatches = mAdapter.getSelectedMatchs();
			ArrayList<String> danMap = mAdapter.getDanMap();
			// With bankers, the code has 14 banker slots, then "$", then 14 non-banker slots, with
			// "#" marking each empty slot. A banker "3" on the first match gives
			// "3,#,…,#$#,<pick>,…:1:5". Both loops assume ZCFBDATAS holds at least 14 matches.
			if (danMap.size() > 0) {
				for (int i = 0; i < 14; i++) {
					if(mSelectedMatches.containsKey(ZcBuycenterFragment.ZCFBDATAS.get(i).getItemid())&&danMap.contains(ZcBuycenterFragment.ZCFBDATAS.get(i).getItemid())){
						String temp = mSelectedMatches.get(ZcBuycenterFragment.ZCFBDATAS.get(i).getItemid());
						if (i != 13) {
							code += temp + ",";
						} else {
							code += temp+"$";
						}
					}else{
						if(i != 13){
							code += "#" + ",";
						}else{
							code += "#"+"$";
						}
					}
				}
				String temp1="";
				for (int i = 0; i < 14; i++) {
					if(mSelectedMatches.containsKey(ZcBuycenterFragment.ZCFBDATAS.get(i).getItemid())&&danMap.contains(ZcBuycenterFragment.ZCFBDATAS.get(i).getItemid())){
						if (i != 13) {
							temp1 += "#" + ",";
						} else {
							temp1 += "#";
						}
					}else{
						String s = mSelectedMatches.get(ZcBuycenterFragment.ZCFBDATAS.get(i).getItemid());
						if (i != 13) {
							temp1 +=(TextUtils.isEmpty(s) ? "#" : s) + ",";
						} else {
							temp1 += TextUtils.isEmpty(s) ? "#" : s;
						}
					}
				}
				if(!TextUtils.isEmpty(touzhuCode)){
					touzhuCode = null;
				}
				touzhuCode = code+temp1+":1:5";
				DanBetCounter counter = new DanBetCounter();
				int count = 0;
				try {
					count = counter.parseCode(touzhuCode).getTotalMoney();
					zhushu = count/2;
				} catch (CodeFormatException e) {

				}
				if (mBeishu*count <= MONEY && 0 != count) {
					updateTouzhuInfo(count, mBeishu);
				} else {
					Utility.showAlertDialog(this, "提示", "投注最大限制金额为￥1,000,000.00元！", "确认");
					mTouzhuTotalPrice.setText("投注金额已超过100万！");
					mTouzhuTotalZhu.setText(String.valueOf(count/2 * mBeishu));
				}
			} else {
				// Without bankers, each unpicked match is written as "#", so the code keeps one
				// slot per match before ":1:1".
				for (int i = 0; i < size; i++) {
					String temp = mSelectedMatches.get(ZcBuycenterFragment.ZCFBDATAS.get(i).getItemid());
					if (TextUtils.isEmpty(temp)) {
						temp = "#";
					}
					if (i != (size - 1)) {
						code += temp + ",";
					} else {
						code += temp;
					}
				}
				if(!TextUtils.isEmpty(touzhuCode)){
					touzhuCode = null;
				}
				touzhuCode = code + ":1:1";
				DanBetCounter counter = new DanBetCounter();
				int count = 0;
				try {
					count = counter.parseCode(touzhuCode).getTotalMoney();
					zhushu = count/2;
				} catch (CodeFormatException e) {

				}
				if (mBeishu*count <= MONEY && 0 != count) {
					updateTouzhuInfo(count, mBeishu);
				} else {
					Utility.showAlertDialog(this, "提示", "投注最大限制金额为￥1,000,000.00元！", "确认");
					mTouzhuTotalPrice.setText("投注金额已超过100万！");
					mTouzhuTotalZhu.setText(String.valueOf(count* mBeishu/2));
				}
			}
		}else{
			 mTouzhuTotalPrice.setText(R.string.touzhu_total_price);
			 mTouzhuTotalZhu.setText(R.string.touzhu_total_zhu);
			 mBeishuView.setText("1");
			 mBeishu = 1;
		}
		}
	}

	/**
	 * Colors the text between "共" and "注" and between "注" and "元", then parses the first part as
	 * zhushu. For example, "共 12 注 24 元" gives 12. A missing marker is treated as index 0.
	 */
	public void changeColer(TextView tv, String info) {
		if (!TextUtils.isEmpty(info)) {
			int[] flag = new int[3];
			flag[0] = info.indexOf("共");
			flag[1] = info.indexOf("注");
			flag[2] = info.indexOf("元");
			for (int i = 0; i < 3; i++) {
				// 防止下标-1时越界
				if (flag[i] < 0) {
					flag[i] = 0;
				}
			}
			Spannable styledText = new SpannableStringBuilder(info);
			styledText.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.bottom_price_num)),
					flag[0] + 1, flag[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			styledText.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.bottom_price_num)),
					flag[1] + 1, flag[2], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tv.setText(styledText);
			zhushu = Integer.parseInt(info.substring(flag[0] + 1, flag[1]).trim());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mCloaseReceiver) {
			this.unregisterReceiver(mCloaseReceiver);
		}
	}

	/**
	 * The close action marks the fragment's matches as changed before finishing. A level change
	 * relabels the screen using KEY_USER_LEVEL, which defaults to 0.
	 */
	class CloseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION.equals(action)) {
				ZcBuycenterFragment.mIsMatchChanged = true;
				finish();
			} else if ("com.lormevio.lottery.ACTION_USER_LEVEL_CHANGED".equals(action)) {
				int levelId = intent.getIntExtra("KEY_USER_LEVEL", 0);
				updateUIByUserLevel(levelId);
			}
		}

	};

	@Override
	public void onDanSet() {
		String code = "";
		if (mAdapter.getSelectedMatchs().size() < 9) {
			mTouzhuTotalPrice.setText(R.string.touzhu_total_price);
			mTouzhuTotalZhu.setText(R.string.touzhu_total_zhu);
			mBeishuView.setText("1");
			mBeishu = 1;
		} else {
			mSelectedMatches = mAdapter.getSelectedMatchs();
			ArrayList<String> danMap = mAdapter.getDanMap();
			if (danMap.size() > 0) {
				for (int i = 0; i < 14; i++) {
					if(mSelectedMatches.containsKey(ZcBuycenterFragment.ZCFBDATAS.get(i).getItemid())&&danMap.contains(ZcBuycenterFragment.ZCFBDATAS.get(i).getItemid())){
						String temp = mSelectedMatches.get(ZcBuycenterFragment.ZCFBDATAS.get(i).getItemid());
						if (i != 13) {
							code += temp + ",";
						} else {
							code += temp+"$";
						}
					}else{
						if(i != 13){
							code += "#" + ",";
						}else{
							code += "#"+"$";
						}
					}
				}
				String temp1="";
				for (int i = 0; i < 14; i++) {
					if(mSelectedMatches.containsKey(ZcBuycenterFragment.ZCFBDATAS.get(i).getItemid())&&danMap.contains(ZcBuycenterFragment.ZCFBDATAS.get(i).getItemid())){
						if (i != 13) {
							temp1 += "#" + ",";
						} else {
							temp1 += "#";
						}
					}else{
						String s = mSelectedMatches.get(ZcBuycenterFragment.ZCFBDATAS.get(i).getItemid());
						if (i != 13) {
							temp1 +=(TextUtils.isEmpty(s) ? "#" : s) + ",";
						} else {
							temp1 += TextUtils.isEmpty(s) ? "#" : s;
						}
					}
				}
				if(!TextUtils.isEmpty(touzhuCode)){
					touzhuCode = null;
				}
				touzhuCode = code+temp1+":1:5";
				DanBetCounter counter = new DanBetCounter();
				long count = 0;
				try {
					count = counter.parseCode(touzhuCode).getTotalMoney();
					zhushu = (int) (count/2);
				} catch (CodeFormatException e) {

				}
			// Here the totals are drawn from count directly, without the MONEY comparison that
			// onSelected makes.
			updateTouzhuInfo(count, mBeishu);
			} else {
				onSelected(mAdapter.getSelectedMatchs().size());
			}

		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ZcBuycenterFragment.SELECTED_MATCHES.clear();
			ZcBuycenterFragment.SELECTED_MATCHES.addAll(mAdapter.getMatchData());
			ZcBuycenterFragment.SELECTED_MATCH_IDS.clear();
			ZcBuycenterFragment.SELECTED_MATCH_IDS.putAll(mAdapter.getSelectedMatchs());
			ZcBuycenterFragment.mIsMatchChanedByUser = true;
		}
		return super.onKeyUp(keyCode, event);

	}
	/**
	 * Treats count as money. Count 512 at multiplier 3 shows "合计 1536 元" with the amount colored
	 * between the prefix and " 元", and "共 768 注" from count / 2 × multiplier.
	 */
	private void updateTouzhuInfo(long count, int beishu) {
		String msg = "合计 " + count * beishu + " 元";
		int idx = msg.indexOf("合计 ");
		int start = idx + "合计 ".length();
		int end = msg.indexOf(" 元");
		SpannableString sp = new SpannableString(msg);
		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#f34649")), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTouzhuTotalPrice.setText(sp);
		String msgZhu = "共" + (count/2) * beishu + "注";
		mTouzhuTotalZhu.setText(msgZhu);
	}
}
