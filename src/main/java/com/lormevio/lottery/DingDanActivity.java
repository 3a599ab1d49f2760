/*
 * Runs the checkout and recharge screen for a lottery order. onCreate reads the launching bundle
 * and, from ZHIFU_TYPE and DINGDAN_SOURCE, sets up one of five modes: following a 神单 plan, paying
 * a saved order (25), a normal or joint-purchase plan (20/22), a joint-purchase subscription (23),
 * or a plain recharge. Network work is done by request objects that are handed mHandler, and each
 * reply is handled as a numbered message in mHandler (or in mLLHandler for the bank-card payer),
 * which updates the balance, period, red packets and buttons. Paying runs the confirm button, then
 * an identity check on mBindInfo, then an upgrade check (message 140), then doPayAction, which
 * picks the request for the mode; recharging runs a channel's amount limits, an optional binding
 * check (message 29 → dealBindingInfo), and then either refreshes the balance or closes the
 * screen. Broadcast receivers let other screens close this one, refresh its balance or start a
 * recharge channel.
 */
package com.lormevio.lottery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.utils.PayResult;
import com.alipay.sdk.app.PayTask;
import com.lormevio.security.codec.HostCodec;
import com.lormevio.adapters.AccountAdapter;
import com.lormevio.adapters.DingdanCodeAdapter;
import com.lormevio.adapters.LianLianListAdapter;
import com.lormevio.adapters.UsefulHongbaoAdapter;
import com.lormevio.stat.StatLogger;
import com.lormevio.data.ApiResponse;
import com.lormevio.data.BindingInfo;
import com.lormevio.data.HongbaoItem;
import com.lormevio.data.LotteryLookup;
import com.lormevio.data.TradeInfo;
import com.lormevio.data.UpgradeInfo;
import com.lormevio.data.ZhiFuData;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.net.AppUpdateTask;
import com.lormevio.net.BindingInfoThread;
import com.lormevio.net.DoGetLianlianThread;
import com.lormevio.net.HttpRequestTask2;
import com.lormevio.net.MoneyQueryRequest;
import com.lormevio.net.PaySavedOrderThread;
import com.lormevio.net.RechargeRequest;
import com.lormevio.net.RengouThread;
import com.lormevio.net.RequestExecutor;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.InnerListView;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.LotteryTips;
import com.lormevio.utils.OrderRequestBuilder;
import com.lormevio.utils.Utility;
import com.lormevio.yintong.pay.utils.ConfirmPayer;
import com.lormevio.yintong.pay.utils.PayStatusReader;
import com.lormevio.yintong.pay.utils.ResponseParser;
import com.umpay.quickpay.UmpayActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class DingDanActivity extends BaseActivity implements View.OnClickListener, LianLianListAdapter.LianlianCallBack {

	private static final String TAG = "DingDanActivity";
	private static final boolean DEBUG = false;

	/**
	 * Broadcast actions in this screen's filter; receiving one starts the matching recharge
	 * channel (gotoLianlian, gotoLiandong, gotoDianhua) exactly as if its button had been pressed,
	 * so the current mChongZhiMoney and its limits apply.
	 */
	public static final String GOTOLIANLIAN_ACTION = "com.lormevio.actin.GOTOLIANLIANACTION";
	public static final String GOTOLIANDONG_ACTION = "com.lormevio.actin.GOTOLIANDONGACTION";
	public static final String GOTODIANHUA_ACTION = "com.lormevio.actin.GOTODIANHUAACTION";

	/**
	 * Bundle keys read in onCreate: the first two set misJingcai2X1 and mIsFbDanguan,
	 * LOTTERY_YCZS_FLAG sets mIsYichangzhisheng, and LOTTERY_PID supplies the period only for
	 * lottery type 98.
	 */
	public static final String JINGCAI_TYPE_IS2X1 = "JINGCAI_TYPE_IS2X1";
	public static final String JINGCAI_TYPE_FB_DANGUAN = "JINGCAI_TYPE_FB_DANGUAN";
	public static final String LOTTERY_YCZS_FLAG = "LOTTERY_YCZS_FLAG";
	public static final String LOTTERY_PID = "LOTTERY_PID";
	/**
	 * When the bundle's value under this key equals ZHIFU_TYPE_SHENDAN, onCreate takes the
	 * follow-plan branch and reads the ZhiFuData stored under the ZHIFU_TYPE_SHENDAN key itself.
	 */
	public static final String ZHIFU_TYPE = "com.lormevio.actin.ZHIFU_TYPE";
	public static final String GUIDE_LIANLIAN_DELETE = "GUIDE_LIANLIAN_DELETE";

	/**
	 * REFRESH_YUE_ACTION makes DingDanReceiver reload the balance and the bank-card list; ACTION
	 * makes it finish this screen, and this screen broadcasts ACTION itself after a successful bet
	 * or follow so other registered screens close too.
	 */
	public static final String REFRESH_LIANLIST_ACTION = "com.lormevio.actin.REFRESHLIANLISTACTION";
	public static final String REFRESH_YUE_ACTION = "com.lormevio.actin.REFRESHYUEACTION";
	public static final String ACTION = "com.lormevio.lottery.closeactivity";
	public static final String ACTION_BACK_TITLE = "ACTION_BACK_TITLE";

	public static final String ZHIFU_TYPE_SHENDAN = "com.lormevio.actin.ZHIFU_TYPE_SHENDAN";
	/**
	 * Bundle keys for the saved-order hid (source 25), the mode number, the title text, and the
	 * page address handed to WebActivity.
	 */
	public static final String LOTTERY_HID = "lottery_hid";
	public static final String DINGDAN_SOURCE = "key_dingdan_source";
	public static final String DINGDAN_TITLE = "key_dingdan_title";
	public static final String DINGDAN_CHONGZHI_WAP_URL = "key_dingdan_chongzhi_wap_url";

	/**
	 * Recharge amount limits in whole yuan: phone recharge accepts 21 to 1000, the liandong card
	 * channel needs at least 11, the Alipay and lianlian channels at least 1; 999999999 equals the
	 * nine-digit cap enforced by the amount field's watcher.
	 */
	private static final int MIN_DIANHUA_VLALUE = 21;
	public static final int MIN_RECHARGE_VLALUE = 1;
	private static final int MIN_SPECIAL_VLAUE = 11;
	private static final int CHUXUKA_DIANHUA_MAX = 1000;
	private static final int XINYONGKA_LD_MAX = 999999999;

	/**
	 * msg.what values handled by mHandler after a saved order is paid; success opens
	 * PurchaseSuccessActivity with source 20, failure shows a dialog whose button closes the
	 * screen.
	 */
	public static final int MSG_PAY_SAVED_ORDER_SUCCESS = 201;
	public static final int MSG_PAY_SAVED_ORDER_FAILED = 202;

	/**
	 * Tab bar with 银行卡, 支付宝 and 其它 tabs; its callback shows exactly one of the three content
	 * layouts below.
	 */
	private LormevioSwitchTitle chongzhiTitles;
	private LinearLayout mChuxukaContent;
	private LinearLayout mZhifubaoContent;
	private LinearLayout mOtherContent;
	private View mChuxukaDianhua;
	private View mXinyongkaLiandong;
	private View mZhifubaoApp;
	private View mZhifubaoWap;
	private View mMobile;
	private View mZhifubaoBank;

	/**
	 * True when launched with FLAG_NEW_REG_55; the amount field then starts at 20, and leaving by
	 * the title or the back key first shows wran55Reg's confirmation.
	 */
	private boolean isFrom55Reg = false;

	/**
	 * Shortfall in whole yuan between the amount due and balance plus red packet, rounded up; the
	 * go-to-recharge button copies it into the amount field when it is above 0.
	 */
	private int mChaeValue = 0;
	private TextView mTitle;

	private LinearLayout mChongzhiView;
	private Button mConfirmBtn;
	private Button mGotoChongzhiBtn;
	private EditText mChongZhiInputView;
	private View mBankNumDividerView;
	private View mRechargeDividerView;
	private TextView mBankTipView;
	private RelativeLayout mDingdanMsgContent;
	/**
	 * Set when the user opens the recharge panel through the go-to-recharge button; refreshHongbao
	 * reads it to keep the shortfall row hidden and to close the panel again once a red packet
	 * covers the shortfall.
	 */
	private boolean mDisplayChongzhiContent = false;
	/**
	 * Extra jingcai data from the bundle, passed on only to the danguan and prize-optimized order
	 * builders in getReqCodeByType.
	 */
	private String newCodes;
	private String matchIds;

	/**
	 * Bank-card panel views: the first-card form versus the add-card button and tip, switched by
	 * messages 96 and 100 according to whether any saved card came back.
	 */
	private View mLianlianFirstView;
	private View mLianlianNewBtnView;
	private View mLianlianTipView;
	private View mClearBtn;

	private TextView mQuickChargeItem10;
	private TextView mQuickChargeItem50;
	private TextView mQuickChargeItem100;
	private TextView mQuickChargeItem500;

	/**
	 * Recharge amount parsed by the amount field's TextWatcher; 0 when the field is empty and
	 * never above 999999999.
	 */
	private int mChongZhiMoney;
	private EditText mCardNumView; // 卡号

	private TextView mHongbaoValueView; // 红包值
	private Button mUseHongbaoBtn; // 使用红包按钮
	private TextView mZhanghuZhifuView; // 支付
	private TextView mNeirongView;
	private TextView chongzhimingxiT;
	/**
	 * Red-packet chooser; mHongbaoList is replaced by message 64, and the adapter's selected
	 * position (negative when none) indexes into it wherever a packet is attached to a request.
	 */
	private PopupWindow mHongbaoPopView;
	private UsefulHongbaoAdapter mHongbaoAdapter;
	private ArrayList<HongbaoItem> mHongbaoList = new ArrayList<>();

	private View mHongbaoView;

	private TextView mCurrentPidView; // 当前期
	private TextView mTypeNameView; // 彩种名称
	private TextView mFangan; // 方案信息
	private TextView mTotalPriceView; // 方案总价
	private TextView mRemainMoneyView; // 可用余额
	private InnerListView codeListView;

	private View mChaeView;
	private TextView mChaeTextView;

	private RelativeLayout mDetailMsg;
	private Button mLianlianSubmit;

	/**
	 * Each request below is single-flight: its starter returns early while the current one
	 * isRunning(), otherwise it creates a fresh request and executes it.
	 */
	private RechargeRequest mDoChongzhiThread;

	private MoneyQueryRequest mDoGetZfparamThread; // 查询金额及支付账户的线程

	private HttpRequestTask2 mTouzhuThread;

	private RengouThread mDoRengouThread; // 支付认购的线程

	private PaySavedOrderThread mPaySavedOrderThread;

	private ZhiFuRequest mFollowThread;

	private TwoButtonDialog mDialog;

	private TwoButtonDialog.Builder mBuilder;

	/**
	 * Hid of the saved order being paid in source 25; sent as the hid parameter and passed to
	 * PurchaseSuccessActivity on success.
	 */
	private String mLotteryHid; // 代购订单支付该订单的HID
	/**
	 * Account balance from message 7; compared against the amount due minus the red packet to
	 * decide between the pay and recharge buttons.
	 */
	private float mRemainMoney; // 剩余金额
	private int mTotalPrice; // 方案总价
	/**
	 * Amount the order costs before red packets: plan price (20 and follow), joint-purchase price
	 * (22), subscription amount (23), saved-order price (25), or the prefilled recharge amount;
	 * the balance query sends mZhifuValue minus mBaodi.
	 */
	private int mZhifuValue = 0; // 需支付金额

	/**
	 * Money of the chosen red packet, parsed by refreshHongbao; 0 when none is chosen or the money
	 * text is not an integer.
	 */
	private int mHongbaoValue = 0; // 红包值

	private int mTotalZhushu; // 总注数

	private String mLotteryType;
	private String mBeiCount; // 倍数
	// 过关信息
	private String mGuoGuaninfo;
	// 竞彩传递过来的竞彩投注号码
	private String mJingcaiCode;

	private boolean misJingcai2X1;
	private boolean mIsFbDanguan;
	private boolean mIsShendan; // 是否跟单神单
	private boolean mzhongJiangStop;
	private boolean mIsZhuijia;
	private boolean isPayingSavedOrder;

	/**
	 * Number of chase periods; above 1 the period line reads as a chase, the stop rule is added to
	 * the plan text, and message 64 hides the red-packet row.
	 */
	private int mQiCount; // 追号期数
	private String mZhuihaoStartqi; // 追号起始期
	private int mDingDanSource; // DINGDAN_SOURCE

	/**
	 * Guarantee amount of a new joint purchase, set only in the source 22 branch, so in every
	 * other mode the balance query sends mZhifuValue unchanged.
	 */
	private int mBaodi = 0;
	private int mRengou;
	private int mHemaiPrice;
	private int mGongkaiType;
	private String mXuanyan;
	private int mTicheng;
	/**
	 * Subscription mode (source 23): message 2 shows no error toast, and doPayAction does not
	 * require a current period before sending the subscription.
	 */
	private boolean mIsRengouo = false;
	private int mRengouJine;
	private String mRengouHid;

	/**
	 * Set by gotoLiandong and cleared by the Alipay buttons; while true, onResume reloads balance
	 * and period for modes 20, 22 and 23, so returning from the card channel shows the new
	 * balance.
	 */
	private boolean mIsXinyongkaChongzhi = false; // 用户是否进行信用卡充值

	/**
	 * Two completion flags: message 8 sets the first and message 64 the second, and the progress
	 * dialog is dismissed by whichever message finds both set.
	 */
	private boolean mPidGetCompleted;
	private boolean mMoneyGetCompleted;
	/**
	 * Follow-plan request data from the bundle; doPayAction writes the chosen red packet into it
	 * before doFollowShendan sends it.
	 */
	private ZhiFuData mZhifuData;

	private LotteryRecordControl mlotteryRecordControl;

	private ProgressDialog mProgressDialog;
	/**
	 * Set when the user cancels the progress dialog; message 15 then skips launching the Alipay
	 * client, and each new recharge request resets it to false.
	 */
	private boolean hasCancleProgress; // 用户是否取消了加载进度条
	private String mCurrentPid; // 当前期
	/**
	 * 是否需要进入支付页面后通过mDoGetZfparamThread请求去获取期号
	 */
	private boolean mNeedGetPid = true;
	/**
	 * 状态标识 true：竞彩页面进入
	 */
	private boolean mIsJiangcai = false;

	private InnerListView mLianlianListView;
	private LianLianListAdapter mLianlianAdapter;
	private DoGetLianlianThread mLianlianListThread;

	/**
	 * Recharge channel whose binding check is pending; getBindingInfo sets it before anything else
	 * and dealBindingInfo switches on it when message 29 arrives.
	 */
	private ChongzhiBindType mBindType;

	/**
	 * User binding state from message 23; the confirm button refuses to pay while it is null, and
	 * RefreshBindReceiver marks its id card as bound.
	 */
	private BindingInfo mBindInfo;
	private BindingInfoThread mBindingInfoThread;

	private boolean mShowDetail;

	private ImageView mExpandBtn;
	private String mBackTitle;

	private boolean mIsJiangjinyouhua = false;
	private boolean mIsYichangzhisheng = false;

	/**
	 * Passed unchanged to the bet request through setHasZeroCombination.
	 */
	private boolean mHasZeroCombination = false;

	private Bundle mbundle;

	private Dialog warn55RegDialog;

	private RefreshBindReceiver mRefreshReceiver = new RefreshBindReceiver();

	private DingDanReceiver mBroadcastReceiver = new DingDanReceiver();

	/**
	 * Highlights the divider under whichever of the amount and card-number fields has focus, and
	 * shows the bank tip only for the card field.
	 */
	private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			// Both dividers are reset first so that, after the switch, at most the focused field's
			// divider is active.
			mRechargeDividerView
					.setBackgroundResource(R.drawable.bank_devider_default);
			mBankNumDividerView
					.setBackgroundResource(R.drawable.bank_devider_default);

			switch (v.getId()) {
			case R.id.chongzhi_input:
				mBankTipView.setVisibility(View.GONE);
				mRechargeDividerView
						.setBackgroundResource(R.drawable.bank_devider_active);
				break;
			case R.id.lianlian_bankcard:
				mBankTipView.setVisibility(View.VISIBLE);
				mBankNumDividerView
						.setBackgroundResource(R.drawable.bank_devider_active);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Handles the result string from ConfirmPayer, which lianlianChargeTip starts with this
	 * handler; nothing runs once the activity is finishing.
	 */
	private Handler mLLHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isFinishing()) {
				dismissDialog();
				String result = (String) msg.obj;
				mProgressDialog.dismiss();
				// The parsed JSON supplies ret_code, ret_msg and result_pay; PayStatusReader gets
				// the raw string for its own signature check.
				JSONObject resultJson = ResponseParser.parseResponse(result);

				String retCode = resultJson.optString("ret_code");
				String retMsg = resultJson.optString("ret_msg");

				// ret_code 0000 or 2008 both continue to the signature check; any other code shows
				// ret_msg in a plain notice dialog.
				if ("0000".equals(retCode) || "2008".equals(retCode)) {
					PayStatusReader r = new PayStatusReader(result);
					// Only a checkSign() result of 2 lets the reply count; any other value reports
					// the order data as altered and nothing else happens.
					if (!(r.checkSign() == 2)) {
						commonDialogOneBtn("充值失败", "您的订单信息已被非法篡改", "确定", false);
					} else {
						String result_pay = resultJson.optString("result_pay");
						// SUCCESS and PROCESSING, compared ignoring case, both count as a
						// successful recharge and go to chongzhiSuccess; any other value shows
						// ret_msg as a failure.
						if ("SUCCESS".equalsIgnoreCase(result_pay)
								|| "PROCESSING".equalsIgnoreCase(result_pay)) {
							chongzhiSuccess();
						} else {
							commonDialogOneBtn("充值失败", retMsg, "确定", false);
						}
					}
				} else {
					commonDialogOneBtn("提示", retMsg, "确定", false);
				}
			}
		}
	};

	/**
	 * Central dispatcher for replies to this screen's requests, keyed by msg.what; each branch
	 * runs only while the activity is not finishing, and any showing progress dialog is dismissed
	 * before the switch.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isFinishing()) {
				dismissDialog();
				switch (msg.what) {
				// Request error: it is logged, and outside subscription mode msg.obj is shown as a
				// toast unless it is empty or the text null, in which case a generic message is
				// shown.
				case 2:
					StatLogger.logEvent(DingDanActivity.this, "011", "接收到异常");
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					if (!mIsRengouo && msg.obj != null) {
						if (!TextUtils.isEmpty(msg.obj.toString())
								&& !"null".equals(msg.obj.toString())) {
							showToast(msg.obj.toString());
						} else {
							showToast(getString(R.string.exception_request_data));
						}
					}
					break;

				case 7: {
					// 余额查询结果
					float payValue;
					// The amount due depends on the mode: joint-purchase price for 22,
					// subscription amount for 23, plan price for the rest.
					if (mDingDanSource == 22) {
						payValue = mHemaiPrice;
					} else if (mDingDanSource == 23) {
						payValue = mRengouJine;
					} else {
						payValue = mTotalPrice;
					}
					mRemainMoney = Float.valueOf(String.valueOf(msg.obj));
					mRemainMoneyView.setText(String.valueOf(mRemainMoney));
					mChongzhiView.setVisibility(View.GONE);
					// Worked example: payValue 100, balance 30.5, red packet 10 gives 30.5 < 90,
					// so the recharge button and shortfall show and mChaeValue = ceil(100 - 30.5 -
					// 10) = ceil(59.5) = 60.
					if (mRemainMoney < payValue - mHongbaoValue) {
						mGotoChongzhiBtn.setVisibility(View.VISIBLE);
						mChaeView.setVisibility(View.VISIBLE);
						mChaeValue = (int) Math.ceil(payValue - mRemainMoney - mHongbaoValue);
						mChaeTextView.setText(String.valueOf(mChaeValue));
						mConfirmBtn.setVisibility(View.GONE);
					} else {
						mChaeView.setVisibility(View.GONE);
						mGotoChongzhiBtn.setVisibility(View.GONE);
						mConfirmBtn.setVisibility(View.VISIBLE);
					}
					break;
				}

				case 8: {
					// 当前期查询结果
					mPidGetCompleted = true;
					// The dialog closes only when the money reply (64) has also arrived.
					if (mPidGetCompleted && mMoneyGetCompleted) {
						mProgressDialog.dismiss();
					}
					// Lottery types 81 and 80 keep whatever period they already had; for the rest
					// msg.obj becomes the current period.
					if (!"81".equals(mLotteryType) && !"80".equals(mLotteryType)) {
						mCurrentPid = String.valueOf(msg.obj);
						if (!TextUtils.isEmpty(mZhuihaoStartqi)) {
							// A chase start before the current period has closed. Example: current
							// 105, start 103 gives a notice and keeps 105; start 107 replaces the
							// current period with 107.
							if (Long.valueOf(mCurrentPid) > Long.valueOf(mZhuihaoStartqi)) {
								TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(DingDanActivity.this);
								builder.setTitle("提示");
								builder.setMessage(mZhuihaoStartqi + "期已截止,追号起始期设置为当前"
										+ mCurrentPid + "期");
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								builder.create().show();
							} else {
								mCurrentPid = mZhuihaoStartqi;
							}
						}
						// One period shows 第N期; a chase of two or more shows the start period and
						// the period count.
						if (mQiCount < 2) {
							mCurrentPidView.setText("第" + mCurrentPid + "期");
						} else {
							mCurrentPidView.setText("自" + mCurrentPid + "期起 \n追号" + mQiCount + "期");
						}
					}
					break;
				}

				case 9: {
					// 投注结果
					mProgressDialog.dismiss();
					// result holds a status code at 0, the order hid at 1 and a failure reason at
					// 2.
					String[] result = (String[]) msg.obj;
					String code = result[0];
					// Code 0 is success: the user center is flagged for refresh, the locally
					// stored selections of this lottery type are deleted, other screens are told
					// to close, and PurchaseSuccessActivity opens with this order's details.
					if (code.equals("0")) {
						FragmentUserCenter.needRefresh = true;
						mlotteryRecordControl.deleteByType(mLotteryType);
						sendBroadcast(new Intent(ACTION));
						sendBroadcast(new Intent(ACTION));
						Intent intent = new Intent(DingDanActivity.this, PurchaseSuccessActivity.class);
						intent.putExtra("jingcai", mIsJiangcai);
						intent.putExtra("bindinfo", mBindInfo);
						intent.putExtra("rewardoptimize", mIsJiangjinyouhua);
						intent.putExtra(DINGDAN_SOURCE, mDingDanSource);
						if (mIsYichangzhisheng) {
							intent.putExtra("key_detail_gid", "10000");
						} else {
							intent.putExtra("key_detail_gid", mLotteryType);
						}
						intent.putExtra("key_detail_hid", result[1]);
						intent.putExtra("qicount", mQiCount);
						intent.putExtra("totalprice", mTotalPrice);
						startActivity(intent);
						finish();
					} else if (code.equals("1")) {
						StatLogger.logEvent(DingDanActivity.this, "012", "NOTLOGIN");
						Intent intent = new Intent();
						if (mbundle != null) {
							intent.putExtras(mbundle);
						}
						intent.setClass(DingDanActivity.this, LoginActivity.class);
						startActivity(intent);
					} else {
						StatLogger.logEvent(DingDanActivity.this, "013", "NOTAFFORD");
						// Code 2 means insufficient balance; the period is already known, so
						// mPidGetCompleted is set true and the reopened dialog closes as soon as
						// the money reply arrives.
						if (code.equals("2")) {
							showToast("余额不足");
							mProgressDialog.show();
							mPidGetCompleted = true;
							getPidAndMoneyFromRemote();
						} else if (code.equals("3")) {
							StatLogger.logEvent(DingDanActivity.this, "014", mLotteryType);
							touzhuFailedDialog("支付失败", "当前期已截止!");
						} else {
							// Any other code logs and shows result[2] as the failure reason;
							// touzhuFailedDialog closes the screen when dismissed.
							StatLogger.logEvent(DingDanActivity.this, "06", result[2]);
							touzhuFailedDialog("支付失败", "失败原因:" + result[2]);
						}
					}
					break;
				}

				// Login required: LoginActivity opens with the original bundle, and this screen
				// stays open underneath it.
				case 10: {
					mProgressDialog.dismiss();
					Intent intent = new Intent();
					if (mbundle != null) {
						intent.putExtras(mbundle);
					}
					intent.setClass(DingDanActivity.this, LoginActivity.class);
					startActivity(intent);
					break;
				}

				case 14: {
					// 支付宝网页充值
					mProgressDialog.dismiss();
					// HTML-escaped ampersands in the returned address are turned back into &
					// before WebActivity loads it; the reply is handled in onActivityResult under
					// request code 801.
					String url = String.valueOf(msg.obj);
					if (!TextUtils.isEmpty(url)) {
						String wapUrl = url.replaceAll("&amp;", "&");
						Intent intent = new Intent(DingDanActivity.this, WebActivity.class);
						intent.putExtra(DINGDAN_CHONGZHI_WAP_URL, wapUrl);
						intent.putExtra("FLAG_FROM_NOT_PAYPAGE", true);
						intent.putExtra("FLAG_SHOW_CLOSE", true);
						startActivityForResult(intent, 801);
					}
					break;
				}

				case 15:
					// 支付宝客户端充值
					mProgressDialog.dismiss();
					// If the user cancelled the progress dialog the client payment is not
					// launched; otherwise PayTask.pay, which returns only when the payment flow
					// ends, runs on a new thread and its result is posted back as message 113.
					if (!hasCancleProgress) {
						final String payInfo = String.valueOf(msg.obj);
						new Thread() {
							@Override
							public void run() {
								String payResult = new PayTask(DingDanActivity.this).pay(payInfo);
								Message resultMsg = new Message();
								resultMsg.what = 113;
								resultMsg.obj = payResult;
								mHandler.sendMessage(resultMsg);
							}
						}.start();
					}
					break;

				case 16: {
					// 联动优势交易号获取成功
					mProgressDialog.dismiss();
					// A null TradeInfo does nothing; otherwise UmpayActivity opens with the trade
					// number, and holder name and id code are decoded with HostCodec only when a
					// holder name is present; the reply comes back under request code 10000.
					TradeInfo info = (TradeInfo) msg.obj;
					if (info != null) {
						Intent data = new Intent();
						data.putExtra("tradeNo", info.getTradeNo());
						data.putExtra("iseditable", "0");
						if (!TextUtils.isEmpty(info.getHolderName())) {
							data.putExtra("holderName", HostCodec.decode(info.getHolderName()));
							data.putExtra("identityCode", HostCodec.decode(info.getIdentityCode()));
						}

						data.setClass(DingDanActivity.this, UmpayActivity.class);
						startActivityForResult(data, 10000);
					}
					break;
				}

				case 17:
					mProgressDialog.dismiss();
					zhibubaoAppFailed((String) msg.obj);
					break;

				case 23:
					// Stores the binding state used by the confirm button; a null payload keeps
					// the previous value.
					if (msg.obj != null) {
						mBindInfo = (BindingInfo) msg.obj;
					}
					break;

				case 27:
					dismissDialog();
					showToast("没有获取到网络信息");
					break;

				// Binding info for the channel in mBindType; dealBindingInfo either asks the user
				// to bind first or continues that channel's recharge.
				case 29:
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					dealBindingInfo((BindingInfo) msg.obj);
					break;

				// Joint-purchase subscription succeeded: the joint-purchase list is asked to
				// refresh and PurchaseSuccessActivity opens with the subscribed hid, gid 10000
				// replacing the lottery type in yczs mode.
				case 40: {
					// 合买认购成功
					StatLogger.logEvent(DingDanActivity.this, "07", mLotteryType);
					sendBroadcast(new Intent("com.lormevio.lottery.refreshhemailist"));
					FragmentUserCenter.needRefresh = true;
					Intent intent = new Intent(DingDanActivity.this, PurchaseSuccessActivity.class);
					intent.putExtra(DINGDAN_SOURCE, mDingDanSource);
					if (mIsYichangzhisheng) {
						intent.putExtra("key_detail_gid", "10000");
					} else {
						intent.putExtra("key_detail_gid", mLotteryType);
					}
					intent.putExtra("key_detail_hid", mRengouHid);
					startActivity(intent);
					finish();
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					break;
				}

				// Subscription failed: the reason from msg.obj is shown, or a generic toast when
				// there is none; exceptions from showing the dialog are swallowed.
				case 41:
					// 合买认购失败
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					try {
						if (msg.obj != null) {
							Utility.showAlertDialog(DingDanActivity.this, "认购失败",
									"失败原因:" + msg.obj.toString(), "确定");
							StatLogger.logEvent(DingDanActivity.this, "08", msg.obj.toString());
						} else {
							showToast("抱歉，购彩失败");
							StatLogger.logEvent(DingDanActivity.this, "08", "未获取到失败原因");
						}
					} catch (Exception e) {
					}
					break;

				// Follow succeeded: the detail screen opens for the new order, whose hid comes
				// from msg.obj when present, and other screens are told to close.
				case 62: {
					// 跟单神单成功
					showToast(getString(R.string.shendan_follow_success));
					mProgressDialog.dismiss();
					FragmentUserCenter.needRefresh = true;
					Intent intent = new Intent(DingDanActivity.this, DingDanFBDetailActivity.class);
					intent.putExtra("key_detail_source", 20);
					intent.putExtra("key_detail_gid", mLotteryType);
					if (msg.obj != null) {
						intent.putExtra("key_detail_hid", msg.obj.toString());
					}
					startActivity(intent);
					sendBroadcast(new Intent(ACTION));
					sendBroadcast(new Intent(ACTION));
					finish();
					break;
				}

				case 64:
					// 可用红包列表
					mMoneyGetCompleted = true;
					if (mPidGetCompleted && mMoneyGetCompleted) {
						mProgressDialog.dismiss();
					}
					if (msg.obj != null) {
						mHongbaoList = (ArrayList<HongbaoItem>) msg.obj;
					}
					if (mHongbaoList != null && mHongbaoList.size() >= 1 && mQiCount <= 1) {
						mHongbaoView.setVisibility(View.VISIBLE);
						mHongbaoAdapter = new UsefulHongbaoAdapter(DingDanActivity.this, mHongbaoList);
					} else {
						mHongbaoView.setVisibility(View.GONE);
					}
					break;

				case 68:
					mProgressDialog.dismiss();
					zhibubaoAppFailed((String) msg.obj);
					break;

				case 84:
					if (msg.obj != null) {
						Toast.makeText(DingDanActivity.this, msg.obj.toString(),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(DingDanActivity.this,
								getString(R.string.error_loaddatafailed),
								Toast.LENGTH_SHORT).show();
					}
					break;

				// Saved bank-card list reply: with no cards the first-card form shows and the add
				// button and tip hide; otherwise the add button and tip show, then the delete
				// guide may appear.
				case 96:
					// 连连银行卡列表
					mProgressDialog.dismiss();
					if (msg.obj != null) {
						mLianlianAdapter.setListData((ArrayList) msg.obj);
						mLianlianAdapter.notifyDataSetChanged();
					}
					if (mLianlianAdapter.getCount() < 1) {
						mLianlianFirstView.setVisibility(View.VISIBLE);
						mLianlianNewBtnView.setVisibility(View.GONE);
						mLianlianTipView.setVisibility(View.GONE);
					} else {
						mLianlianNewBtnView.setVisibility(View.VISIBLE);
						mLianlianTipView.setVisibility(View.VISIBLE);
					}
					checkAndShowDeleteGuide();
					break;

				// Starts the same recharge request as the 支付宝 bank-app button (channel argument 7)
				// for mChongZhiMoney, unless one is already running.
				case 97:
					if (mDoChongzhiThread != null && mDoChongzhiThread.isRunning()) {
						break;
					}
					if (mDoChongzhiThread != null) {
						mDoChongzhiThread.onFinished();
						mDoChongzhiThread = null;
					}
					hasCancleProgress = false;
					mDoChongzhiThread = new RechargeRequest(DingDanActivity.this, mHandler, null, 7,
							mChongZhiMoney, null);
					mDoChongzhiThread.execute();
					mProgressDialog.show();
					break;

				case 98: {
					// 连连绑卡成功,查询充值信息
					mProgressDialog.dismiss();
					// After a card is registered, charge information is requested with the typed
					// card number, spaces removed, and the bind number from the reply.
					DoGetLianlianThread.BankCardInfo info = (DoGetLianlianThread.BankCardInfo) msg.obj;
					bindingLianLian(DoGetLianlianThread.RQTYPE.CHARGEINFO,
							mCardNumView.getEditableText().toString()
									.replaceAll(" ", ""), info.getBindNo(),
							"", String.valueOf(mChongZhiMoney));
					break;
				}

				// The charge information string goes to lianlianChargeTip, which shows the fee and
				// hands the string to ConfirmPayer when confirmed.
				case 99:
					mProgressDialog.dismiss();
					lianlianChargeTip(mChongZhiMoney, (String) msg.obj);
					break;

				// No saved card: the first-card form is shown in place of the add-card button.
				case 100:
					mProgressDialog.dismiss();
					mLianlianFirstView.setVisibility(View.VISIBLE);
					mLianlianNewBtnView.setVisibility(View.GONE);
					break;

				case 101:
					mProgressDialog.dismiss();
					commonDialogOneBtn("提示", "您输入的银行卡号无效", "确定", false);
					break;

				// Delete succeeded: the card whose agreement number is in msg.obj is removed from
				// the list; with a null payload nothing changes.
				case 102:
					mProgressDialog.dismiss();
					if (msg.obj != null && mLianlianAdapter != null) {
						mLianlianAdapter.removeBankByNoAgree(msg.obj.toString());
						showToast("删除成功！");
					}
					break;

				case 103:
					mProgressDialog.dismiss();
					showToast("删除银行卡失败！" + msg.obj);
					break;

				case 113: {
					// 支付宝客户端支付结果
					PayResult result = new PayResult((String) msg.obj);
					String status = "4000";
					try {
						status = result.getResultStatus();
					} catch (Exception e) {
					}
					if ("9000".equals(status)) {
						chongzhiSuccess();
					} else if ("8000".equals(status)) {
						zhibubaoAppFailed("正在处理中");
					} else if ("4000".equals(status)) {
						zhibubaoAppFailed("订单支付失败");
					} else if ("6001".equals(status)) {
						zhibubaoAppFailed("用户中途取消");
					} else if ("6002".equals(status)) {
						zhibubaoAppFailed("网络连接出错");
					}
					break;
				}

				// Upgrade check done before paying: code 0 with type 0 goes on to doPayAction,
				// type 1 with data goes to dealUpgrade instead of paying, and a non-zero code
				// shows the server message.
				case 140:
					// 升级检查结果
					hideLoadingProgress();
					if (msg.obj instanceof ApiResponse) {
						ApiResponse response = (ApiResponse) msg.obj;
						if (response.code == 0) {
							if (response.type == 0) {
								doPayAction();
							} else if (response.type == 1 && response.data != null) {
								UpgradeInfo upgradeInfo = (UpgradeInfo) response.data;
								dealUpgrade(upgradeInfo);
							}
						} else {
							showToast(response.message);
						}
					}
					break;

				// Saved order paid: PurchaseSuccessActivity opens with source 20 and the saved
				// order's hid, and this screen finishes.
				case MSG_PAY_SAVED_ORDER_SUCCESS: {
					FragmentUserCenter.needRefresh = true;
					// 支付成功跳到购买成功界面
					Intent intent = new Intent(DingDanActivity.this,
							PurchaseSuccessActivity.class);
					intent.putExtra("jingcai", mIsJiangcai);
					intent.putExtra(DINGDAN_SOURCE, 20);
					intent.putExtra("key_detail_gid", mLotteryType);
					intent.putExtra("key_detail_hid", mLotteryHid);
					startActivity(intent);
					finish();
					break;
				}

				case MSG_PAY_SAVED_ORDER_FAILED: {
					String arg = (String) msg.obj;
					touzhuFailedDialog("支付失败", arg);
					break;
				}

				// Session expired: stored credentials are cleared in every case, but the toasts
				// and LoginActivity appear only when msg.obj carries a non-empty message.
				case 10000:
					// 登录失效
					AppConfig.getInstance(DingDanActivity.this).clearAtlCredentials();
					if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())
							&& !"null".equals(msg.obj.toString())) {
						showToast(msg.obj.toString());
						showToast("请重新登录");
						Intent intent = new Intent(DingDanActivity.this, LoginActivity.class);
						startActivity(intent);
					}
					break;

				default:
					break;
				}
			}
		}
	};

	/**
	 * Sets up the mode from the launching bundle, binds views and listeners, fills the amount
	 * field, registers both receivers and selects the starting recharge tab; missing extras show a
	 * toast and finish before any receiver is registered.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screen slides in from the bottom and out to the bottom.
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold,
				R.anim.slide_out_to_bottom);
		mlotteryRecordControl = LotteryRecordControl.getInstance(this);

		setContentView(R.layout.activity_dingdan);

		// Money and count fields start at zero so that modes which never set them show 0.
		mTotalPrice = 0;
		mTotalZhushu = 0;
		mQiCount = 0;
		mRemainMoney = 0;
		mChongZhiMoney = 0;

		mPidGetCompleted = false;
		mMoneyGetCompleted = false;

		// The progress dialog can be cancelled; cancelling only sets hasCancleProgress and does
		// not stop the running request.
		mProgressDialog = Utility.createProgressDialog(this);
		hasCancleProgress = false;
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				hasCancleProgress = true;
			}

		});

		mDingdanMsgContent = (RelativeLayout) findViewById(R.id.dingdan_msg_content);
		Intent data = getIntent();
		if (data != null) {
			mbundle = getIntent().getExtras();
			// Without extras there is nothing to pay, so the screen closes at once.
			if (mbundle == null) {
				showToast("抱歉,读取数据失败");
				finish();
				return;
			}

			String payType = mbundle.getString(ZHIFU_TYPE);
			mDingDanSource = mbundle.getInt(DINGDAN_SOURCE);
			String title = mbundle.getString(DINGDAN_TITLE);

			mIsJiangcai = mbundle.getBoolean("key_is_jingcai");

			mIsYichangzhisheng = mbundle.getBoolean(LOTTERY_YCZS_FLAG, false);
			misJingcai2X1 = mbundle.getBoolean(JINGCAI_TYPE_IS2X1, false);
			mIsFbDanguan = mbundle.getBoolean(JINGCAI_TYPE_FB_DANGUAN, false);
			mBackTitle = mbundle.getString(ACTION_BACK_TITLE);

			// Jingcai orders carry their own period and pass types, so the balance query is not
			// relied on for the period.
			if (mIsJiangcai) {
				// 竞彩标志
				mNeedGetPid = false;
				mGuoGuaninfo = mbundle.getString("jingcai_play_info"); // 竞彩过关方式
				mJingcaiCode = mbundle.getString("jingcai_touzhu_info");
				mCurrentPid = mbundle.getString("key_current_pid");
				mIsJiangjinyouhua = mbundle.getBoolean("isJiangjinyouhua", false);
				mHasZeroCombination = mbundle.getBoolean("haszerocombination", false);

				newCodes = mbundle.getString("touzhucode");
				matchIds = mbundle.getString("matchids");
			}

			// 初始化UI
			mTitle = (TextView) findViewById(R.id.label_center);
			mTitle.setOnClickListener(this);

			mChongzhiView = (LinearLayout) findViewById(R.id.dingdan_chongzhi);
			mConfirmBtn = (Button) findViewById(R.id.dingdan_confirm);
			mGotoChongzhiBtn = (Button) findViewById(R.id.dingdan_goto_chongzhi);
			mGotoChongzhiBtn.setOnClickListener(this);
			mChongZhiInputView = (EditText) findViewById(R.id.chongzhi_input);
			mBankNumDividerView = findViewById(R.id.chongzhi_banknum_divider);
			mRechargeDividerView = findViewById(R.id.chongzhi_input_divider);
			mChongZhiInputView.setOnFocusChangeListener(mOnFocusChangeListener);
			mBankTipView = (TextView) findViewById(R.id.chongzhi_tip);

			mClearBtn = findViewById(R.id.bind_card_input_banknum_clear);
			mClearBtn.setOnClickListener(this);

			// 快捷充值选项按钮
			mQuickChargeItem10 = (TextView) findViewById(R.id.chongzhi_quick_item10);
			mQuickChargeItem10.setOnClickListener(this);

			mQuickChargeItem50 = (TextView) findViewById(R.id.chongzhi_quick_item50);
			mQuickChargeItem50.setOnClickListener(this);

			mQuickChargeItem100 = (TextView) findViewById(R.id.chongzhi_quick_item100);
			mQuickChargeItem100.setOnClickListener(this);

			mQuickChargeItem500 = (TextView) findViewById(R.id.chongzhi_quick_item500);
			mQuickChargeItem500.setOnClickListener(this);

			mChaeView = findViewById(R.id.dingdan_chae);
			mChaeTextView = (TextView) findViewById(R.id.dingdan_user_chae);
			mNeirongView = (TextView) findViewById(R.id.dingdan_neirong);

			mHongbaoView = findViewById(R.id.dingdan_hongbao_content);
			mHongbaoValueView = (TextView) findViewById(R.id.dingdan_hongbao_value);
			mUseHongbaoBtn = (Button) findViewById(R.id.dingdan_hongbao_usebtn);
			mUseHongbaoBtn.setOnClickListener(this);
			mZhanghuZhifuView = (TextView) findViewById(R.id.dingdan_hongbao_zhanghu);

			mCardNumView = (EditText) findViewById(R.id.lianlian_bankcard);
			mCardNumView.addTextChangedListener(new BankCardNumberWatcher()); // 设置卡号输入框附加的输入监听器，主要是为了格式化输入的卡号
			mCardNumView.setOnFocusChangeListener(mOnFocusChangeListener);

			mLianlianListView = (InnerListView) findViewById(R.id.lianlian_list);
			mLianlianSubmit = (Button) findViewById(R.id.lianlian_btn);
			mLianlianSubmit.setOnClickListener(this);

			mLianlianFirstView = findViewById(R.id.lianlian_firstmain);
			mLianlianNewBtnView = findViewById(R.id.lianlian_new);
			mLianlianNewBtnView.setOnClickListener(this);

			mLianlianTipView = findViewById(R.id.chongzhi_lianlian_tip);

			mLianlianAdapter = new LianLianListAdapter(this, this);
			mLianlianListView.setAdapter(mLianlianAdapter);

			findViewById(R.id.kefu_call).setOnClickListener(this);

			// Follow-plan mode: the price comes from ZhiFuData's money text as an integer, the
			// detail button is hidden, and the balance query runs at once.
			if (!TextUtils.isEmpty(payType)
					&& payType.equals(ZHIFU_TYPE_SHENDAN)) {
				mIsJiangcai = true;
				mTotalPriceView = (TextView) findViewById(R.id.dingdan_total_price);
				mRemainMoneyView = (TextView) findViewById(R.id.dingdan_user_yue);
				mCurrentPidView = (TextView) findViewById(R.id.dingdan_type_qimsg);
				mFangan = (TextView) findViewById(R.id.dingdan_touzhu_msg);
				codeListView = (InnerListView) findViewById(R.id.dingdan_num_list);
				mConfirmBtn.setOnClickListener(this);

				mTypeNameView = (TextView) findViewById(R.id.dingdan_type_name);
				mTypeNameView.setText("神单");

				mExpandBtn = (ImageView) findViewById(R.id.dingdan_detail_btn);
				mExpandBtn.setOnClickListener(this);
				mShowDetail = false;
				mDetailMsg = (RelativeLayout) findViewById(R.id.dingdan_expand_msg);

				mIsShendan = true;
				mZhifuData = (ZhiFuData) mbundle
						.getSerializable(ZHIFU_TYPE_SHENDAN);
				mLotteryType = mbundle.getString("key_type");
				findViewById(R.id.dingdan_detail_btn).setVisibility(View.GONE);

				mBeiCount = mZhifuData.getmMulti();
				mTotalPrice = Integer.valueOf(mZhifuData.getmMoney());
				mZhifuValue = mTotalPrice;

				mTotalPriceView.setText(String.valueOf(mTotalPrice));
				getPidAndMoneyFromRemote();
			} else if (mDingDanSource == 25) {
				isPayingSavedOrder = true;
				mLotteryHid = mbundle.getString(LOTTERY_HID);
				mTotalPrice = mbundle.getInt("touzhu_total_price");
				mZhifuValue = mTotalPrice;

				mLotteryType = mbundle.getString("key_type");

				mTotalPriceView = (TextView) findViewById(R.id.dingdan_total_price);
				mTotalPriceView.setText(String.valueOf(mTotalPrice));

				mRemainMoneyView = (TextView) findViewById(R.id.dingdan_user_yue);
				mCurrentPidView = (TextView) findViewById(R.id.dingdan_type_qimsg);
				mFangan = (TextView) findViewById(R.id.dingdan_touzhu_msg);
				mTypeNameView = (TextView) findViewById(R.id.dingdan_type_name);
				mTypeNameView.setText(LotteryLookup.getTypeName(mLotteryType));
				mExpandBtn = (ImageView) findViewById(R.id.dingdan_detail_btn);
				mExpandBtn.setVisibility(View.GONE);
				mConfirmBtn.setOnClickListener(this);
				getPidAndMoneyFromRemote();
			} else if (mDingDanSource == 20 || mDingDanSource == 22) {
				mLotteryType = mbundle.getString("key_type");
				// Type 98 takes its period from the intent and hides the detail toggle.
				if (mLotteryType.equals("98")) {
					mCurrentPid = data.getStringExtra(LOTTERY_PID);
					findViewById(R.id.dingdan_detail_btn).setVisibility(View.GONE);
				}

				mQiCount = mbundle.getInt("touzhu_total_qi");
				mBeiCount = mbundle.getString("touzhu_total_bei");
				mTotalPrice = mbundle.getInt("touzhu_total_price");
				mTotalZhushu = mbundle.getInt("touzhu_total_zhu");
				mIsZhuijia = mbundle.getBoolean("touzhu_zhuijia");
				mzhongJiangStop = mbundle.getBoolean("touzhu_zhong_stop");
				mZhuihaoStartqi = mbundle.getString("key_zhuihao_startqi");

				mTotalPriceView = (TextView) findViewById(R.id.dingdan_total_price);
				mRemainMoneyView = (TextView) findViewById(R.id.dingdan_user_yue);
				mCurrentPidView = (TextView) findViewById(R.id.dingdan_type_qimsg);
				mFangan = (TextView) findViewById(R.id.dingdan_touzhu_msg);
				codeListView = (InnerListView) findViewById(R.id.dingdan_num_list);
				mConfirmBtn.setOnClickListener(this);

				mTypeNameView = (TextView) findViewById(R.id.dingdan_type_name);

				mExpandBtn = (ImageView) findViewById(R.id.dingdan_detail_btn);
				mExpandBtn.setOnClickListener(this);
				mShowDetail = false;
				mDetailMsg = (RelativeLayout) findViewById(R.id.dingdan_expand_msg);

				// An empty period is stored as an empty string; the period line is then filled
				// later by message 8.
				if (TextUtils.isEmpty(mCurrentPid)) {
					mCurrentPid = "";
				} else {
					mCurrentPidView.setText("第" + mCurrentPid + "期");
				}

				// Plan summary text. Example: 5 bets, 3 periods, multiple "2,3", no add-on and not
				// jingcai gives 5注3期2倍, then a chase-stop note because there is more than one
				// period.
				StringBuilder sb = new StringBuilder();
				// 方案详情
				if (mDingDanSource == 20) {
					// 普通方案
					mTotalPriceView.setText(String.valueOf(mTotalPrice));

					if (mIsZhuijia) { // 追加
						sb.append(mTotalZhushu + "注(追加)" + mQiCount + "期");
					} else if (mIsJiangcai) {
						sb.append(mTotalZhushu + "注");
						if (!TextUtils.isEmpty(mBeiCount)) {
							// 只显示第一个倍数
							String bei = mBeiCount.contains(",") ? mBeiCount.substring(0, mBeiCount
									.indexOf(",")) : mBeiCount;

							sb.append(bei + "倍");
						}
					} else if (!TextUtils.isEmpty(mBeiCount)) {
						// 只显示第一个倍数
						String bei = mBeiCount.contains(",") ? mBeiCount.substring(0, mBeiCount
								.indexOf(",")) : mBeiCount;

						sb.append(mTotalZhushu + "注" + mQiCount + "期" + bei
								+ "倍");
					} else {
						sb.append(mTotalZhushu + "注" + mQiCount + "期");
					}

					// The chase note appears only for chase orders of two or more periods, stating
					// whether the chase stops after a win.
					if (mQiCount > 1) {
						if (mzhongJiangStop) {
							sb.append(" (中奖后追号停止)");
						} else {
							sb.append(" (中奖后追号不停止)");
						}
					}
					mZhifuValue = mTotalPrice;

					if (mIsFbDanguan) {
						findViewById(R.id.dingdan_expand_msg).setVisibility(
								View.GONE);
						findViewById(R.id.dingdan_detail_btn).setVisibility(
								View.GONE);
					}

				} else if (mDingDanSource == 22) {
					// 合买
					mRengou = mbundle.getInt("key_create_hemai_rengouvalue");
					// Joint-purchase terms from the bundle; they are sent with the bet through the
					// hemai branches of getReqCodeByType.
					mBaodi = mbundle.getInt("key_create_hemai_baodivalue");
					mHemaiPrice = mbundle
							.getInt("key_create_hemai_totalprice");
					mTicheng = mbundle
							.getInt("key_create_hemai_ticheng");
					mGongkaiType = mbundle
							.getInt("key_create_hemai_gongkaitype");
					mXuanyan = mbundle
							.getString("key_create_hemai_xuanyan");

					// Example: total 100, subscription 20, guarantee 10, 5 bets at multiple 2
					// gives 方案总额100元,认购20元,保底10元(5注2倍); single-match football leaves out the
					// bracket.
					sb.append("方案总额" + mTotalPrice + "元," + "认购"
							+ mRengou + "元," + "保底" + mBaodi + "元");

					if (mIsZhuijia) {
						String bei = !TextUtils.isEmpty(mBeiCount) && mBeiCount.contains(",")
								? mBeiCount.substring(0, mBeiCount.indexOf(",")) : mBeiCount;
						sb.append("(" + mTotalZhushu + "注(追加)" + bei
								+ "倍)");

					} else {
						if (!mIsFbDanguan) { // 单关不显示注数
							if (TextUtils.isEmpty(mBeiCount)) {
								sb.append("(" + mTotalZhushu + "注)");
							} else {
								String bei = mBeiCount.contains(",") ? mBeiCount.substring(0, mBeiCount
										.indexOf(",")) : mBeiCount;

								sb.append("(" + mTotalZhushu + "注" + bei
										+ "倍)");
							}
						}
					}

					// A joint purchase shows and charges mHemaiPrice rather than the plan total.
					mTotalPriceView.setText(String.valueOf(mHemaiPrice));
					mZhifuValue = mHemaiPrice;
				}
				mFangan.setText(sb.toString());
				// Type 70 takes a special name in yczs or 2-choose-1 mode; all other types use the
				// name from LotteryLookup.
				if (mLotteryType.equals("70")
						&& mIsYichangzhisheng) {
					mTypeNameView.setText(R.string.yczs_name);
				} else if (mLotteryType.equals("70")
						&& misJingcai2X1) {
					mTypeNameView.setText("竞彩-2选1");
				} else {
					mTypeNameView.setText(LotteryLookup
						.getTypeName(mLotteryType));
				}

				// The code list is built from the selections stored locally for this lottery type,
				// the same records a successful bet deletes.
				DingdanCodeAdapter adapter = new DingdanCodeAdapter(this,
						LotteryRecordControl.getInstance(this).getRecordsByType(
								mLotteryType), null);
				// Jingcai orders hide the code list and show the pass type instead, unless it is
				// missing or the order is single-match football.
				if (mIsJiangcai) {
					codeListView.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(mGuoGuaninfo) && !mIsFbDanguan) {
						mNeirongView.setText("过关方式  " + mGuoGuaninfo);
					} else {
						mNeirongView.setVisibility(View.GONE);
					}
				} else {
					codeListView.setVisibility(View.VISIBLE);
					codeListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}

				getPidAndMoneyFromRemote();
			} else if (mDingDanSource == 23) {
				// 合买认购
				mIsRengouo = true;
				// Subscription mode needs no period; the hid and amount from the bundle are sent
				// directly by bindingRengou.
				mNeedGetPid = false;

				findViewById(R.id.dingdan_expand_msg).setVisibility(View.GONE);
				findViewById(R.id.dingdan_detail_btn).setVisibility(View.GONE);

				mTotalPriceView = (TextView) findViewById(R.id.dingdan_total_price);
				mRemainMoneyView = (TextView) findViewById(R.id.dingdan_user_yue);
				mCurrentPidView = (TextView) findViewById(R.id.dingdan_type_qimsg);
				mConfirmBtn.setOnClickListener(this);

				mTypeNameView = (TextView) findViewById(R.id.dingdan_type_name);

				mShowDetail = false;

				mLotteryType = mbundle.getString("key_hemai_join_gid");
				mRengouJine = mbundle.getInt("key_hemai_join_rengou");
				mRengouHid = mbundle.getString("key_hemai_join_hid");

				mTypeNameView.setText(LotteryLookup.getTypeName(mLotteryType)
						+ "-合买认购");
				mTotalPriceView.setText(String.valueOf(mRengouJine));
				mZhifuValue = mRengouJine;

				getPidAndMoneyFromRemote();
			} else {
				// 直接充值
				mZhifuValue = mbundle
						.getInt("key_hemai_join_rengou");
				// Plain recharge: a non-zero amount passed under the subscription key prefills the
				// field; the bank-card list is loaded and the order summary and pay button are
				// hidden.
				if (mZhifuValue != 0) {
					mChongZhiInputView.setText("" + mZhifuValue);
				}

				bindingLianLian(DoGetLianlianThread.RQTYPE.LIST, "", "", "",
						"");

				chongzhimingxiT = (TextView) findViewById(R.id.label_right);
				chongzhimingxiT.setText("充值明细");
				chongzhimingxiT.setVisibility(View.VISIBLE);
				chongzhimingxiT.setOnClickListener(this);

				mDingdanMsgContent.setVisibility(View.GONE);
				mConfirmBtn.setVisibility(View.GONE);
				mChongzhiView.setVisibility(View.VISIBLE);
			}

			// Header color follows whether the lottery type counts as a match type for
			// Utility.isMatchCodeSet.
			if (!TextUtils.isEmpty(mLotteryType)) {
				View topContain = findViewById(R.id.dingdan_header);
				if (Utility.isMatchCodeSet(mLotteryType)) {
					topContain.setBackgroundResource(R.color.fb_color_top_bg);
				} else {
					topContain.setBackgroundResource(R.color.sz_color_top_bg);
				}
			}

			// Initial red-packet display: 0 used, the whole amount due paid from the account.
			mHongbaoValueView.setText(String.valueOf(mHongbaoValue));
			mZhanghuZhifuView.setText(String.valueOf(mZhifuValue - mHongbaoValue));

			// 设置标题标签
			mTitle.setText(title);

			// The tab callback uses the content layouts assigned below; refreshPos is only called
			// after those assignments.
			chongzhiTitles = (LormevioSwitchTitle) findViewById(R.id.chongzhi_switchtitle);
			chongzhiTitles.setParams(Arrays.asList(new String[] { "银行卡", "支付宝", "其它" }),
					new LormevioSwitchTitle.OnClickCallback() {

				@Override
				public void onTitleClick(int pos) {
					switch (pos) {
					case 0:
						StatLogger.logEvent(DingDanActivity.this, "50", "5");
						mChongZhiInputView.setHint("至少1元,限整数");
						mChongZhiInputView.requestFocus();
						mChuxukaContent.setVisibility(View.VISIBLE);
						mZhifubaoContent.setVisibility(View.GONE);
						mOtherContent.setVisibility(View.GONE);

						checkAndShowDeleteGuide();
						break;
					case 1:
						StatLogger.logEvent(DingDanActivity.this, "50", "3");
						mChongZhiInputView.setHint("至少1元,限整数");
						mChongZhiInputView.requestFocus();
						mChuxukaContent.setVisibility(View.GONE);
						mZhifubaoContent.setVisibility(View.VISIBLE);
						mOtherContent.setVisibility(View.GONE);
						break;
					case 2:
						StatLogger.logEvent(DingDanActivity.this, "50", "2");
						mChongZhiInputView.setHint("至少1元,限整数");
						mChongZhiInputView.requestFocus();
						mChuxukaContent.setVisibility(View.GONE);
						mZhifubaoContent.setVisibility(View.GONE);
						mOtherContent.setVisibility(View.VISIBLE);
						break;

					default:
						break;
					}
				}
			});

			mChuxukaContent = (LinearLayout) findViewById(R.id.chongzhi_chuxuka);
			mZhifubaoContent = (LinearLayout) findViewById(R.id.chongzhi_zhifubao);
			mOtherContent = (LinearLayout) findViewById(R.id.shoujichongzhi_other);
			mChuxukaDianhua = findViewById(R.id.chongzhi_dianhua_chuxuka);
			mXinyongkaLiandong = findViewById(R.id.chongzhi_xinyongka_liandong);
			mZhifubaoApp = findViewById(R.id.chongzhi_zhifubao_app);
			mZhifubaoWap = findViewById(R.id.chongzhi_zhifubao_wap);
			mMobile = findViewById(R.id.shoujichongzhi_app);
			mZhifubaoBank = findViewById(R.id.chongzhi_zhifubao_bank_app);
			mChuxukaDianhua.setOnClickListener(this);
			mXinyongkaLiandong.setOnClickListener(this);
			mZhifubaoApp.setOnClickListener(this);
			mZhifubaoWap.setOnClickListener(this);
			mMobile.setOnClickListener(this);
			mZhifubaoBank.setOnClickListener(this);
			findViewById(R.id.chongzhi_bankinfo).setOnClickListener(this);

			// 输入金额监听
			mChongZhiInputView.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// More than nine characters resets the field to 999999999; that setText runs
					// this watcher again with nine digits, which parse safely within int range.
					if (s.length() > 9) {
						mChongZhiMoney = 999999999;
						mChongZhiInputView.setText("999999999");
						Toast.makeText(DingDanActivity.this, "最大输入：999999999",
								Toast.LENGTH_SHORT).show();
					} else {
						if (s.toString().equals("")) {
							mChongZhiMoney = 0;
						} else {
							mChongZhiMoney = Integer.valueOf(s.toString());
						}
					}

					// 刷新金额快捷选项
					refreshQuickItem(mChongZhiMoney);
				}
			});

			isFrom55Reg = mbundle.getBoolean("FLAG_NEW_REG_55", false);

			// Prefill order: 20 for the registration offer, otherwise the amount due, otherwise
			// 10; the cursor goes to the end, and the watcher sets mChongZhiMoney and highlights a
			// matching quick button.
			if (isFrom55Reg) {
				mChongZhiInputView.setText("20");
				mChongZhiInputView.setSelection(2);
			} else {
				if (mZhifuValue != 0) {
					String chongzhiStr = "" + mZhifuValue;
					mChongZhiInputView.setText(chongzhiStr);

					int length = chongzhiStr.length();
					mChongZhiInputView.setSelection(length);
				} else {
					mChongZhiInputView.setText("10");
					mChongZhiInputView.setSelection(2);
				}
			}

			// Actions for DingDanReceiver; the bind-success action goes to RefreshBindReceiver.
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION);

			filter.addAction(REFRESH_YUE_ACTION);
			filter.addAction(REFRESH_LIANLIST_ACTION);

			filter.addAction(GOTOLIANLIAN_ACTION);
			filter.addAction(GOTOLIANDONG_ACTION);
			filter.addAction(GOTODIANHUA_ACTION);

			registerAppReceiver(mBroadcastReceiver, filter);

			IntentFilter filter2 = new IntentFilter();
			filter2.addAction("com.lormevio.action.BIND_IDSUCCESS_ACTION");
			registerAppReceiver(mRefreshReceiver, filter2);

			// While LotteryTips.resultPending is set the 支付宝 tab is selected; otherwise the
			// bank-card tab is selected and its panel is shown directly.
			if (LotteryTips.resultPending) {
				chongzhiTitles.refreshPos(1);
			} else {
				chongzhiTitles.refreshPos(0);
				mChuxukaContent.setVisibility(View.VISIBLE);
				mZhifubaoContent.setVisibility(View.GONE);
				mOtherContent.setVisibility(View.GONE);
			}

			// Runs last so the level-based labels replace the title set above.
			updateUIByUserLevel();
		} else {
			showToast("抱歉,读取数据失败");
			finish();
			return;
		}
	}

	/**
	 * From Android 13 the NOT_EXPORTED flag is passed, so the receiver only gets broadcasts from
	 * this app; older versions register without it.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Returning from the liandong card channel reloads the balance for order modes, so a
		// finished recharge shows up without user action.
		if (mIsXinyongkaChongzhi
				&& (mDingDanSource == 20
						|| mDingDanSource == 22 || mDingDanSource == 23)) {
			getPidAndMoneyFromRemote();
		}

		judgeZFBLogin();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Dismisses dialogs and unregisters both receivers inside one try, so an early finish in
	 * onCreate, where the receivers were never registered, only logs the exception.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing() ){
				mProgressDialog.dismiss();
			}
			if (warn55RegDialog != null && warn55RegDialog.isShowing()) {
				warn55RegDialog.dismiss();
			}
			mProgressDialog = null;
			if (mBroadcastReceiver != null) {
				unregisterReceiver(mBroadcastReceiver);
			}
			
			if(mRefreshReceiver != null) {
				unregisterReceiver(mRefreshReceiver);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * 根据用户等级更新支付按钮和标题
	 */
	private void updateUIByUserLevel() {
		// Users at level 1 or above see appointment wording on the button and the title; others
		// see 支付.
		if (AppConfig.getInstance(this).getUserLevel() >= 1) {
			mConfirmBtn.setText(R.string.confirmappointment);
			mTitle.setText(R.string.appointment);
		} else {
			mConfirmBtn.setText("支  付");
		}
	}

	/**
	 * Acts only when the offered version is newer than the installed one; type 1 is a forced
	 * upgrade whose dialog cannot be cancelled and has no cancel button, and any other type offers
	 * an optional upgrade.
	 */
	private void dealUpgrade(final UpgradeInfo upgradeInfo) {
		if (upgradeInfo != null
				&& upgradeInfo.getVersion() > Utility.getVersionCode(this)) {
			if (!TextUtils.isEmpty(upgradeInfo.getType())
					&& upgradeInfo.getType().equals("1")) {
				// 强制升级
				final Dialog confirmDialog = new Dialog(this,
						R.style.dialog);
				confirmDialog.setCancelable(false);
				confirmDialog.setContentView(R.layout.dialog_with_two_button);
				TextView tvDesc = (TextView) confirmDialog
						.findViewById(R.id.two_btn_desc);
				tvDesc.setText(upgradeInfo.getContent());

				TextView tvTitle = (TextView) confirmDialog
						.findViewById(R.id.two_btn_title);
				tvTitle.setText("应用升级提醒");

				confirmDialog.findViewById(R.id.cancle_btn).setVisibility(
						View.GONE);
				confirmDialog.findViewById(R.id.button_devide_line).setVisibility(
						View.GONE);

				confirmDialog.findViewById(R.id.confirm_btn)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The forced path opens the download and finishes this screen, so
								// the order cannot be paid without upgrading.
								forceUpdate(upgradeInfo.getUrl(), true);

								if (confirmDialog.isShowing()) {
									confirmDialog.dismiss();
								}
							}
						});
				confirmDialog.show();
			} else {
				// 普通升级
				final Dialog dialog = new Dialog(this, R.style.dialog);
				// The optional dialog still cannot be cancelled by the back key; the user must
				// choose cancel or confirm, and neither continues the payment.
				dialog.setCancelable(false);
				dialog.setContentView(R.layout.dialog_with_two_button);
				TextView tvDesc = (TextView) dialog
						.findViewById(R.id.two_btn_desc);
				tvDesc.setText(upgradeInfo.getContent());
				TextView tvTitle = (TextView) dialog
						.findViewById(R.id.two_btn_title);
				tvTitle.setText("应用升级提醒");
				dialog.findViewById(R.id.cancle_btn).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
							}
						});
				dialog.findViewById(R.id.confirm_btn).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
								forceUpdate(upgradeInfo.getUrl(), false);
							}
						});
				dialog.show();
			}
		}
	}

	/**
	 * Opens the download address in another app as a new task; when no activity can handle it a
	 * toast is shown and the screen stays open.
	 */
	private void forceUpdate(String downloadUrl, boolean finishActivity) {
		try {
			Uri uri = Uri.parse(downloadUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			if (finishActivity) {
				finish();
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getString(R.string.no_activity_found_download),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reacts to the actions registered in onCreate; the closing action finishes this screen, the
	 * refresh action reloads balance and cards, and the three goto actions start their recharge
	 * channels.
	 */
	class DingDanReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction().equals(ACTION)) {
				finish();
			} else if (intent != null
					&& intent.getAction().equals(REFRESH_YUE_ACTION)) {
				refreshYue();
				FragmentUserCenter.needRefresh = true;
				bindingLianLian(DoGetLianlianThread.RQTYPE.LIST, "", "", "", "");
			} else if (intent != null
					&& intent.getAction().equals(GOTOLIANLIAN_ACTION)) {
				gotoLianlian();
			} else if (intent != null
					&& intent.getAction().equals(GOTOLIANDONG_ACTION)) {
				gotoLiandong();
			} else if (intent != null
					&& intent.getAction().equals(GOTODIANHUA_ACTION)) {
				gotoDianhua();
			}
		}

	}

	/**
	 * Only order modes 20, 22 and 23 have a balance to reload; the other modes ignore the refresh.
	 */
	private void refreshYue() {
		if (mDingDanSource == 20
				|| mDingDanSource == 22) {
			getPidAndMoneyFromRemote();
		} else if (mDingDanSource == 23) {
			getPidAndMoneyFromRemote();
		}
	}

	private void judgeZFBLogin() {
		if (Utility.isZfbLogin(this)) {
		}
	}

	/**
	 * 请求远程获取当前奖期和用户金额信息
	 */
	private void getPidAndMoneyFromRemote() {

		// Returns while a query is still running; otherwise a new query is built with the current
		// amounts.
		if (mDoGetZfparamThread != null && mDoGetZfparamThread.isRunning()) {
			return;
		}
		if (mDoGetZfparamThread != null && mDoGetZfparamThread.isRunning()) {
			mDoGetZfparamThread.onFinished();
		}

		mDoGetZfparamThread = null;
		String queryZffUrl = AppConfig.getInstance(this).getPrepare4PayUrl();

		// Sends the amount due minus the guarantee. Example: joint-purchase price 120 with
		// guarantee 20 sends 100; the reply feeds messages 7, 8 and 64.
		mDoGetZfparamThread = new MoneyQueryRequest(this, mHandler, queryZffUrl,
				String.valueOf(mZhifuValue - mBaodi), mLotteryType);

		mDoGetZfparamThread.execute();
	}

	/**
	 * Routes each clickable view; the recharge buttons all read mChongZhiMoney, so the amount
	 * typed last applies.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.label_center: {
			// With the registration offer active, the title asks before leaving; otherwise it
			// closes the screen.
			if (isFrom55Reg) {
				wran55Reg();
			} else {
				finish();
			}
			StatLogger.logEvent(this, "50", "0");
			break;
		}
		case R.id.lianlian_new: {
			Intent intent = new Intent(this, LianLianChargeActivity.class);
			intent.putExtra("CHARGE_MONEY", mChongZhiMoney);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
			break;
		case R.id.dingdan_detail_btn: {
			StatLogger.logEvent(this, "50", "1");
			// Toggles the detail area and swaps the arrow image to match.
			mShowDetail = (mShowDetail ? false : true);
			if (mShowDetail) {
				mExpandBtn.setImageResource(R.drawable.expand_open);
				mDetailMsg.setVisibility(View.VISIBLE);
			} else {
				mExpandBtn.setImageResource(R.drawable.expand_normal);
				mDetailMsg.setVisibility(View.GONE);
			}
			break;
		}

		case R.id.dingdan_hongbao_usebtn:
			StatLogger.logEvent(this, "50", "14");
			useHongbao(view.getRootView());
			break;

		// Paying needs binding info first; it continues to the upgrade check when bankcity is 0 or
		// the id card is 1, and otherwise asks the user to bind an id card.
		case R.id.dingdan_confirm:
			if (mBindInfo == null) {
				showToast("请稍等,还未获取到信息");
				return;
			} else if ("0".equals(mBindInfo.getBankcity()) || "1".equals(mBindInfo.getIdcard())) {
				checkUpgradeInfo();
			} else {
				showDialog("请先绑定身份证再进行操作");
				return;
			}
			break;
		// Opens the recharge panel in place of the pay buttons, reloads the card list and prefills
		// the shortfall when there is one.
		case R.id.dingdan_goto_chongzhi:
			if (mProgressDialog != null) {
				mProgressDialog.show();
			}

			bindingLianLian(DoGetLianlianThread.RQTYPE.LIST, "", "", "", "");
			StatLogger.logEvent(this, "50", "13");

			mDisplayChongzhiContent = true;
			mConfirmBtn.setVisibility(View.GONE);
			mGotoChongzhiBtn.setVisibility(View.GONE);
			mChongzhiView.setVisibility(View.VISIBLE);

			if (mChaeValue > 0) {
				mChongZhiInputView.setText(String.valueOf(mChaeValue));
				mChongZhiInputView.setSelection(("" + mChaeValue).length());
			}
			break;
		case R.id.kefu_call:
			StatLogger.logEvent(this, "50", "12");
			Utility.callPhone(this);
			break;
		// 快捷充值选项监听
		case R.id.chongzhi_quick_item10:
			// Quick amounts write the field and move the cursor to its end; the watcher then
			// updates mChongZhiMoney and the highlight.
			mChongZhiInputView.setText("10");
			mChongZhiInputView.setSelection(2);
			break;
		case R.id.chongzhi_quick_item50:
			mChongZhiInputView.setText("50");
			mChongZhiInputView.setSelection(2);
			break;
		case R.id.chongzhi_quick_item100:
			mChongZhiInputView.setText("100");
			mChongZhiInputView.setSelection(3);
			break;
		case R.id.chongzhi_quick_item500:
			mChongZhiInputView.setText("500");
			mChongZhiInputView.setSelection(3);
			break;

		case R.id.bind_card_input_banknum_clear:
			mCardNumView.setText("");
			break;

		case R.id.lianlian_btn:
			gotoLianlian();
			break;
		// Both Alipay buttons clear the card-channel flag and need at least 1 yuan; a true return
		// from checkMinimumOrWarn stops here.
		case R.id.chongzhi_zhifubao_app:
		case R.id.chongzhi_zhifubao_bank_app: { // 支付宝充值
			StatLogger.logEvent(this, "50", "6");
			mIsXinyongkaChongzhi = false;
			if (Utility.checkMinimumOrWarn(this, mChongZhiMoney,
					MIN_RECHARGE_VLALUE)) {
				break;
			}
			// The bank-app button uses channel argument 7 and silently ignores a press while a
			// recharge is running.
			if (R.id.chongzhi_zhifubao_bank_app == view.getId()) {
				if (mDoChongzhiThread != null && mDoChongzhiThread.isRunning()) {
					break;
				}

				if (mDoChongzhiThread != null) {
					mDoChongzhiThread.onFinished();
					mDoChongzhiThread = null;
				}

				hasCancleProgress = false;
				mDoChongzhiThread = new RechargeRequest(this, mHandler, null,
						7, mChongZhiMoney, null);
				mDoChongzhiThread.execute();
			} else {
				// The app button re-shows the progress dialog if a recharge is already running,
				// otherwise it starts one with channel argument 1.
				if (mDoChongzhiThread != null && mDoChongzhiThread.isRunning()) {
					mProgressDialog.show();
					break;
				}

				if (mDoChongzhiThread != null) {
					mDoChongzhiThread.onFinished();
					mDoChongzhiThread = null;
				}

				hasCancleProgress = false;
				mDoChongzhiThread = new RechargeRequest(this, mHandler, null,
						1, mChongZhiMoney, null);
				mDoChongzhiThread.execute();
			}

			mProgressDialog.show();
		}
			break;
		// Web Alipay uses channel argument 0; a press while a request runs does nothing, and the
		// reply arrives as message 14.
		case R.id.chongzhi_zhifubao_wap:
			StatLogger.logEvent(this, "50", "7");

			mIsXinyongkaChongzhi = false;
			if (Utility.checkMinimumOrWarn(this, mChongZhiMoney,
					MIN_RECHARGE_VLALUE)) {
				return;
			}

			if (mDoChongzhiThread == null || !mDoChongzhiThread.isRunning()) {
				if (mDoChongzhiThread != null) {
					mDoChongzhiThread.onFinished();
					mDoChongzhiThread = null;
				}

				mDoChongzhiThread = new RechargeRequest(this, mHandler, null,
						0, mChongZhiMoney, null);
				mDoChongzhiThread.execute();
				mProgressDialog.show();
			}

			break;

		case R.id.shoujichongzhi_app: {
			Intent intent = new Intent(this, MobileChongZhiKaActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		}
		case R.id.chongzhi_dianhua_chuxuka: {
			gotoDianhua();
		}
			break;
		case R.id.chongzhi_xinyongka_liandong: {
			gotoLiandong();
		}
			break;

		// Opens the recharge history page; its static flag, sort and position are set before the
		// intent starts.
		case R.id.label_right: {
			StatLogger.logEvent(this, "50", "16");
			Intent i3 = new Intent(this, AccountDetailActivity.class);
			AccountDetailActivity.setmFlag(14);
			AccountDetailActivity.setmSort(AccountAdapter.SORT_WAY_CZ.chongzhixq);
			AccountDetailActivity.setmPos(1);
			i3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i3.putExtra("default_type", "充值");
			startActivity(i3);
			break;
		}
		case R.id.chongzhi_bankinfo: {
			StatLogger.logEvent(this, "50", "15");
			Intent intent2 = new Intent(this, WebActivity.class);
			intent2.putExtra("WEBPAGE_TITLE", "充值说明");
			intent2.putExtra(DINGDAN_CHONGZHI_WAP_URL,
					"http://www.lottery-help.example/mbhtml/huodong/instration/xecx.html");
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent2);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Asks the server whether this version may pay; the reply is message 140, which goes on to
	 * doPayAction only for type 0.
	 */
	private void checkUpgradeInfo() {
		String upgradeUrl = AppConfig.getInstance(this).getCkVersionUrl();
		HashMap<String, String> upgradeInfo = new HashMap<String, String>();
		upgradeInfo.put("qtype", "1");
		upgradeInfo.put("type", "1");
		upgradeInfo.put("aversion", "" + Utility.getVersionCode(this));

		AppUpdateTask appUpdateTask = new AppUpdateTask(this, mHandler,
				upgradeUrl, upgradeInfo);

		RequestExecutor.getInstance().submit(appUpdateTask);
		showLoadingProgress();
	}

	/**
	 * Picks the pay request for the mode: follow plan, saved order, subscription or a regular bet;
	 * a regular bet that needs a period and has none fails and closes the screen.
	 */
	private void doPayAction() {
		if (mIsShendan) {
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			HongbaoItem userHb = null;
			// A selected red packet, when any, is written into the follow data before sending.
			if (mHongbaoAdapter != null && mHongbaoAdapter.getSelectedItem() >= 0) {
				userHb = mHongbaoList.get(mHongbaoAdapter.getSelectedItem());
			}
			if (userHb != null && mZhifuData != null) {
				mZhifuData.setmRedpacketMoney(userHb.getMoney());
				mZhifuData.setmCupacketid(userHb.getCupacketId());
			}

			doFollowShendan();
		} else if (isPayingSavedOrder) {
			// Saved orders skip the period check; the server already holds the order.
			doPaySavedOrder();
		} else if (TextUtils.isEmpty(mCurrentPid) && !mIsRengouo && mNeedGetPid) {
			// 如果当前期为空,表示当前期未获取到,提示并要求再返回上一个界面
			touzhuFailedDialog("支付失败", "未获取到当前期");
			StatLogger.logEvent(this, "51", "0");
			return;
		} else {
			// Set before sending so the user cannot cancel the dialog while the order is in
			// flight.
			mProgressDialog.setCancelable(false);
			if (mDingDanSource == 23) { // 合买认购
				bindingRengou();
			} else {
				// An unsupported lottery type produces an empty request, and then no bet is sent;
				// the request string is built again inside bindingTouzhu.
				if (TextUtils.isEmpty(getReqCodeByType(mLotteryType))) {
					return;
				}

				bindingTouzhu();
			}

			mProgressDialog.show();
		}
	}
	
	/**
	 * Pays an existing order by gid and hid; without a network or while a payment is running
	 * nothing is sent.
	 */
	private void doPaySavedOrder() {
		if (!Utility.isNetworkAvailable(DingDanActivity.this)) {
			showToast("无网络连接");
			return;
		}

		if (mPaySavedOrderThread != null && mPaySavedOrderThread.isRunning()) {
			return;
		}

		HongbaoItem userHb = null;
		if (mHongbaoAdapter != null && mHongbaoAdapter.getSelectedItem() >= 0) {
			userHb = mHongbaoList.get(mHongbaoAdapter.getSelectedItem());
		}
		String cupacketId = null;
		String redMonney = null;
		if (userHb != null) {
			cupacketId = userHb.getCupacketId();
			redMonney = userHb.getMoney();
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gid", mLotteryType);
		params.put("hid", mLotteryHid);

		// The red packet is sent only when both its id and money are known, as a pair.
		if (cupacketId != null && redMonney != null) {
			params.put("cupacketid", cupacketId);
			params.put("redpacket_money", redMonney);
		}

		String url = AppConfig.getInstance(this).getDomain() + "/trade/ppay.go";
		mPaySavedOrderThread = new PaySavedOrderThread(this, mHandler,
				url, params);
		mPaySavedOrderThread.execute();

		// onDestroy sets the dialog to null, so it is rebuilt here if needed.
		if (mProgressDialog == null) {
			mProgressDialog = Utility.createProgressDialog(this);
		}
		mProgressDialog.show();
	}

	/**
	 * Card-channel recharge: needs at least 11 yuan and at most 999999999, then fetches binding
	 * info; dealBindingInfo continues with the fee dialog.
	 */
	private void gotoLiandong() {
		StatLogger.logEvent(this, "50", "8");

		mIsXinyongkaChongzhi = true;
		if (Utility.checkMinimumOrWarn(this, mChongZhiMoney,
				MIN_SPECIAL_VLAUE)) {
			return;
		}

		if (mChongZhiMoney > XINYONGKA_LD_MAX) {
			// 信用卡联动最大是 <= 999999999
			TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("单笔最大999999999元");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.create().show();

		} else {
			mProgressDialog.show();
			getBindingInfo(ChongzhiBindType.bind_liandong);
		}
	}

	/**
	 * Needs a card number and at least 1 yuan; the binding check then leads through
	 * dealBindingInfo to a card-type request for the typed number.
	 */
	private void gotoLianlian() {
		if (TextUtils.isEmpty(mCardNumView.getEditableText().toString())) {
			commonDialogOneBtn("提示", "银行卡号不能为空", "确定", false);
			return;
		}

		if (Utility.checkMinimumOrWarn(this, mChongZhiMoney, MIN_RECHARGE_VLALUE)) {
			return;
		}

		getBindingInfo(ChongzhiBindType.bind_lianlian);

		mProgressDialog.show();
	}

	/**
	 * Phone recharge accepts 21 to 1000 yuan; outside that range a notice explains the limit,
	 * inside it the binding check decides whether the bank is supported.
	 */
	private void gotoDianhua() {
		StatLogger.logEvent(this, "50", "11");
		if (mChongZhiMoney < MIN_DIANHUA_VLALUE) {
			TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("电话充值单笔最小" + MIN_DIANHUA_VLALUE + "元");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.create().show();
		} else if (mChongZhiMoney > CHUXUKA_DIANHUA_MAX) {
            // 电话充值单笔最大 1000
            TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("电话充值单笔最大" + CHUXUKA_DIANHUA_MAX + "元");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

            builder.create().show();
        } else {
			getBindingInfo(ChongzhiBindType.bind_dianhua);
			mProgressDialog.show();
		}
	}

	/**
	 * 根据方案类型 获取构造不同下注字符串的参数
	 * @param type 彩种
	 * @return 下注字符串,不支持的彩种返回空串
	 */
	String getReqCodeByType(final String type) {
		// A selected red packet is attached to every builder call; without one userHb stays null.
		HongbaoItem userHb = null;
		if (mHongbaoAdapter != null && mHongbaoAdapter.getSelectedItem() >= 0) {
			userHb = mHongbaoList.get(mHongbaoAdapter.getSelectedItem());
		}

		if (mIsJiangcai) {
			// Jingcai codes replace each = with _, or with ^^ for single-match football; for
			// example a=1 becomes a_1 or a^^1.
			String jcCode = mJingcaiCode.replaceAll("=", "_");
			if (mIsFbDanguan) {
				jcCode = mJingcaiCode.replaceAll("=", "^^");
			}

			// The optional money range from the launching intent is passed to every jingcai
			// builder.
			String moneyRangeStr = getIntent().getStringExtra(
					"TOUZHU_MONEY_RANGE");
			// Source 20 sends a personal bet with zeroed joint-purchase fields; any other source
			// sends the joint-purchase terms.
			if (mDingDanSource == 20) {
				if (mIsFbDanguan) {
					return OrderRequestBuilder.buildJingcaiDanguanCode(this,
							mLotteryType, mCurrentPid, mBeiCount, jcCode,
							matchIds, newCodes, mTotalPrice, false, "", "", 0,
							0, 0, 0, 0, userHb, mTotalZhushu, moneyRangeStr);
				} else if (mIsJiangjinyouhua) {
					return OrderRequestBuilder.buildJingcaiYouhuaCode(this,
							mLotteryType, mCurrentPid, mBeiCount, jcCode,
							matchIds, newCodes, mTotalPrice, false, "", "", 0,
							0, 0, 0, 0, userHb, misJingcai2X1, moneyRangeStr);
				} else if (mIsYichangzhisheng) {
					return OrderRequestBuilder
							.buildYczsCode(this, mBeiCount, jcCode, mTotalPrice,
									false, "", mTotalPrice, 0, 0, 0, userHb,
									moneyRangeStr);
				} else {
					return OrderRequestBuilder.buildJingcaiCode(this,
							mLotteryType, mCurrentPid, mBeiCount, jcCode,
							mTotalPrice, false, "", "", 0, 0, 0, 0, 0, userHb,
							misJingcai2X1, moneyRangeStr);
				}
			} else {
				// 合买
				if (mIsFbDanguan) {
					return OrderRequestBuilder.buildJingcaiDanguanCode(this,
							mLotteryType, mCurrentPid, mBeiCount, jcCode,
							matchIds, newCodes, mTotalPrice, true, "", mXuanyan,
							mTotalPrice, mRengou, mBaodi, mGongkaiType, mTicheng,
							userHb, mTotalZhushu, moneyRangeStr);
				} else if (mIsJiangjinyouhua) {
					return OrderRequestBuilder.buildJingcaiYouhuaCode(this,
							mLotteryType, mCurrentPid, mBeiCount, jcCode,
							matchIds, newCodes, mTotalPrice, true, "", mXuanyan,
							mTotalPrice, mRengou, mBaodi, mGongkaiType, mTicheng,
							userHb, misJingcai2X1, moneyRangeStr);
				} else if (mIsYichangzhisheng) {
					return OrderRequestBuilder
							.buildYczsCode(this, mBeiCount, jcCode, mTotalPrice,
									true, mXuanyan, mRengou, mBaodi, mGongkaiType,
									mTicheng, userHb, moneyRangeStr);
				} else {
					return OrderRequestBuilder.buildJingcaiCode(this,
							mLotteryType, mCurrentPid, mBeiCount, jcCode,
							mTotalPrice, true, "", mXuanyan, mTotalPrice,
							mRengou, mBaodi, mGongkaiType, mTicheng, userHb,
							misJingcai2X1, moneyRangeStr);
				}
			}
		} else {
			// Non-jingcai types pick a builder by lottery type code; some builders have separate
			// personal and joint-purchase calls.
			if (type.equals("01")) {
				if (mDingDanSource == 20) {
					return OrderRequestBuilder.buildCode01(this,
							mlotteryRecordControl, mCurrentPid, mQiCount,
							mzhongJiangStop, mBeiCount, mTotalPrice, false, "",
							"", 0, 0, 0, 0, 0, userHb);
				} else if (mDingDanSource == 22) {
					return OrderRequestBuilder.buildCode01(this,
							mlotteryRecordControl, mCurrentPid, mQiCount,
							mzhongJiangStop, mBeiCount, mTotalPrice, true, "",
							mXuanyan, mTotalPrice, mRengou, mBaodi,
							mGongkaiType, mTicheng, userHb);
				}
			} else if (type.equals("50")) {
				// 支持追加
				if (mDingDanSource == 20) {
					return OrderRequestBuilder.buildCode50(this,
							mlotteryRecordControl, mCurrentPid, mQiCount,
							mzhongJiangStop, mBeiCount, mTotalPrice, false, "",
							"", 0, 0, 0, 0, 0, Boolean.valueOf(mIsZhuijia),
							userHb);
				} else {
					return OrderRequestBuilder.buildCode50(this,
							mlotteryRecordControl, mCurrentPid, mQiCount,
							mzhongJiangStop, mBeiCount, mTotalPrice, true, "",
							mXuanyan, mTotalPrice, mRengou, mBaodi,
							mGongkaiType, mTicheng, Boolean.valueOf(mIsZhuijia),
							userHb);
				}
			} else if (type.equals("54")
					|| type.equals("56")
					|| type.equals("57")) {
				// These types use one builder with no joint-purchase fields, whatever the source.
				return OrderRequestBuilder.buildCode54To57(this,
						mLotteryType, mlotteryRecordControl, mCurrentPid,
						mQiCount, mzhongJiangStop, mBeiCount, mTotalPrice,
						userHb);
			} else if (type.equals("20")
					|| type.equals("04")) {
				return OrderRequestBuilder.buildCode20Or04(this,
						mLotteryType, mlotteryRecordControl, mCurrentPid,
						mQiCount, mzhongJiangStop, mBeiCount, mTotalPrice,
						userHb);
			} else if (type.equals("08")
					|| type.equals("06")
					|| type.equals("09")) {
				return OrderRequestBuilder.buildCode06To09(this,
						mLotteryType, mlotteryRecordControl, mCurrentPid,
						mQiCount, mzhongJiangStop, mBeiCount, mTotalPrice,
						userHb, type);
			} else if (type.equals("52")) {
				if (mDingDanSource == 20) {
					return OrderRequestBuilder.buildCode52(this,
							mlotteryRecordControl, mCurrentPid, mQiCount,
							mzhongJiangStop, mBeiCount, mTotalPrice, false, "",
							"", 0, 0, 0, 0, 0, userHb);
				} else {
					return OrderRequestBuilder.buildCode52(this,
							mlotteryRecordControl, mCurrentPid, mQiCount,
							mzhongJiangStop, mBeiCount, mTotalPrice, true, "",
							mXuanyan, mTotalPrice, mRengou, mBaodi,
							mGongkaiType, mTicheng, userHb);
				}
			} else if (type.equals("51")) {
				if (mDingDanSource == 20) {
					return OrderRequestBuilder.buildCode51(this,
							mlotteryRecordControl, mCurrentPid, mQiCount,
							mzhongJiangStop, mBeiCount, mTotalPrice, false, "",
							"", 0, 0, 0, 0, 0, userHb);
				} else {
					return OrderRequestBuilder.buildCode51(this,
							mlotteryRecordControl, mCurrentPid, mQiCount,
							mzhongJiangStop, mBeiCount, mTotalPrice, true, "",
							mXuanyan, mTotalPrice, mRengou, mBaodi,
							mGongkaiType, mTicheng, userHb);
				}
			} else if (type.equals("07")) {
				if (mDingDanSource == 20) {
					return OrderRequestBuilder.buildCode07(this,
							mlotteryRecordControl, mCurrentPid, mQiCount,
							mzhongJiangStop, mBeiCount, mTotalPrice, false, "",
							"", 0, 0, 0, 0, 0, userHb);
				} else {
					return OrderRequestBuilder.buildCode07(this,
							mlotteryRecordControl, mCurrentPid, mQiCount,
							mzhongJiangStop, mBeiCount, mTotalPrice, true, "",
							mXuanyan, mTotalPrice, mRengou, mBaodi,
							mGongkaiType, mTicheng, userHb);
				}
			} else if (type.equals("03")
					|| type.equals("53")) {
				if (mDingDanSource == 20) {
					return OrderRequestBuilder.buildCode03Or53(this,
							mlotteryRecordControl, mLotteryType, mCurrentPid,
							mQiCount, mzhongJiangStop, mBeiCount, mTotalPrice,
							false, "", "", 0, 0, 0, 0, 0, userHb);
				} else {
					return OrderRequestBuilder.buildCode03Or53(this,
							mlotteryRecordControl, mLotteryType, mCurrentPid,
							mQiCount, mzhongJiangStop, mBeiCount, mTotalPrice,
							true, "", mXuanyan, mTotalPrice, mRengou, mBaodi,
							mGongkaiType, mTicheng, userHb);
				}
			} else if (type.equals("58")) {
				return OrderRequestBuilder.buildCode58(this,
						mLotteryType, mlotteryRecordControl, mCurrentPid, mQiCount,
						mzhongJiangStop, mBeiCount, mTotalPrice, userHb);
			}
		}

		// Reached for types no builder covers, and for type 01 when the source is neither 20 nor
		// 22.
		return "";
	}

	/**
	 * Handles the two external payment screens: 801 for the web Alipay page and 10000 for
	 * UmpayActivity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 801:
			// 支付宝网页充值返回
			switch (resultCode) {
			// Web page result 10 counts as paid: order modes reload the balance, other modes
			// close.
			case 10:
				FragmentUserCenter.needRefresh = true;
				if (mDingDanSource != 20 && mDingDanSource != 22 && mDingDanSource != 23) {
					finish();
					return;
				}
				getPidAndMoneyFromRemote();
				return;
			// Result 12 shows the failure dialog with an empty message.
			case 12:
				zhibubaoAppFailed("");
				return;
			default:
				return;
			}
		case 10000:
			// 联动优势支付返回
			if (resultCode == 88888) {
				// UmpayActivity's code decides: 1001 shows its message, 1002 asks the user to
				// check identity details, 0000 refreshes or closes like a web payment; other codes
				// do nothing.
				String result = data.getStringExtra("umpResultCode");
				String resultMsg = data.getStringExtra("umpResultMessage");
				if ("1001".equals(result)) {
					zhibubaoAppFailed(resultMsg);
				} else if ("1002".equals(result)) {
					zhibubaoAppFailed("您的真实信息有误,请联系客服核实!");
				} else if ("0000".equals(result)) {
					FragmentUserCenter.needRefresh = true;
					if (mDingDanSource != 20 && mDingDanSource != 22 && mDingDanSource != 23) {
						finish();
					} else {
						getPidAndMoneyFromRemote();
					}
				}
			}
			break;
		default:
			break;
		}
	}

    /**
     * One-button result dialog that leaves the screen open.
     */
    private void zhibubaoAppFailed(String msg) {
        TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
        builder.setTitle("充值结果");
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
     * Order modes reload the balance so the user can go on paying; plain recharge shows a dialog
     * whose button finishes the screen, using mBackTitle as the message when one was passed.
     */
    private void chongzhiSuccess() {
        FragmentUserCenter.needRefresh = true;
        if (mDingDanSource == 20
                || mDingDanSource == 22 || mDingDanSource == 23) {
            getPidAndMoneyFromRemote();
        } else {
            TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
            builder.setTitle("充值成功");
            if (!TextUtils.isEmpty(mBackTitle)) {
                builder.setMessage(mBackTitle);
            } else {
                builder.setMessage("返回个人中心");
            }
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });

            builder.create().show();
        }
    }
	
	/**
	 * Dialog whose button also finishes the screen, returning the user to the page that built the
	 * order.
	 */
	private void touzhuFailedDialog(String title, String msg) {
		TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.create().show();
	}

    /**
     * Sends the bet; returns while a previous bet is still running, so a double tap cannot send
     * the same order twice.
     */
    private void bindingTouzhu() {
        if (mTouzhuThread != null && mTouzhuThread.isRunning()) {
            return;
        }
        if (mTouzhuThread != null && mTouzhuThread.isRunning()) {
            mTouzhuThread.onFinished();
            mTouzhuThread = null;
        }

		// Chases of two or more periods are flagged to the request.
		boolean isGouMaiMultiQi = mQiCount > 1 ? true : false;

        mTouzhuThread = new HttpRequestTask2(this, mHandler, null,
                getReqCodeByType(mLotteryType), isGouMaiMultiQi,
                mIsJiangjinyouhua, mIsFbDanguan);
        mTouzhuThread.setHasZeroCombination(mHasZeroCombination);
        mTouzhuThread.execute();
	}

	/**
	 * Sends the joint-purchase subscription with the subscribed amount and hid; the red packet is
	 * added only when one is selected.
	 */
	private void bindingRengou() {
		if (mDoRengouThread != null && mDoRengouThread.isRunning()) {
			return;
		}

		if (mDoRengouThread != null && mDoRengouThread.isRunning()) {
			mDoRengouThread.onFinished();
			mDoRengouThread = null;
		}

		HongbaoItem userHb = null;
		if (mHongbaoAdapter != null && mHongbaoAdapter.getSelectedItem() >= 0) {
			userHb = mHongbaoList.get(mHongbaoAdapter.getSelectedItem());
		}
		String cupacketId = null;
		String redMonney = null;
		if (userHb != null) {
			cupacketId = userHb.getCupacketId();
			redMonney = userHb.getMoney();
		}

		mDoRengouThread = new RengouThread(this, mHandler,
				AppConfig.getInstance(this).getPjoinUrl(), mLotteryType, mRengouHid,
				String.valueOf(mRengouJine), cupacketId, redMonney);

		mDoRengouThread.execute();
	}

	/**
	 * Builds a GET address: the amount is appended directly to the configured base, then hid, gid,
	 * the optional red-packet pair and the source code.
	 */
	private String getRengouUrl() {
		StringBuilder rengouUrl = new StringBuilder();
		rengouUrl.append(AppConfig.getInstance(this).getPjoinWithBnumUrl());
		rengouUrl.append(String.valueOf(mRengouJine));
		rengouUrl.append("&hid=" + mRengouHid);
		rengouUrl.append("&gid=" + mLotteryType);

		HongbaoItem userHb = null;
		if (mHongbaoAdapter != null && mHongbaoAdapter.getSelectedItem() >= 0) {
			userHb = mHongbaoList.get(mHongbaoAdapter.getSelectedItem());
		}

		if (userHb != null) {
			rengouUrl.append("&cupacketid=");
			rengouUrl.append(userHb.getCupacketId());
			rengouUrl.append("&redpacket_money=");
			rengouUrl.append(userHb.getMoney());
		}

		rengouUrl.append("&source=" + AppConfig.getInstance(this).getSourceCode());

		return rengouUrl.toString();
	}

	/**
	 * Formats the card number as groups of four digits separated by spaces, keeping the cursor
	 * after the digit the user typed.
	 */
	class BankCardNumberWatcher implements TextWatcher{
		private char[] buffer;
		int lastLen = 0;
		int curLen = 0;
		
		boolean needFormat = false;
		/**
		 * 光标偏移
		 */
		int cursorMove = 0;
		
		private StringBuffer nums = new StringBuffer();

		int oldSpace = 0;

		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count) {

			// Format only when the length changed, is above 3 and no format is pending; the
			// setText below re-enters this watcher while needFormat is still true, so the nested
			// pass clears it and skips formatting.
			curLen = s.length();
			
			nums.append(s.toString());
			
			if (curLen != lastLen && curLen > 3 && !needFormat) {
				needFormat = true;
			} else {
				needFormat = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Captures the old length and the old space count before each edit; nums is cleared
			// here and refilled in onTextChanged.
			lastLen = s.length();
			
			if(nums.length() > 0) {
				nums.delete(0, nums.length());
			}
			
			oldSpace = 0;
			
			for(int i = 0;i < s.length();i++) {
				if(s.charAt(i) == ' ') {
					oldSpace++;
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) { 
			if(s.length() > 0) {
				// The clear button shows whenever the field has text.
				mClearBtn.setVisibility(View.VISIBLE);
			} else {
				mClearBtn.setVisibility(View.INVISIBLE);
			}
			
			if (needFormat) {
				// The cursor position is taken before reformatting and shifted by the spaces
				// added.
				cursorMove = mCardNumView.getSelectionEnd();
				// 删除额外的空格
				for(int i = 0;i < nums.length();) {
					// All spaces are removed first so grouping starts from digits only.
					if(nums.charAt(i) == ' ') {
						nums.deleteCharAt(i);
						continue;
					}
					
					i++;
				}

				// 每4位数字后插入一个空格
				int len = 0;
				for (int i = 0; i < nums.length(); i++) {

					// A space goes at every fifth position. Example: 123456789 becomes 1234 5678
					// 9, with spaces at indexes 4 and 9.
					if ((i + 1) % 5 == 0) {
						nums.insert(i, ' ');
						len++;
					}
				}
				
				// 光标随新增的空格后移
				if (len > oldSpace) {
					// Example: typing the fifth digit adds one space where there were none, so the
					// cursor moves one place right, past the new space.
					cursorMove += len - oldSpace;
				}

				buffer = new char[nums.length()];
				nums.getChars(0, nums.length(), buffer, 0);
				String str = nums.toString();
				// The cursor is clamped to the formatted text length.
				if (cursorMove > str.length()) {
					cursorMove = str.length();
				} else if (cursorMove < 0) {
					cursorMove = 0;
				}
				mCardNumView.setText(str);
				Selection.setSelection(mCardNumView.getText(), cursorMove);
				needFormat = false;
			}
		}
		
	}

	/**
	 * Decides from mBindType whether the user must bind first; phone recharge needs bank code,
	 * card and id card, the two card channels need an id card.
	 */
	private void dealBindingInfo(BindingInfo info) {
		int layoutid = R.layout.dianhua_recharge_bind_dialog;

		boolean needBinding = true;

		switch (mBindType) {
		case bind_dianhua:
			layoutid = R.layout.dianhua_recharge_bind_dialog;

			if (TextUtils.isEmpty(info.getBcode())
					|| TextUtils.isEmpty(info.getCard())
					|| TextUtils.isEmpty(info.getIdcard())) {
				needBinding = false;
			}

			break;

		case bind_liandong:
		case bind_lianlian:

			layoutid = R.layout.upay_recharge_bind_dialog;

			if (TextUtils.isEmpty(info.getIdcard())) {
				needBinding = false;
			}
			break;

		default:
			break;
		}

		// Missing binding shows a dialog whose button opens the binding screen for that channel,
		// and the recharge stops here.
		if (!needBinding) {
			final Dialog dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(layoutid);
			dialog.setCancelable(true);

			Button modify = (Button) dialog.findViewById(R.id.modify);
			modify.setText(getString(R.string.tikuan_bind_id));
			modify.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					if (ChongzhiBindType.bind_dianhua == mBindType) {
						intent.setClass(DingDanActivity.this,
								BindingBankCardActivity.class);
						intent.putExtra("BINDBANK_TYPE", 21);
					} else {
						intent.setClass(DingDanActivity.this,
								BindingIdActivity.class);
						if (ChongzhiBindType.bind_lianlian == mBindType) {
							intent.putExtra("BIND_TYPE", 11);
						} else if (ChongzhiBindType.bind_liandong == mBindType) {
							intent.putExtra("BIND_TYPE", 12);
						}
					}

					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);

					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});

			dialog.show();
			return;
		}

		switch (mBindType) {
		case bind_dianhua: {
			boolean result = false;
			// Phone recharge goes on only for banks listed in
			// DianhuaChongzhiActivity.CHECK_BACK_CODE; others get an explanation dialog.
			for (String array : DianhuaChongzhiActivity.CHECK_BACK_CODE) {
				if (array.equals(info.getBcode())) {
					result = true;
					break;
				}
			}

			if (result) {
				Intent intent = new Intent(this, DianhuaChongzhiActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("key_chongzhi_value", Float.valueOf(mChongZhiMoney));
				startActivity(intent);

			} else {
				Utility.showAlertDialog(DingDanActivity.this, "提示",
						getResources().getString(R.string.chongzhi_yinhang_shuoming),
				        "确认");
			}
		}

			break;
		case bind_liandong: {
			// Card channel: shows the fee before starting the recharge.
			shwoServiceCharge(mChongZhiMoney);
		}
			break;

		case bind_lianlian:
			bindingLianLian(DoGetLianlianThread.RQTYPE.CARDTYPE,
					mCardNumView.getEditableText().toString()
							.replaceAll(" ", ""), "", "", "");
			break;

		default:
			break;
		}
	}

	// 电话充值 联动银行卡 连连银行卡
	private enum ChongzhiBindType {
		bind_dianhua, bind_liandong, bind_lianlian
	}

	/**
	 * mBindType is set before the running check, so a press during a running check changes which
	 * channel the pending reply continues.
	 */
	private void getBindingInfo(ChongzhiBindType bindType) {
		mBindType = bindType;
		if (mBindingInfoThread != null && mBindingInfoThread.isRunning()) {
			return;
		}

		if (mBindingInfoThread != null && mBindingInfoThread.isRunning()) {
			mBindingInfoThread.onFinished();
			mBindingInfoThread = null;
		}

		mBindingInfoThread = new BindingInfoThread(this, mHandler, getUrl());
		mBindingInfoThread.execute();
	}

	private String getUrl() {
		return AppConfig.getInstance(this).getQueryIdBankBindingUrl();
	}

	/**
	 * Opens the red-packet chooser with the first packet preselected; closing it by button or by
	 * touching outside runs refreshHongbao.
	 */
	private void useHongbao(View view) {
		mHongbaoAdapter.setSelectedItem(0);
		View parent = LayoutInflater.from(this).inflate(
				R.layout.hongbaolist_popwindow, null);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// 300 by 240 dp converted to pixels with rounding; at density 2.0 this gives 600 by 480.
		mHongbaoPopView = new PopupWindow(parent, (int) (300.0F * dm.density + 0.5F),
				(int) (240.0F * dm.density + 0.5F), true);

		ListView listView = (ListView) parent
				.findViewById(R.id.hongbao_info_touzhulist);
		listView.setAdapter(mHongbaoAdapter);

		((Button) parent.findViewById(R.id.close_btn))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mHongbaoPopView.dismiss();
						refreshHongbao();
					}
				});

		mHongbaoPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				refreshHongbao();
			}
		});

		mHongbaoPopView.setAnimationStyle(R.style.BottomUpStyle);

		mHongbaoPopView.setFocusable(true);
		mHongbaoPopView.setOutsideTouchable(true);
		// A background drawable is set with outside-touch enabled so that touching outside the
		// popup closes it.
		mHongbaoPopView.setBackgroundDrawable(new BitmapDrawable());

		mHongbaoPopView.showAtLocation(view, Gravity.CENTER_VERTICAL, 0, 0);
	}
	
	/**
	 * Recomputes the red-packet amount and what the account must pay, then chooses between the pay
	 * button and the recharge path.
	 */
	private void refreshHongbao() {
		if (mHongbaoAdapter != null && mHongbaoAdapter.getSelectedItem() >= 0) {
			int redv = 0;
			try {
				redv = Integer.valueOf(mHongbaoList
						.get(mHongbaoAdapter.getSelectedItem()).getMoney());
			} catch (Exception e) {
			}
			mHongbaoValue = redv;
		} else {
			mHongbaoValue = 0;
		}

		mHongbaoValueView.setText(String.valueOf(mHongbaoValue));
		mZhanghuZhifuView.setText(String.valueOf((mZhifuValue - mHongbaoValue)));

		if (mRemainMoney < (mZhifuValue - mHongbaoValue)) {

			mGotoChongzhiBtn.setVisibility(View.VISIBLE);
			if (!mDisplayChongzhiContent) {
				mChaeView.setVisibility(View.VISIBLE);
			}
			// Example: due 50, red packet 5, balance 40.2 gives ceil(4.8) = 5, and 5 is written
			// into the amount field.
			mChaeValue = (int) Math.ceil((mZhifuValue - mHongbaoValue - mRemainMoney));
			mChaeTextView.setText(String.valueOf(mChaeValue));
			mConfirmBtn.setVisibility(View.GONE);

			if (mChaeValue > 0) {
				mChongZhiInputView.setText(String.valueOf(mChaeValue));
			}
		} else {
			mChaeView.setVisibility(View.GONE);
			mGotoChongzhiBtn.setVisibility(View.GONE);
			// A red packet that now covers the shortfall closes a recharge panel the user had
			// opened.
			if (mDisplayChongzhiContent) {
				mDisplayChongzhiContent = false;
				mChongzhiView.setVisibility(View.GONE);
			}

			mConfirmBtn.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shows the liandong fee: 0.01 below 2 yuan, otherwise 0.65 percent rounded half up to two
	 * decimals; confirming starts the recharge with channel argument 2.
	 */
	private void shwoServiceCharge(final int money) {
		float serviceCharge;

		if (money < 2) {
			serviceCharge = (float) 0.01;
		} else {
			serviceCharge = (float) ((money * 0.65) / 100);
		}

		// Example: 200 yuan gives 200 × 0.65 / 100 = 1.30, so the dialog shows 198.7 received and
		// a fee of 1.3.
		serviceCharge = new BigDecimal(serviceCharge).setScale(2, 4).floatValue();

		TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("充值实际到账"
				+ (money - serviceCharge) + "元,手续费"
				+ serviceCharge + "元");

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// A recharge already running makes confirm do nothing, and the dialog stays open.
				if (mDoChongzhiThread != null && mDoChongzhiThread.isRunning()) {
					return;
				}

				if (mDoChongzhiThread != null) {
					mDoChongzhiThread.onFinished();
					mDoChongzhiThread = null;
				}

				hasCancleProgress = false;
				mDoChongzhiThread = new RechargeRequest(
						DingDanActivity.this,
						mHandler, null,
						2, mChongZhiMoney,
						null);
				mDoChongzhiThread.execute();

				mProgressDialog.show();

				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * Shows the bank-card fee: 0.01 below 2 yuan, otherwise 0.6 percent rounded half up; above 500
	 * yuan it suggests a smaller first charge and offers to set 500.
	 */
	private void lianlianChargeTip(final int mIntentMoney, final String jsonMsg) {
		float serviceCharge;

		if (mIntentMoney < 2) {
			serviceCharge = (float) 0.01;
		} else {
			serviceCharge = (float) ((mIntentMoney * 0.6) / 100);
		}

		serviceCharge = new BigDecimal(serviceCharge).setScale(2, 4).floatValue();

		TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("充值实际到账"
				+ (mIntentMoney - serviceCharge) + "元,手续费"
				+ serviceCharge + "元");
		// Example: 800 yuan gives a fee of 4.8, the extra advice line, and a button that writes
		// 500 into the field.
		if (500 < mIntentMoney) {
			builder.setMessage2("为了您的银行卡安全,建议您首次充值金额调整至500元或以下.");
			builder.setNegativeButton("调整金额", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					mChongZhiInputView.setText("500");
				}
			});

		} else {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}

		builder.setPositiveButton("确认充值", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ConfirmPayer reports its result to mLLHandler, not to mHandler.
				ConfirmPayer confirmPayer = new ConfirmPayer(mLLHandler,
						DingDanActivity.this);
				confirmPayer.pay(jsonMsg, false);
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * 充值结果或其他提示的对话框
	 * 
	 * @param msg
	 *            对话框提示信息
	 * @param isFinish
	 *            是否关闭当前界面
	 */
	private void commonDialogOneBtn(String title, String msg,
			String lableStr, final boolean isFinish) {
		// A null message shows no dialog at all.
		if (msg != null) {
			TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
			builder.setTitle(title);
			builder.setMessage(msg);
			builder.setPositiveButton(lableStr, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (isFinish) {
						finish();
					}
				}
			});

			builder.create().show();
		}
	}

	/**
	 * 刷新快捷金额选项状态
	 * 
	 * @param money
	 *            输入的金额值
	 */
	private void refreshQuickItem(int money) {
		// All four quick buttons are reset, then only the one equal to the amount is highlighted;
		// any other amount leaves none highlighted.
		mQuickChargeItem10.setBackgroundResource(R.drawable.chongzhi_quick_itembg_shape);
		mQuickChargeItem10.setTextColor(getResources().getColor(
				R.color.bind_card_tip_color));
		mQuickChargeItem50.setBackgroundResource(R.drawable.chongzhi_quick_itembg_shape);
		mQuickChargeItem50.setTextColor(getResources().getColor(
				R.color.bind_card_tip_color));
		mQuickChargeItem100.setBackgroundResource(R.drawable.chongzhi_quick_itembg_shape);
		mQuickChargeItem100.setTextColor(getResources().getColor(
				R.color.bind_card_tip_color));
		mQuickChargeItem500.setBackgroundResource(R.drawable.chongzhi_quick_itembg_shape);
		mQuickChargeItem500.setTextColor(getResources().getColor(
				R.color.bind_card_tip_color));

		switch (money) {
		case 10:
			mQuickChargeItem10
					.setBackgroundResource(R.drawable.chongzhi_quick_act_itembg_shape);
			mQuickChargeItem10.setTextColor(getResources().getColor(
					R.color.white));
			break;
		case 50:
			mQuickChargeItem50
					.setBackgroundResource(R.drawable.chongzhi_quick_act_itembg_shape);
			mQuickChargeItem50.setTextColor(getResources().getColor(
					R.color.white));
			break;
		case 100:
			mQuickChargeItem100
					.setBackgroundResource(R.drawable.chongzhi_quick_act_itembg_shape);
			mQuickChargeItem100.setTextColor(getResources().getColor(
					R.color.white));
			break;
		case 500:
			mQuickChargeItem500
					.setBackgroundResource(R.drawable.chongzhi_quick_act_itembg_shape);
			mQuickChargeItem500.setTextColor(getResources().getColor(
					R.color.white));
			break;
		default:
			break;
		}
	}

	/**
	 * Starts one bank-card request of the given type on its own thread; returns while one runs,
	 * and a stale finished thread is interrupted and dropped.
	 */
	private void bindingLianLian(DoGetLianlianThread.RQTYPE rqtype,
			String cardNo, String bindno, String noagree, String fee) {
		if (mLianlianListThread != null && mLianlianListThread.isRunning()) {
			return;
		}

		if (mLianlianListThread != null) {
			mLianlianListThread.interrupt();
			mLianlianListThread = null;
		}

		mLianlianListThread = new DoGetLianlianThread(
				this.getApplicationContext(), mHandler, rqtype, cardNo,
				bindno, noagree, fee);
		mLianlianListThread.start();
		// The dialog is shown only if hidden, since callers may have shown it already.
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * Charging with a saved card: needs at least 1 yuan and then asks for charge information with
	 * the card's bind and agreement numbers.
	 */
	@Override
	public void callBack(DoGetLianlianThread.BankCardInfo item) {
		if (Utility.checkMinimumOrWarn(this, mChongZhiMoney, MIN_RECHARGE_VLALUE)) {
			return;
		}

		bindingLianLian(DoGetLianlianThread.RQTYPE.CHARGEINFO, "", item.getBindNo(), item.getAgreeNo(),
				String.valueOf(mChongZhiMoney));
	}

	/**
	 * Deletes a saved card by agreement number; the reply is message 102 or 103.
	 */
	@Override
	public void deleteBank(String bindno) {
		if (mLianlianListThread != null && mLianlianListThread.isRunning()) {
			return;
		}

		if (mLianlianListThread != null) {
			mLianlianListThread.interrupt();
			mLianlianListThread = null;
		}

		mLianlianListThread = new DoGetLianlianThread(
				this.getApplicationContext(), mHandler,
				DoGetLianlianThread.RQTYPE.DELETECARD, null, null, bindno, null);
		mLianlianListThread.start();
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * Confirmation for the registration offer: continue closes the dialog, skip finishes the
	 * screen.
	 */
	private void wran55Reg() {
		warn55RegDialog = new TwoButtonDialog.Builder(this)
				.setTitle("提示")
				.setMessage("若取消充值，将无法成功参与活动哦！")
				.setPositiveButton("继续充值",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								warn55RegDialog.dismiss();
							}
						})
				.setNegativeButton("暂不参与",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).create();
		warn55RegDialog.setCanceledOnTouchOutside(true);
		warn55RegDialog.show();
	}

	/**
	 * With the registration offer active, the back key opens the confirmation and is reported as
	 * handled.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean backHandled = false;
		if (isFrom55Reg && keyCode == KeyEvent.KEYCODE_BACK) {
			// 拦截返回键
			wran55Reg();
			backHandled = true;
		} else {
			backHandled = super.onKeyUp(keyCode, event);
		}

		return backHandled;
	}
	
	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * Sends the follow request with mZhifuData; returns while a previous follow is running.
	 */
	private void doFollowShendan() {
		if (mFollowThread != null && mFollowThread.isRunning()) {
			return;
		}

		if (mFollowThread != null && mFollowThread.isRunning()) {
			mFollowThread.onFinished();
		}

		mFollowThread = null;

		String followUrl = AppConfig.getInstance(this).getFcastUrl();
		mFollowThread = new ZhiFuRequest(this, mHandler,
				followUrl, mZhifuData);

		mFollowThread.execute();
	}
	
	/**
	 * Builder is reused, but a new dialog is created on each call; its button opens
	 * BindingIdActivity.
	 */
	private void showDialog(String msg) {
		if (mBuilder == null) {
			mBuilder = new TwoButtonDialog.Builder(this);
		}
		mBuilder.setPositiveButton("去绑定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						final Intent intent2id = new Intent();
						intent2id.setClass(DingDanActivity.this,
								BindingIdActivity.class);
						intent2id.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent2id);
					}
				});
		mBuilder.setTitle("提示");
		mBuilder.setMessage(msg);
		mDialog = mBuilder.create();
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}
	
	/**
	 * After an id card is bound elsewhere, marks the cached binding as bound so the confirm button
	 * passes its check without a new query.
	 */
	private class RefreshBindReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null && intent.getAction().equals("com.lormevio.action.BIND_IDSUCCESS_ACTION")) {
				if(mBindInfo != null) {
					mBindInfo.setIdcard("1");
				}
			} 
		}
	}
	
	/**
	 * Shows the swipe-to-delete guide only on the bank-card tab, with at least one saved card,
	 * until the user has dismissed it once.
	 */
	private void checkAndShowDeleteGuide() {
		if(chongzhiTitles.getNowPageId() == 0) {
			if(mLianlianAdapter.getCount() > 0) {
				if(!getPreferences(MODE_PRIVATE).getBoolean(GUIDE_LIANLIAN_DELETE, false)) {
					showLianlianDeleteGuide();
				}
			}
		}
	}
	
	private void showLianlianDeleteGuide() {
		View view = findViewById(R.id.lianlian_delete_guide);
		if(view != null) {
			view.setVisibility(View.VISIBLE);
		}
		
		findViewById(R.id.lianlian_dg).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				// Dismissal is stored in this activity's private preferences so the guide is not
				// shown again.
				getPreferences(MODE_PRIVATE).edit().putBoolean(GUIDE_LIANLIAN_DELETE, true).commit();
			}
		});
	}
}
