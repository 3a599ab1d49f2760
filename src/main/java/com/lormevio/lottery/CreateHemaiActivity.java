/*
 * Builds a hemai order from bet totals passed in the launching intent's extras. The user edits the
 * rengou and baodi amounts, picks a ticheng grid position and a gongkai type, and the confirm
 * click forwards everything to DingDanActivity. initIntentValue must run before initView, because
 * the default amounts, title and header text all come from the bundle values. Two TextWatchers
 * keep mRengouValue, mBaodiValue and mMaxBaodiValue in step with the edit fields and refresh the
 * percentage labels and the summary line. A receiver registered in onCreate finishes the screen
 * when the close action is broadcast.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.HemaiTichengAdapter;
import com.lormevio.data.LotteryLookup;
import com.lormevio.ui.InnerGridView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 发起合买界面
 * 
 */
public class CreateHemaiActivity extends BaseActivity implements OnClickListener {

	private static final boolean DEBUG = false;

	private static final String TAG = "CreateHemaiActivity";

	/**
	 * These keys are written into mbundle by the confirm branch of onClick and read by whatever
	 * screen receives that bundle.
	 */
	public final static String CREATE_HEMAI_RENGOUVALUE = "key_create_hemai_rengouvalue";

	public final static String CREATE_HEMAI_BAODIVALUE = "key_create_hemai_baodivalue";

	public final static String CREATE_HEMAI_TOTAL_PRICE = "key_create_hemai_totalprice";

	public final static String CREATE_HEMAI_TOTAL_TICHENG = "key_create_hemai_ticheng";

	/**
	 * 公开方式
	 */
	public final static String CREATE_HEMAI_TOTAL_GONGKAITYPE = "key_create_hemai_gongkaitype";

	/**
	 * 宣言
	 */
	public final static String CREATE_HEMAI_TOTAL_XUANYAN = "key_create_hemai_xuanyan";

	private String mLotteryType;

	private TextView mTitle;

	private TextView mTopMsgView;

	private TextView mRengouMsgView;

	private EditText mRengouValueView;

	private EditText mBaodiValueView;

	private HemaiTichengAdapter mTichengAdapter;

	private InnerGridView mTichengView;

	private TextView mGongkaiView;

	private TextView mJiezhiGongkaiView;

	private TextView mGenDanGongkaiView;

	private TextView mJiezhiGenDanGongkaiView;

	private EditText mXuanyanView;

	private TextView mTotalPriceView;

	private ImageView mCheckView;

	// 总票面金额
	private int mTotalPrice;

	// 总注数
	private int mTotalzhu;

	// 总倍数
	private String mTotalBei;

	// 保底比例文本
	private TextView mBaodiMsgView;

	// 最小认购金额
	private int mMinRengouValue;

	// 最大保底金额
	private int mMaxBaodiValue;

	// 提成比例
	private int mTichengValue;

	/**
	 * Callers multiply an amount by this before dividing by the total, so getFloat2 returns a
	 * percentage rather than a fraction, e.g. 10 * 100 / 200 = 5.0.
	 */
	private final int mMaxPercent = 100;

	// 是否全包
	private boolean mQuanbuBaodi;

	// 保底金额
	private int mBaodiValue;

	// 认购金额
	private int mRengouValue;

	// 是否是一场制胜
	private boolean mIsYichangzhisheng = false;

	// 是否是奖金优化
	private boolean isJjyh = false;

	// 是否是2X1
	private boolean mIs2X1 = false;

	// 是否是竞彩足球单关
	private boolean mIsFbDanguan = false;

	private ProgressDialog mProgressDialog;

	/**
	 * Holds the launching intent's extras. initIntentValue reads the bet data from it, and the
	 * confirm branch adds the hemai keys to this same object. DingDanActivity therefore receives
	 * both the original bet data and the new values.
	 */
	private Bundle mbundle;

	/**
	 * These values are stored in mGongkaiType and sent under CREATE_HEMAI_TOTAL_GONGKAITYPE. The
	 * view order differs from the value order: gongkai2 maps to GENDANGONGKAI (2) and gongkai3
	 * maps to JIEZHIGONGKAI (1).
	 */
	private static final int GONGKAI = 0;

	private static final int JIEZHIGONGKAI = 1;

	private static final int GENDANGONGKAI = 2;

	private static final int JIEZHIGENDANGONGKAI = 3;

	// 公开方式，默认是跟单公开
	private int mGongkaiType = GENDANGONGKAI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_right, R.anim.hold, R.anim.hold, R.anim.slide_out_to_right);
		setContentView(R.layout.activity_create_hemai);
		// The dialog is created and hidden straight away so that it exists for the mHandler
		// branches, which call dismiss on it.
		mProgressDialog = Utility.createProgressDialog(this);
		mProgressDialog.dismiss();
		// Must come before initView, which reads mTotalPrice, mMinRengouValue and the type flags
		// set here.
		initIntentValue();

		initView();
		// Pairs with the unregisterReceiver in onDestroy; any broadcast of this action makes
		// CloseReceiver finish this screen.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lormevio.lottery.closeactivity");
		registerReceiver(mCloaseReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
		if (mCloaseReceiver != null) {
			unregisterReceiver(mCloaseReceiver);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_hemai_quanbaodi:
			// When turned on, the baodi field is locked and filled with the rest of the total, so
			// rengou plus baodi equals mTotalPrice. For example, with a total of 200 and rengou of
			// 10, baodi becomes 190. The setText also fires the baodi watcher, which checks the
			// value against mMaxBaodiValue.
			mQuanbuBaodi = !mQuanbuBaodi;
			if (mQuanbuBaodi) {
				mCheckView.setImageResource(R.drawable.check_checked);
				mBaodiValueView.setEnabled(false);
				mBaodiValueView.setText(String.valueOf(mTotalPrice - mRengouValue));
				mBaodiValue = mTotalPrice - mRengouValue;
			} else {
				mCheckView.setImageResource(R.drawable.check_normal);
				mBaodiValueView.setEnabled(true);
				// Turning the option off resets baodi to 0 and lets the user type again.
				mBaodiValueView.setText(String.valueOf(0));
				mBaodiValue = 0;
			}
			break;
		case R.id.create_hemai_gongkai1:
			setGongKaiType(GONGKAI);
			break;
		case R.id.create_hemai_gongkai2:
			setGongKaiType(GENDANGONGKAI);
			break;
		case R.id.create_hemai_gongkai3:
			setGongKaiType(JIEZHIGONGKAI);
			break;
		case R.id.create_hemai_gongkai4:
			setGongKaiType(JIEZHIGENDANGONGKAI);
			break;
		case R.id.create_hemai_confirm:
			// An empty token counts as logged out; the user is sent to LoginActivity without the
			// bundle, and no order is started.
			if (TextUtils.isEmpty(AppConfig.getInstance(this).getAtlToken())) {
				showToast(getString(R.string.login_first));
				Intent intent = new Intent(this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				return;
			}
			// mRengouValue is 0 when the field was emptied, so an empty field is also blocked
			// here. For example, a total of 200 gives a minimum of 10.
			if (mRengouValue < mMinRengouValue) {
				Utility.showAlertDialog(this, "提示", "最小认购金额为:" + mMinRengouValue + "元", "确定");
				return;
			}
			// 宣言
			String xuanYanStr = mXuanyanView.getText().toString();

			// An empty declaration is replaced by a fixed default text, so the bundle never
			// carries an empty string here.
			if (TextUtils.isEmpty(xuanYanStr))
				xuanYanStr = "随缘！买彩票讲的是运气、缘分和坚持。";

			mbundle.putInt(CREATE_HEMAI_RENGOUVALUE, mRengouValue);
			mbundle.putInt(CREATE_HEMAI_BAODIVALUE, mBaodiValue);
			// The value sent as total price is rengou plus baodi, the sum this user commits, not
			// mTotalPrice; e.g. 10 + 190 = 200.
			mbundle.putInt(CREATE_HEMAI_TOTAL_PRICE, mRengouValue + mBaodiValue);
			// This is the ticheng grid position (0 to 10), not a computed amount.
			mbundle.putInt(CREATE_HEMAI_TOTAL_TICHENG, mTichengValue);
			mbundle.putInt(CREATE_HEMAI_TOTAL_GONGKAITYPE, mGongkaiType);
			mbundle.putString(CREATE_HEMAI_TOTAL_XUANYAN, xuanYanStr);
			mbundle.putString("key_dingdan_title", "合买-支付");
			mbundle.putBoolean("isJiangjinyouhua", isJjyh);
			Intent intent = new Intent();
			if (mbundle != null) {
				intent.putExtras(mbundle);
			}
			intent.setClass(CreateHemaiActivity.this, DingDanActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.label_center:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化输入参数
	 */
	private void initIntentValue() {
		mbundle = getIntent().getExtras();
		mLotteryType = mbundle.getString("key_type");
		mTotalzhu = mbundle.getInt("touzhu_total_zhu");
		mTotalBei = mbundle.getString("touzhu_total_bei");
		mTotalPrice = mbundle.getInt("touzhu_total_price");

		// The minimum rengou is 5% of the total, rounded up. For example, a total of 30 gives 1.5,
		// which rounds to 2, and a total of 200 gives 10.
		mMinRengouValue = (int) Math.ceil(mTotalPrice * 0.05);
		mQuanbuBaodi = false;
		// The grid has 11 positions, and mTichengValue starts at position 5 until the user taps a
		// cell.
		mTichengAdapter = new HemaiTichengAdapter(this, 11);
		mTichengValue = 5;

		// Each flag defaults to false when its key is absent from the extras.
		isJjyh = mbundle.getBoolean("isJiangjinyouhua", false);
		mIsFbDanguan = mbundle.getBoolean("JINGCAI_TYPE_FB_DANGUAN", false);
		mIsYichangzhisheng = mbundle.getBoolean("LOTTERY_YCZS_FLAG", false);
		mIs2X1 = mbundle.getBoolean("JINGCAI_TYPE_IS2X1", false);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {

		View headerView = findViewById(R.id.create_hemai_header);
		// The header colour depends on whether Utility.isMatchCodeSet accepts the lottery type.
		if (Utility.isMatchCodeSet(mLotteryType)) {
			headerView.setBackgroundResource(R.color.fb_color_top_bg);
		} else {
			headerView.setBackgroundResource(R.color.sz_color_top_bg);
		}

		mTitle = (TextView) findViewById(R.id.label_center);
		// Title precedence is yichangzhisheng, then 2X1, then the name LotteryLookup returns for
		// mLotteryType.
		if (mIsYichangzhisheng) {
			mTitle.setText("一场制胜-发起合买");
		} else if (mIs2X1) {
			mTitle.setText(getResources().getString(R.string.jc2x1_name) + "-发起合买");
		} else {
			mTitle.setText(LotteryLookup.getTypeName(mLotteryType) + "-发起合买");
		}
		// Tapping the title finishes the screen through the label_center case in onClick.
		mTitle.setOnClickListener(this);
		mTopMsgView = (TextView) findViewById(R.id.create_hemai_top_msg);
		setTopMsg();

		mRengouMsgView = (TextView) findViewById(R.id.create_hemai_rengou_msg);

		mRengouValueView = (EditText) findViewById(R.id.create_hemai_rengou_value);

		mBaodiMsgView = (TextView) findViewById(R.id.create_hemai_baodi_msg);

		mBaodiValueView = (EditText) findViewById(R.id.create_hemai_baodi_value);
		mCheckView = (ImageView) findViewById(R.id.create_hemai_check);
		findViewById(R.id.create_hemai_quanbaodi).setOnClickListener(this);

		mTichengView = (InnerGridView) findViewById(R.id.create_hemai_ticheng_bili);

		mGongkaiView = (TextView) findViewById(R.id.create_hemai_gongkai1);
		mGongkaiView.setOnClickListener(this);

		mGenDanGongkaiView = (TextView) findViewById(R.id.create_hemai_gongkai2);
		mGenDanGongkaiView.setOnClickListener(this);

		mJiezhiGongkaiView = (TextView) findViewById(R.id.create_hemai_gongkai3);
		mJiezhiGongkaiView.setOnClickListener(this);

		mJiezhiGenDanGongkaiView = (TextView) findViewById(R.id.create_hemai_gongkai4);
		mJiezhiGenDanGongkaiView.setOnClickListener(this);

		mXuanyanView = (EditText) findViewById(R.id.create_hemai_xuanyan_value);

		mTotalPriceView = (TextView) findViewById(R.id.create_hemai_total_price);

		findViewById(R.id.create_hemai_confirm).setOnClickListener(this);

		// The value and the text are set before the watcher below is attached, so this first
		// setText fires no callback, and the fields are set directly.
		mRengouValue = mMinRengouValue;

		mRengouValueView.setText(String.valueOf(mMinRengouValue));

		mRengouValueView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field shows the minimum as a hint and sets rengou to 0. A number above
				// mTotalPrice is replaced by the minimum. Any other number is taken as the new
				// rengou.
				String str = s.toString();
				if (TextUtils.isEmpty(str)) {
					Toast.makeText(CreateHemaiActivity.this, "最低认购金额为:" + mMinRengouValue + "元",
							Toast.LENGTH_SHORT).show();
					mRengouValue = 0;
				} else {
					// Clearing baodi fires the baodi watcher at once, which sees empty text and
					// sets mBaodiValue to 0. Every rengou change therefore restarts baodi from
					// zero, before mMaxBaodiValue is updated below.
					mBaodiValueView.setText(null);
					if (Integer.valueOf(str) > mTotalPrice) {
						Toast.makeText(CreateHemaiActivity.this, "不能超过总金额:" + mTotalPrice + "元",
								Toast.LENGTH_SHORT).show();
						// This setText re-enters afterTextChanged with the minimum text, so the
						// inner call refreshes the labels with that value before the outer call
						// continues.
						mRengouValueView.setText(String.valueOf(mMinRengouValue));
						mRengouValue = mMinRengouValue;
					} else {
						mRengouValue = Integer.valueOf(str);
					}
				}
				setRengouOrBaodiMsg(mRengouMsgView, getFloat2(mRengouValue * mMaxPercent, mTotalPrice));
				// Baodi can cover at most the part of the total that rengou leaves open; e.g. 200
				// - 10 = 190. An empty rengou (0) allows the whole total.
				mMaxBaodiValue = mTotalPrice - mRengouValue;
				// With the full-baodi option on, the disabled field is refilled programmatically,
				// which fires the baodi watcher with the new maximum.
				if (mQuanbuBaodi) {
					mBaodiValueView.setText(String.valueOf(mMaxBaodiValue));
				}
				calcPriceMsg();
			}
		});

		// Set before the baodi watcher is attached, so no callback runs, and the initial baodi
		// values are assigned directly below.
		mBaodiValueView.setText("0");

		mMaxBaodiValue = mTotalPrice - mMinRengouValue;
		mBaodiValue = 0;
		mBaodiValueView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if (TextUtils.isEmpty(str)) {
					mBaodiValue = 0;
				} else {
					// Values over mMaxBaodiValue are clamped. The setText re-enters this watcher
					// with the maximum, which then passes the check.
					if (Integer.valueOf(str) > mMaxBaodiValue) {
						Toast.makeText(CreateHemaiActivity.this, "最大保底金额为:" + mMaxBaodiValue + "元",
								Toast.LENGTH_SHORT).show();
						mBaodiValueView.setText(String.valueOf(mMaxBaodiValue));
						mBaodiValue = mMaxBaodiValue;
					} else {
						mBaodiValue = Integer.valueOf(String.valueOf(str));
					}
				}
				setRengouOrBaodiMsg(mBaodiMsgView, getFloat2(mBaodiValue * mMaxPercent, mTotalPrice));
				calcPriceMsg();
			}
		});
		// The watchers have not fired yet, so both percentage labels are drawn here from the
		// initial values, e.g. rengou 10 of 200 shows 5.0.
		setRengouOrBaodiMsg(mRengouMsgView, getFloat2(mRengouValue * mMaxPercent, mTotalPrice));
		setRengouOrBaodiMsg(mBaodiMsgView, getFloat2(mBaodiValue * mMaxPercent, mTotalPrice));

		mTichengView.setAdapter(mTichengAdapter);
		mTichengView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position is stored as is and becomes the ticheng value sent on
				// confirm.
				mTichengValue = position;
				mTichengAdapter.setSelectPos(mTichengValue);
				mTichengAdapter.notifyDataSetChanged();
			}
		});

		// 默认是跟单公开
		mGongkaiType = GENDANGONGKAI;

		// Highlights the default gongkai button, which is the one for gendan gongkai.
		setGongKaiType(mGongkaiType);

		calcPriceMsg();
	}

	/**
	 * 保留两位小数
	 */
	private float getFloat2(int value, int total) {
		// value already carries the ×100 factor from the callers. Locale.US fixes the decimal
		// point as '.', so Float.valueOf can parse the formatted text. For example, 1000 / 30 =
		// 33.333 becomes "33.33" and then 33.33f.
		float percentage = (float) value / total;
		DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
		return Float.valueOf(df.format(percentage));
	}

	/**
	 * 设置总文本信息
	 */
	private void setTopMsg() {
		if (mIsFbDanguan) {
			// 竞彩足球单关
			String sportTopMga = "本方案总金额" + mTotalPrice + "元";
			// The colour span runs from just after 额 to just before the final 元, which covers only
			// the amount. For a total of 200, that is "200".
			int start = sportTopMga.indexOf("额") + 1;
			int end = sportTopMga.length() - 1;
			SpannableString spannableString = new SpannableString(sportTopMga);
			spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bottom_price_num)), start,
					end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTopMsgView.setText(spannableString);
		} else {
			if (!isJjyh) {
				String topMsg = "本方案共" + mTotalzhu + "注" + mTotalBei + "倍,总金额" + mTotalPrice + "元";
				// The indexes of the marker characters bound the coloured numbers: zhu count, bei
				// text and total. A missing marker is clamped to 0 instead of staying negative.
				int[] intindex = new int[5];
				intindex[0] = topMsg.indexOf("共");
				intindex[1] = topMsg.indexOf("注");
				intindex[2] = topMsg.indexOf("倍");
				intindex[3] = topMsg.indexOf("额");
				intindex[4] = topMsg.indexOf("元");

				for (int i = 0; i < intindex.length; i++) {
					if (intindex[i] < 0) {
						intindex[i] = 0;
					}
				}
				SpannableStringBuilder style = new SpannableStringBuilder(topMsg);
				// 设置指定位置颜色
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bottom_price_num)),
						intindex[0] + 1, intindex[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bottom_price_num)),
						intindex[1] + 1, intindex[2], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bottom_price_num)),
						intindex[3] + 1, intindex[4], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				mTopMsgView.setText(style);
			} else {
				// In the jiangjinyouhua case the bei part is left out, so only the zhu count and
				// the total are coloured.
				String topMsg = "本方案共" + mTotalzhu + "注总金额" + mTotalPrice + "元";
				int[] intindex = new int[4];
				intindex[0] = topMsg.indexOf("共");
				intindex[1] = topMsg.indexOf("注");
				intindex[2] = topMsg.indexOf("额");
				intindex[3] = topMsg.indexOf("元");
				for (int i = 0; i < intindex.length; i++) {
					if (intindex[i] < 0) {
						intindex[i] = 0;
					}
				}
				SpannableStringBuilder style = new SpannableStringBuilder(topMsg);
				// 设置指定位置颜色
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bottom_price_num)),
						intindex[0] + 1, intindex[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bottom_price_num)),
						intindex[2] + 1, intindex[3], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				mTopMsgView.setText(style);
			}

		}

	}

	private void setRengouOrBaodiMsg(TextView textView, float Num) {
		// The text reads like 元(5.0%), and the span between the brackets colours only the
		// percentage number.
		String bottomMga = "元(" + Num + "%)";
		int[] intindex = new int[2];
		intindex[0] = bottomMga.indexOf("(");
		intindex[1] = bottomMga.indexOf(")");
		for (int i = 0; i < intindex.length; i++) {
			if (intindex[i] < 0) {
				intindex[i] = 0;
			}
		}
		SpannableStringBuilder style = new SpannableStringBuilder(bottomMga);
		// 设置指定位置颜色
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bottom_price_num)), intindex[0] + 1,
				intindex[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		textView.setText(style);
	}

	/**
	 * 设置公开方式
	 */
	private void setGongKaiType(int type) {
		// All four buttons are reset to the plain style, and then only the one matching type is
		// highlighted. A type outside the four constants leaves none highlighted.
		mGongkaiType = type;
		mGongkaiView.setBackgroundColor(getResources().getColor(R.color.white));
		mGongkaiView.setTextColor(getResources().getColor(R.color.ball_color_default));
		mGenDanGongkaiView.setBackgroundColor(getResources().getColor(R.color.white));
		mGenDanGongkaiView.setTextColor(getResources().getColor(R.color.ball_color_default));
		mJiezhiGongkaiView.setBackgroundColor(getResources().getColor(R.color.white));
		mJiezhiGongkaiView.setTextColor(getResources().getColor(R.color.ball_color_default));
		mJiezhiGenDanGongkaiView.setBackgroundColor(getResources().getColor(R.color.white));
		mJiezhiGenDanGongkaiView.setTextColor(getResources().getColor(R.color.ball_color_default));

		switch (type) {
		case GONGKAI:
			mGongkaiView.setBackgroundColor(getResources().getColor(R.color.ent_time_color));
			mGongkaiView.setTextColor(getResources().getColor(R.color.white));
			break;
		case JIEZHIGONGKAI:
			mJiezhiGongkaiView.setBackgroundColor(getResources().getColor(R.color.ent_time_color));
			mJiezhiGongkaiView.setTextColor(getResources().getColor(R.color.white));
			break;
		case GENDANGONGKAI:
			mGenDanGongkaiView.setBackgroundColor(getResources().getColor(R.color.ent_time_color));
			mGenDanGongkaiView.setTextColor(getResources().getColor(R.color.white));
			break;
		case JIEZHIGENDANGONGKAI:
			mJiezhiGenDanGongkaiView.setBackgroundColor(getResources().getColor(R.color.ent_time_color));
			mJiezhiGenDanGongkaiView.setTextColor(getResources().getColor(R.color.white));
			break;
		}
	}

	/**
	 * 显示认购、保底及合计金额
	 */
	private void calcPriceMsg() {
		// The summary reads 认购X元 保底Y元 共Z元 with Z = X + Y. The span colours Z, from after 共 up to
		// the last 元. For example, rengou 10 and baodi 190 colour "200".
		String topMsg = "认购" + mRengouValue + "元 保底" + mBaodiValue + "元 共" + (mRengouValue + mBaodiValue) + "元";
		int index = topMsg.indexOf("共");
		SpannableStringBuilder style = new SpannableStringBuilder(topMsg);
		// 设置指定位置颜色
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bottom_price_num)), index + 1,
				topMsg.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mTotalPriceView.setText(style);
	}

	/**
	 * 收到关闭广播时结束界面
	 */
	class CloseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again, so other intents delivered to this receiver are
			// ignored.
			if (intent != null && intent.getAction().equals("com.lormevio.lottery.closeactivity")) {
				finish();
			}
		}
	}

	/**
	 * The receiver is created with the activity instance, so it already exists when onCreate
	 * registers it.
	 */
	private CloseReceiver mCloaseReceiver = new CloseReceiver();

	/**
	 * Message 0 must carry a Boolean in obj: true opens DingDanActivity and false opens
	 * LoginActivity with login_source 22, both with mbundle attached. Messages 2 and 27 show
	 * network-error toasts. Each handled message first dismisses mProgressDialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				mProgressDialog.dismiss();
				Intent intent = new Intent();
				if (mbundle != null) {
					intent.putExtras(mbundle);
				}
				boolean isLogin = (Boolean) msg.obj;
				if (isLogin) {
					intent.setClass(CreateHemaiActivity.this, DingDanActivity.class);
				} else {
					intent.putExtra("login_source", 22);
					intent.setClass(CreateHemaiActivity.this, LoginActivity.class);
				}

				startActivity(intent);

				break;
			case 2:
				mProgressDialog.dismiss();
				Toast.makeText(CreateHemaiActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case 27:
				mProgressDialog.dismiss();
				Toast.makeText(CreateHemaiActivity.this, "没有获取到网络信息", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
