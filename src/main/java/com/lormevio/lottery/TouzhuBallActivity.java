/*
 * Confirms a Jingcai football (type 0) or basketball (type 1) bet. It reads the play position from
 * FbBuycenterFragment.sDuochuanPos or BBFragment.POS and builds a match adapter for that play,
 * plus a pass-type (guoguan) adapter sized by how many matches are selected. Any change to the
 * multiplier, pass type, dan picks or match contents goes through setGuoGuan, which queues
 * `runnable` on a single-thread executor. That runnable builds the bet code, parses it for price
 * and items, computes the bonus range with calHtReward or calMostAward, and posts message 0 to
 * mHandler to refresh the labels. The selection is shared with the buy-center fragments through
 * their static collections, and several exit paths write the adapter's selection back. dealIntent
 * must run before initViews and initData, because both switch on `type`.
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
import android.os.Process;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caipiao.plugin.JclqDxfParser;
import com.caipiao.plugin.JclqHtParser;
import com.caipiao.plugin.JclqRfsfParser;
import com.caipiao.plugin.JclqSfParser;
import com.caipiao.plugin.JclqSfcParser;
import com.caipiao.plugin.JczqBqcParser;
import com.caipiao.plugin.JczqCbfParser;
import com.caipiao.plugin.JczqHtParser;
import com.caipiao.plugin.JczqJqsParser;
import com.caipiao.plugin.JczqRqspfParser;
import com.caipiao.plugin.JczqSpfParser;
import com.caipiao.plugin.helper.CodeFormatException;
import com.caipiao.plugin.result.CodeParseResult;
import com.lormevio.adapters.AbstractTouzhuAdapter;
import com.lormevio.adapters.BasketBallDXFTouzhuAdapter;
import com.lormevio.adapters.BasketBallHtTouzhuAdapter;
import com.lormevio.adapters.BasketBallSFCTouzhuAdapter;
import com.lormevio.adapters.BasketBallTouzhuAdapter;
import com.lormevio.adapters.FB2X1TouzhuAdapter;
import com.lormevio.adapters.FBBqcTouzhuAdapter;
import com.lormevio.adapters.FBTotalGoalTouzhuAdapter;
import com.lormevio.adapters.FootBallGuoguanAdapter;
import com.lormevio.adapters.FootBallGuoguanAdapter.ChoiceClick;
import com.lormevio.adapters.FootBallTouzhuAdapter;
import com.lormevio.adapters.FootBallTouzhuAdapter.TouzhuBallCallBack;
import com.lormevio.adapters.FootBallTouzhuHTAdapter;
import com.lormevio.adapters.FootballBifenTouzhuAdapter;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.data.LotteryLookup;
import com.lormevio.data.ApiResponse;
import com.lormevio.database.LotteryOffsaleControl;
import com.lormevio.stat.StatLogger;
import com.lormevio.net.HttpRequestTask2;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.ScoreCodeTable;
import com.lormevio.utils.OrderRequests;
import com.lormevio.utils.OrderRequestBuilder;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 竞彩足球或竞彩篮球投注界面
 * TouzhuBallActivity
 */
public class TouzhuBallActivity extends BaseActivity implements OnClickListener,
		ChoiceClick,TouzhuBallCallBack {
	// 因为页面基本一致，把竞彩足球或竞彩篮球的相关控件捆绑到了一起。便于管理
	public static final String KEY_BALL_TYPE = "ball_type";
	public static final String KEY_MATCH_ITEMS = "matchids";
	/**
	 * 彩种传类型 竞彩足球(type=0) 竞彩篮球(type=1)
	 */
	private String mLotteryType;
	/**
	 * Play family. 0 is football and 1 is basketball; these are the only values this class
	 * assigns, through dealIntent and initFootball. Most later switches branch on it.
	 */
	private int type=0;
	/**
	 * Comma-separated pass types chosen in the guoguan list, such as "2串1,3串1". DEFAULT_GUOGUAN
	 * acts as the "nothing chosen" marker: setGuoguanText shows the hint text and clears
	 * mGuoguanSet when it sees that value.
	 */
	private String mSelectedGuoguan = DEFAULT_GUOGUAN;
	private EditText mBeishuView;
	private Button mMatchAdd;
	private Button mTouzhuBtn ;
	private ListView mList;
	private LinearLayout mBeishuChoiceView;
	private Button mBonusOptimize;
	// 过关方式容器
	private FrameLayout mHolderView;
	private ExpandableListView    mGuoguanList;
	private FootBallGuoguanAdapter mGuoguanAdapter;
	private ProgressBar mProgressbar;
	private TextView mTitleView;
	private TextView mAwardMoney;
	private TextView mGuoguan;
	private TextView mMuitliHint;
	private TextView mHemai;
	private ImageView mGuoguanTrig;
	private AbstractTouzhuAdapter mTouzhuAdapter;
	/**
	 * Price returned by the parser's getPrice. The screen treats mPrice/2 as the bet count and
	 * mPrice*mBeishu as the total. For example, mPrice 12 at 5x shows "共6注" and "合计 60 元".
	 */
	private int mPrice;
	private TextView mTouzhuTotalPrice;
	private TextView mTouzhuTotalZhu;
	/**
	 * Built on the compute thread as ScoreCodeTable's code plus "|" and the pass types with 串
	 * replaced by *, such as "...|2*1,3*1". It is later read by the confirm, group-buy,
	 * bonus-optimize and save-order paths.
	 */
	private String touzhuCode;
	/**
	 * Set to true only by initFootball for football position 6. It is forwarded to the
	 * bonus-optimize screen and into the order request code.
	 */
	private boolean is2X1 = false;

	// 标志过关界面正在展示
	private boolean mGuoguanShowing = false;
	// 是否已设置过关方式
	private boolean mGuoguanSet = false;
	// 用于判断合买按钮是否被软键盘遮挡
	private float mHemaiBtnYLocation = 0;
	// 默认投注倍数
	private static final int MIN_BEI_SHU = 5;
	/**
	 * Upper bound enforced in afterTextChanged. Any larger typed value is replaced with 99999 and
	 * a toast is shown.
	 */
	private static final int MAX_BEI_SHU = 99999;
	/**
	 * Sentinel pass type meaning "not chosen yet". It never reaches the parsers while it is
	 * selected, because setGuoGuan skips computation when mGuoguanSet is false.
	 */
	private static final String DEFAULT_GUOGUAN = "1串1";
	/**
	 * Titles of the two groups in the guoguan list. Only index 0 is passed when a single group is
	 * shown (one or two matches).
	 */
	private static final String[] GUOGUAN_FREE = new String[] {"自由过关","多串过关" };
	/**
	 * Static flag. This class only reads and clears it: for football position 5, a tap on the
	 * pass-type label first rebuilds the choices through matchCountChange before opening the list.
	 */
	public static boolean Need_Refresh_Guoguan = false;
	/**
	 * Static, so it outlives this screen. initData adds 0 when it preselects a pass type, and it
	 * is cleared by resetGuoguanData's empty branches and by onDestroy.
	 */
	public static ArrayList<Integer> mFreePositions = new ArrayList<Integer>();
	/**
	 * Static. It is reset to -1 together with mFreePositions whenever the choices are emptied and
	 * in onDestroy.
	 */
	public static int mMultiPosition  = -1;

	//当前的倍数 默认是5倍
	private int mBeishu = 5;

	/**
	 * Thread object wrapping `runnable`. setGuoGuan hands it to mExecutor as a plain Runnable, so
	 * the executor's worker thread calls its run method.
	 */
	private Thread computeThread;
	//页面关闭广播接收器
	private CloseReceiver mCloaseReceiver = new CloseReceiver();
	/**
	 * Created by saveOrder. It is dismissed and cleared by handler cases 9 and 2, each of which
	 * checks for null first.
	 */
	private ProgressDialog mProgressDialog;
	// 过关方式
	private static final String[][] JCLQ_GUOGUAN = new String[][] {
			{ "2串1", "3串1" },
			{ "2串1", "3串1", "4串1" },
			{ "2串1", "3串1", "4串1", "5串1" },
			{ "2串1", "3串1", "4串1", "5串1", "6串1" },
			{ "2串1", "3串1", "4串1", "5串1", "6串1", "7串1" },
			{ "2串1", "3串1", "4串1", "5串1", "6串1", "7串1", "8串1" } };
	// 单关、过关方式
	private static final String[][] JCZQ_GUOGUAN_BF = new String[][] {
			{ "单关", "2串1", "3串1" },
			{ "单关", "2串1", "3串1", "4串1" },
			{ "单关", "2串1", "3串1", "4串1", "5串1" },
			{ "单关", "2串1", "3串1", "4串1", "5串1", "6串1" },
			{ "单关", "2串1", "3串1", "4串1", "5串1", "6串1", "7串1" },
			{ "单关", "2串1", "3串1", "4串1", "5串1", "6串1", "7串1", "8串1" } };
	public static final String [] BQC_TOUZHU={"3-3","3-1","3-0","1-3","1-1","1-0","0-3","0-1","0-0"};
	// 多串方式
	private static final String[][] JCZQ_DUOCHUAN = new String[][] {
			{ "3串3", "3串4" },
			{ "3串3", "3串4", "4串4", "4串5", "4串6", "4串11" },
			{ "3串3", "3串4", "4串4", "4串5", "4串6", "4串11", "5串5", "5串6",
					"5串10", "5串16", "5串20", "5串26" },
			{ "3串3", "3串4", "4串4", "4串5", "4串6", "4串11", "5串5", "5串6",
					"5串10", "5串16", "5串20", "5串26", "6串6", "6串7", "6串15",
					"6串20", "6串22", "6串35", "6串42", "6串50", "6串57" },
			{ "3串3", "3串4", "4串4", "4串5", "4串6", "4串11", "5串5", "5串6",
					"5串10", "5串16", "5串20", "5串26", "6串6", "6串7", "6串15",
					"6串20", "6串22", "6串35", "6串42", "6串50", "6串57", "7串7",
					"7串8", "7串21", "7串35", "7串120" },
			{ "3串3", "3串4", "4串4", "4串5", "4串6", "4串11", "5串5", "5串6",
					"5串10", "5串16", "5串20", "5串26", "6串6", "6串7", "6串15",
					"6串20", "6串22", "6串35", "6串42", "6串50", "6串57", "7串7",
					"7串8", "7串21", "7串35", "7串120", "8串8", "8串9", "8串28",
					"8串56", "8串70", "8串247" } };
	/**解析投注串得到的注项*/
	private List<Object> lists;
	/**
	 * 投注串解析结果
	 */
	private CodeParseResult gcc;
	// 比分投注项
	private static final String[] WIN_ITEMS = new String[] { "1:0", "2:0",
			"2:1", "3:0", "3:1", "3:2", "4:0", "4:1", "4:2", "5:0", "5:1",
			"5:2", "9:0" };
	/**
	 * WIN_ITEMS, PING_ITEMS and LOSE_ITEMS are concatenated in that order into one 31-entry list,
	 * and a score's position in that list indexes getCbf()'s odds. For example, "2:1" is index 2,
	 * "1:1" is 13+1=14 and "0:1" is 13+5=18.
	 */
	private static final String[] PING_ITEMS = new String[] { "0:0", "1:1",
			"2:2", "3:3", "9:9" };
	private static final String[] LOSE_ITEMS = new String[] { "0:1", "0:2",
			"1:2", "0:3", "1:3", "2:3", "0:4", "1:4", "2:4", "0:5", "1:5",
			"2:5", "0:9" };
	private static final int MAX_SFC_MATCH_COUNT = 4;
	private String choice;
	/**
	 * Lottery type ids loaded in onCreate from LotteryOffsaleControl. If the list contains
	 * mLotteryType, the confirm and group-buy buttons stop with an off-sale toast.
	 */
	private ArrayList<String> mOffsaleData;

	private static final boolean DEBUG = false;
	private static final String TAG = "TouzhuBallActivity";
	final int mCenterDegress=180;
	final int mFinalDegress=360;
	final int mAniDuration=500;

	public static final String LOTTERY_TYPE_BASKETBALL = "LOTTERY_TYPE_BASKETBALL";
	public static final String LOTTERY_TYPE = "LOTTERY_TYPE";
	/**
	 * Broadcast sent by handler case 9 after an order is saved. CloseReceiver catches it, marks
	 * the fragments as changed and finishes this screen.
	 */
	public static final String ACTION = "com.lormevio.lottery.closeactivity";
	public static final String LOTTERY_MSG ="LOTTERY_MSG";
	public static final String LOTTERY_TYPE_GYJ ="LOTTERY_TYPE_GYJ";

	//传递给奖金优化页面的key
	public static final String KEY_LOTTERY_TYPE = "lottery_type";
	/**
	 * KEY_ZHUSHU carries the bet count times the multiplier (mPrice/2*mBeishu), not mPrice itself.
	 * KEY_CHUANG carries the leading digit of the pass type.
	 */
	public static final String KEY_IS_2X1 = "is2x1";
	public static final String KEY_TOUZHUCODE = "touzhucode";
	public static final String KEY_ZHUSHU = "mPrice";
	public static final String KEY_CHUANG = "chuan";
	public static final String KEY_BEISHU = "beishu";
	public static final String KEY_MONEY = "money";



	private Handler mHandler=new Handler(){

		// Created on the thread that builds the activity, so messages posted from the compute
		// thread are handled on that thread. Message 0 carries the bonus text, 9 and 2 carry
		// save-order outcomes, and 139 carries the group-buy precheck response.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mProgressbar.setVisibility(View.GONE);
				// The calculators send either "min~max" or a single max value, and calMostAward
				// sends "--" on any exception. An empty text falls back to the placeholder string.
				if (!TextUtils.isEmpty(msg.obj.toString())) {
					String moneyInfo = "理论奖金：" + msg.obj.toString().trim();
					int startIndex = moneyInfo.indexOf("理论奖金：");
					int endIndex = startIndex + "理论奖金：".length();
					SpannableStringBuilder builder = new SpannableStringBuilder(moneyInfo);
					// Only the figures after the "理论奖金：" prefix are coloured. For
					// "理论奖金：18.00~65.00", the span starts at index 5.
					builder.setSpan(new ForegroundColorSpan(getResources().getColor(
							R.color.football_selected_num)),
							endIndex, moneyInfo.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mAwardMoney.setText(builder);
				}else{
					mAwardMoney.setText(R.string.touzhu_zhongjiang);
				}

				// The total is recomputed from the fields at display time, so it reflects the
				// current mBeishu. With mPrice 8 and mBeishu 5, the text is "合计 40 元" and the red
				// span covers "40", between the prefix and " 元".
				String textTotalPrice = "合计 "+(mPrice*mBeishu)+" 元";
				int startIndex = textTotalPrice.indexOf("合计 ");
				int endIndex = startIndex + "合计 ".length();
				int lastIndex=textTotalPrice.indexOf(" 元");
				SpannableString textTotal =new SpannableString(textTotalPrice);
				textTotal.setSpan(new ForegroundColorSpan(Color.parseColor("#f34649")),endIndex,lastIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTouzhuTotalPrice.setText(textTotal);

				String textTotalZhu = "共"+mPrice/2+"注";
				mTouzhuTotalZhu.setText(textTotalZhu);
				break;
			case 9:
			//保存订单成功后进入订单详情并关闭投注页面
				if(mProgressDialog!=null&&mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
					mProgressDialog=null;
				}
				// Expects three strings: a status, where "0" means success, then the order id,
				// then the error text. Any other shape is ignored after the dialog is dismissed.
				String[] str = (String[]) msg.obj;
				if(str != null && str.length == 3){
					if("0".equals(str[0])){
						showToast("保存成功");
						String hid = str[1];
						Intent intent = new Intent();
						intent.setClass(TouzhuBallActivity.this, DingDanFBDetailActivity.class);
						intent.putExtra("key_detail_gid", mLotteryType);
						intent.putExtra("key_detail_hid", hid);
						startActivity(intent);
						// Opens the order detail first, then broadcasts ACTION so this screen's
						// own CloseReceiver finishes it.
						sendBroadcast(new Intent(TouzhuBallActivity.ACTION));
						//告诉用户中心页面需要刷新
						FragmentUserCenter.needRefresh = true;
					}else{
						String errorMsg =str[2];
						if(TextUtils.isEmpty(errorMsg)){
							errorMsg="保存订单失败";
						}
						showToast(errorMsg);
					}
				}
				break;
			case 2:
				if(mProgressDialog!=null&&mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
					mProgressDialog=null;
				}
				showToast("保存订单失败");
				break;
			case 139:
				// Group buying proceeds only when both status and code are 0. Every other
				// combination shows the server message.
				hideLoadingProgress();
				if (msg.obj instanceof ApiResponse) {
					ApiResponse data = (ApiResponse) msg.obj;
					if (data.status == 0) {
						if(data.code == 0){
							gotoHemai();
						}else {
							showToast(data.message);
						}
					} else {
						showToast(data.message);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Starts CreateHemaiActivity with the same pricing extras as the confirm button. Only the
	 * title ("合买-支付") and the source value 22 differ. JINGCAI_TYPE_IS2X1 is true only for football
	 * position 6.
	 */
	private void gotoHemai(){
		Intent intent = new Intent(TouzhuBallActivity.this,CreateHemaiActivity.class);
		if(type == 0 && 6 == FbBuycenterFragment.sDuochuanPos){
			intent.putExtra("JINGCAI_TYPE_IS2X1", true);
		}else{
			intent.putExtra("JINGCAI_TYPE_IS2X1", false);
		}
		// 竞彩投注的类型
		intent.putExtra("key_is_jingcai",true);
		intent.putExtra("jingcai_play_info", mGuoguan.getText().toString());
		intent.putExtra("jingcai_touzhu_info", touzhuCode);
		// 投注的彩种类型
		intent.putExtra("key_type", mLotteryType);
		// 投注的总倍数
		intent.putExtra("touzhu_total_bei", String.valueOf(mBeishu));
		// 总金额
		intent.putExtra("touzhu_total_price", mBeishu *mPrice);
		// 总注数
		intent.putExtra("touzhu_total_zhu", mPrice/2);
		// 设置显示标题
		intent.putExtra("key_dingdan_title", "合买-支付");
		// 不追加
		intent.putExtra("touzhu_zhuijia", false);
		// 设置追加的期数
		intent.putExtra("touzhu_total_qi", 1);
		//订单来源信息
		intent.putExtra("key_dingdan_source", 22);
		startActivity(intent);
	}

	// 计算注数和理论奖金
	Runnable runnable=new Runnable() {

		// Body of one bonus computation, run on mExecutor's single worker thread. It writes
		// touzhuCode, choice, mPrice, gcc and lists, and then reports through mHandler message 0.
		@Override
		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			// Reads the adapter's current picks. Because setGuoGuan queues a new run after each
			// change, a later run replaces these fields.
			TouzhuBallActivity.this.touzhuCode = ScoreCodeTable.buildTouzhuCode(type,mTouzhuAdapter);
			// The button is a view, so its visibility is changed on the UI thread rather than
			// here.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					updateBonusOptimizeButtonVisibility();
				}
			});
			// Converts the label into the parser's pass syntax. "2串1,3串4" becomes "2*1,3*4" and
			// "单关" becomes "1*1".
			choice = mGuoguan.getText().toString().replaceAll("串","*").replaceAll("单关", "1*1");
			touzhuCode=touzhuCode+"|"+choice;
			switch (type){
				case 0://竞彩足球
					// One parser per football position; positions 5 and 6 share the mixed parser.
					// A CodeFormatException is caught silently, leaving mPrice, gcc and lists from
					// the previous successful parse.
					switch (FbBuycenterFragment.sDuochuanPos) {
						//胜平负
						case 0: {
							JczqSpfParser spf=new JczqSpfParser();
							try {
								gcc = spf.parse(touzhuCode);
								mPrice=gcc.getPrice();
								lists=gcc.getItems();
							} catch (CodeFormatException e) {
							}
							break;
						}
						//让球胜平负
						case 1: {
							JczqRqspfParser rqspf= new JczqRqspfParser();
							try {
								gcc=rqspf.parse(touzhuCode);
								mPrice=gcc.getPrice();
								lists=gcc.getItems();
							} catch (CodeFormatException e) {
							}
							break;
						}
						//比分
						case 2: {
							JczqCbfParser cbf= new JczqCbfParser();
							try {
								gcc=cbf.parse(touzhuCode);
								mPrice=gcc.getPrice();
								lists=gcc.getItems();
							} catch (CodeFormatException e) {
							}
							break;
						}
						//总进球数
						case 3: {
							JczqJqsParser jqs=new JczqJqsParser();
							try {
								gcc=jqs.parse(touzhuCode);
								mPrice=gcc.getPrice();
								lists=gcc.getItems();
							} catch (CodeFormatException e) {
							}
							break;
						}
						//半全场
						case 4: {
							JczqBqcParser bqc=new JczqBqcParser();
							try {
								gcc=bqc.parse(touzhuCode);
								mPrice=gcc.getPrice();
								lists=gcc.getItems();
							} catch (CodeFormatException e) {
							}
							break;
						}
						//混合过关、2选1
						case 5:
						case 6: {
							JczqHtParser ht = new JczqHtParser();
							try {
								gcc=ht.parse(touzhuCode);
								mPrice=gcc.getPrice();
								lists=gcc.getItems();
							} catch (CodeFormatException e) {
							}
							break;
						}
					}

					break;
				case 1://竞彩篮球
					// Basketball picks its parser by BBFragment.POS. Position 5 matches no case
					// here, so the previous parse results stay in place.
					switch (BBFragment.POS) {
					case 0: {
						JclqSfParser sf=new JclqSfParser();
						try {
							gcc=sf.parse(touzhuCode);
							mPrice=gcc.getPrice();
							lists=gcc.getItems();
						} catch (CodeFormatException e) {
						}
						break;
					}
					case 1: {
						JclqRfsfParser rfsf=new JclqRfsfParser();
						try {
							gcc=rfsf.parse(touzhuCode);
							mPrice=gcc.getPrice();
							lists=gcc.getItems();
						} catch (CodeFormatException e) {
						}
						break;
					}
					case 2: {
						JclqDxfParser dxf=new JclqDxfParser();
						try {
							gcc=dxf.parse(touzhuCode);
							mPrice=gcc.getPrice();
							lists=gcc.getItems();
						} catch (CodeFormatException e) {
						}
						break;
					}
					case 3: {
						JclqSfcParser sfc=new JclqSfcParser();
						try {
							gcc=sfc.parse(touzhuCode);
							mPrice=gcc.getPrice();
							lists=gcc.getItems();
						} catch (CodeFormatException e) {
						}
						break;
					}
					case 4: {
						JclqHtParser ht=new JclqHtParser();
						try {
							gcc=ht.parse(touzhuCode);
							mPrice=gcc.getPrice();
							lists=gcc.getItems();
						} catch (CodeFormatException e) {
						}
						break;
					}
					}
					break;
			}
			// 足球混合过关且过关方式以*1结尾时按混合过关计算奖金
			if (type==0&&(FbBuycenterFragment.sDuochuanPos==5||FbBuycenterFragment.sDuochuanPos==6) &&touzhuCode.endsWith("*1")) {
				calHtReward();
			} else {
				calMostAward();
			}
		}
	};

	/**
	 * Ordering matters here. dealIntent sets type and mLotteryType, which initViews reads for the
	 * title and add-match text, and which initData reads to choose the adapters.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_right,R.anim.hold,R.anim.hold, R.anim.slide_out_to_right);
		setContentView(R.layout.activity_touzhu_ball);
		mOffsaleData = LotteryOffsaleControl.getInstance(this).getOffsaleGids();
		dealIntent(getIntent());
		initViews();
		initData();
	}

	/**
	 * Re-runs only the type and lottery-id selection. The views and adapters built in onCreate are
	 * kept as they are.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		dealIntent(getIntent());
	}

	/**
	 * 处理Intent传入的参数
	 */
	private void dealIntent(Intent intent){
		// Without an intent the screen defaults to football.
		if(intent == null){
			initFootball();
		}else{
			// mLotteryType follows BBFragment.POS; a position outside 0–5 leaves the previous
			// value in place.
			if (LOTTERY_TYPE_BASKETBALL.equals(intent.getStringExtra(LOTTERY_TYPE))) {
				type = 1;
				switch(BBFragment.POS){
					case 0:
						mLotteryType = "94";
						break;
					case 1:
						mLotteryType = "95";
						break;
					case 2:
						mLotteryType = "97";
						break;
					case 3:
						mLotteryType = "96";
						break;
					case 4:
					case 5:
						mLotteryType = "71";
						break;
				}
			} else if(LOTTERY_TYPE_GYJ.equals(intent.getStringExtra(LOTTERY_TYPE))){
				// The GYJ type only schedules finish; onCreate still goes on to initViews and
				// initData.
				finish();
			}else{
				initFootball();
			}
		}
	}

	/**
	 * 初始化足球相关的设置
	 */
	private void initFootball() {
		// Maps the football position to a lottery type id. Positions 5 and 6 share the same id,
		// and 6 additionally sets is2X1. A position outside 0–6 leaves mLotteryType unchanged.
		type = 0;
		switch (FbBuycenterFragment.sDuochuanPos){
			case 0:
				mLotteryType = "72";
				break;
			case 1:
				mLotteryType = "90";
				break;
			case 2:
				mLotteryType = "91";
				break;
			case 3:
				mLotteryType = "93";
				break;
			case 4:
				mLotteryType = "92";
				break;
			case 5:
				mLotteryType = "70";
				break;
			case 6:
				mLotteryType = "70";
				is2X1 = true;
				break;
		}
	}

	/**
	 * 初始化控件并对控件添加事件监听
	 */
	private void initViews() {
		// 设置投注按钮属性
		mTouzhuBtn = (Button) findViewById(R.id.touzhu_confirm);
		mTouzhuBtn.setOnClickListener(this);
		mBeishuChoiceView =  (LinearLayout) findViewById(R.id.beishu);
		mHemai = (TextView) findViewById(R.id.touzhu_hemai_btn);
		mHemai.setOnClickListener(this);
		// Detects the soft keyboard from the group-buy button's movement. The first layout records
		// its y; later, a rise of 200 px or more shows the quick-multiplier row and anything less
		// hides it. For example, a first y of 1800 and a keyboard-open y of 1100 gives a rise of
		// 700, so the row becomes VISIBLE.
		mHemai.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				int[] location=new int[2];
				mHemai.getLocationOnScreen(location);
				int bb=location[1];
				if(mHemaiBtnYLocation==0){
					mHemaiBtnYLocation=bb;
				}else{
					if((mHemaiBtnYLocation-bb)<200){
						mBeishuChoiceView.setVisibility(View.GONE);
					}else
					{
						mBeishuChoiceView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		//设置投注页面添加赛事按钮
		mMatchAdd = (Button) findViewById(R.id.match_add);
		mMatchAdd.setOnClickListener(this);
		//隐藏标题栏三角
		findViewById(R.id.top_label_triangle).setVisibility(View.GONE);
		mProgressbar= (ProgressBar)findViewById(R.id.progressbar);
		mGuoguanList= (ExpandableListView) findViewById(R.id.guoguanList);
		mMuitliHint=(TextView) findViewById(R.id.multiguoguan);
		mBeishu1= (TextView)findViewById(R.id.beishu1);
		mBeishu2=(TextView)findViewById(R.id.beishu2);
		mBeishu3=(TextView)findViewById(R.id.beishu3);
		mBeishu4=(TextView)findViewById(R.id.beishu4);
		mBeishu1.setOnClickListener(this);
		mBeishu2.setOnClickListener(this);
		mBeishu3.setOnClickListener(this);
		mBeishu4.setOnClickListener(this);
		mBeishuView = (EditText) findViewById(R.id.touzhu_edit_bei);
		// 设置默认值
		mBeishuView.setText(String.valueOf(MIN_BEI_SHU));
		// Focusing the multiplier field closes the pass-type list so the two panels never overlap,
		// and it shows the 5/10/20/50 shortcut row.
		mBeishuView.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				// 软键盘收起、展开
				if(hasFocus){// 选中
					if(mGuoguanShowing){
						hideGuoguan();
					}
					mBeishuChoiceView.setVisibility(View.VISIBLE);
				}else{//未选中
					mBeishuChoiceView.setVisibility(View.GONE);
				}
			}
		});
		mBeishuView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				if(mGuoguanShowing){
					hideGuoguan();
				}
				mBeishuChoiceView.setVisibility(View.VISIBLE);
			}
		});
		// The count comes from the fragment's static selection, which was filled before this
		// screen opened.
		switch(type){
		case 0:
			// 设置添加赛事显示文本
			mMatchAdd.setText("添加赛事" + "(已选"
					+ FbBuycenterFragment.mSelectedMatches.size() + "场)");
			break;
		case 1:
			//设置添加赛事显示文本
			mMatchAdd.setText("添加赛事" + "(已选"
					+ BBFragment.SELECTED_MATCHES.size() + "场)");

			break;
		}
		mAwardMoney= (TextView)findViewById(R.id.touzhu_ball_award);
		mTouzhuTotalPrice= (TextView)findViewById(R.id.touzhu_total_price);
		mTouzhuTotalZhu= (TextView)findViewById(R.id.touzhu_total_zhu);
		mTitleView= (TextView) findViewById(R.id.commen_header_back);
		mTitleView.setOnClickListener(TouzhuBallActivity.this);

		//设置页面标题
		switch (type) {
		case 0:
			mTitleView.setText(getString(R.string.touzhu_football_title));
			break;
		case 1:
			mTitleView.setText(getString(R.string.touzhu_jclq_title));
			break;
		}
		
		TextView mLabel = (TextView) findViewById(R.id.label_right);
		mLabel.setVisibility(View.GONE);
		mList = (ListView) findViewById(R.id.match_list);
		LayoutInflater mInflater = getLayoutInflater();
		View mXieyiView = mInflater.inflate(
				R.layout.touzhu_xieyi_checkbox, mList, false);
		ImageView mLastView=(ImageView) mInflater.inflate(R.layout.touzhuball_footer,mList,false);
		// Footers are added in order: a decorative image first, then the agreement row, whose
		// title opens TouzhuXieyiActivity.
		mList.addFooterView(mLastView);

		mXieyiView.findViewById(R.id.touzhu_xieyi_title).setOnClickListener(
				this);
		mList.addFooterView(mXieyiView);
		mGuoguan=(TextView) findViewById(R.id.touzhu_edit_qi);
		mGuoguanTrig=(ImageView) findViewById(R.id.iv_touzhu_edit_qi);
		mGuoguan.setOnClickListener(this);
		mBonusOptimize = (Button) findViewById(R.id.touzhu_jiangjinyouhua_btn);
		mBonusOptimize.setOnClickListener(this);
		// Kept invisible until the first computation calls updateBonusOptimizeButtonVisibility.
		mBonusOptimize.setVisibility(View.INVISIBLE);
		mHolderView=(FrameLayout) findViewById(R.id.holderview);
		mHolderView.setOnClickListener(this);
		
		mBeishuView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Empty or non-numeric input leaves the multiplier at MIN_BEI_SHU (5), even though
				// the field itself may show nothing.
				int beishu = MIN_BEI_SHU;
				try{
					beishu = Integer.valueOf(s.toString());
				}	
				catch (NumberFormatException e) {
					
				}
				// Writing 99999 back re-enters afterTextChanged, and that pass takes the else
				// branch. Typing 150000 therefore ends with mBeishu 99999 and a recomputation.
				if(beishu > MAX_BEI_SHU) {	
					mBeishuView.setText(String.valueOf(MAX_BEI_SHU));
					Toast.makeText(getApplicationContext(), "最大投注" + MAX_BEI_SHU + "倍", Toast.LENGTH_SHORT).show();
				} else {	
					mBeishu = beishu;
					setGuoGuan();
				}
			}
		});
		
		final AppConfig application = AppConfig.getInstance(this);
		// Sets the initial button label from the stored level. Later changes arrive through
		// CloseReceiver's user-level action.
		updateUIByUserLevel(application.getUserLevel());
	}

	/**
	 * 根据用户等级设置投注按钮和标题文字
	 */
	private void updateUIByUserLevel(int userLevel) {
		// A level of 1 or more switches the button to the appointment label and lets OrderRequests
		// rewrite the title's betting wording.
		if(userLevel >= 1) {
			mTouzhuBtn.setText(R.string.makeappointment);
			OrderRequests.replaceBettingLabel(mTitleView);
		}else {
			mTouzhuBtn.setText(R.string.touzhu_confirm);
		}
	}
	
	/**
	 * Styles from the first "(" to the end of the hint at 10dp in the pressed colour. If the
	 * string has no "(", it is returned unstyled.
	 */
	private SpannableString getEmptyGuoguanText(){
		final String GUOGUAN_TIP = getResources().getString(R.string.guoguanfangshi);
		SpannableString guoguanNewText = new SpannableString(GUOGUAN_TIP);
		int startPos = GUOGUAN_TIP.indexOf("(");
		if(startPos != -1){
			final ForegroundColorSpan color = new ForegroundColorSpan(getResources().getColor(R.color.guoguan_color_pressed));
			guoguanNewText.setSpan(new AbsoluteSizeSpan(10, true), startPos, GUOGUAN_TIP.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			guoguanNewText.setSpan(color, startPos, GUOGUAN_TIP.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		return guoguanNewText;
	}
	
	/**
	 * 设置过关方式的显示文本
	 */
	private void setGuoguanText(){
		// mGuoguanSet is the gate that the confirm, group-buy, bonus-optimize and save paths
		// check, and setGuoGuan checks it before computing.
		if(DEFAULT_GUOGUAN.equals(mSelectedGuoguan)){
			mGuoguan.setSingleLine(false);
			mGuoguan.setText(getEmptyGuoguanText());
			mGuoguanSet = false;
		}else{
			mGuoguan.setSingleLine(true);
			mGuoguan.setText(mSelectedGuoguan);
			mGuoguanSet = true;
		}
	}

	private void initData() {
		// Created first so that the setGuoGuan call at the end of this method can queue work.
		mExecutor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
		switch(type){
		case 0://竞彩足球
			// Football score play (position 2) with exactly one match preselects "单关". Other
			// positions with exactly two matches preselect "2串1" below. Everything else starts
			// unset.
			if(2==FbBuycenterFragment.sDuochuanPos){
				int size=FbBuycenterFragment.mSelectedMatches.size();
				if(size==0){
					// With no selection the screen opens MainActivity and returns. It does not
					// finish itself, and the guoguan adapter and the receiver are not set up.
					showToast("数据不正确，请重新选择比赛");
					Intent intent=new Intent();
					intent.setClass(TouzhuBallActivity.this,MainActivity.class);
					startActivity(intent);
					return;
				}else  if (size == 1) {
					mSelectedGuoguan = "单关";
					setGuoguanText();
					mFreePositions.add(0);
				}else{
					mSelectedGuoguan = DEFAULT_GUOGUAN;
					setGuoguanText();
				}
			}else{
				int size=FbBuycenterFragment.mSelectedMatches.size();
				if(size==0){
					showToast("数据不正确，请重新选择比赛");
					Intent intent=new Intent();
					intent.setClass(TouzhuBallActivity.this,MainActivity.class);
					startActivity(intent);
					return;
				}
				else if (size == 2) {
					mSelectedGuoguan = "2串1";
					setGuoguanText();
					mFreePositions.add(0);
				} else {
					mSelectedGuoguan = DEFAULT_GUOGUAN;
					setGuoguanText();
				}
			}
			// Each adapter receives the fragment's live static set and id map, so its selections
			// start from what the list page chose.
			switch (FbBuycenterFragment.sDuochuanPos) {
			//胜平负、让球胜平负
			case 0:
			case 1:
				LayoutInflater inflater = getLayoutInflater();
				HashSet<LotteryFootBall> mSelectedMatches = FbBuycenterFragment.mSelectedMatches;
				HashMap<String, String> mSeletcedMatchIds = FbBuycenterFragment.mSeletcedMatchIds;
				mTouzhuAdapter = new FootBallTouzhuAdapter(inflater, mSelectedMatches, mSeletcedMatchIds, this);
				break;
				//比分
			case 2:
				inflater = getLayoutInflater();
			mSelectedMatches = FbBuycenterFragment.mSelectedMatches;
			mSeletcedMatchIds = FbBuycenterFragment.mSeletcedMatchIds;
			mTouzhuAdapter = new FootballBifenTouzhuAdapter(inflater, mSelectedMatches, mSeletcedMatchIds, this);
				break;
				//进球数(总进球数)
			case 3:
				inflater = getLayoutInflater();
			mSelectedMatches = FbBuycenterFragment.mSelectedMatches;
			mSeletcedMatchIds = FbBuycenterFragment.mSeletcedMatchIds;
			mTouzhuAdapter = new FBTotalGoalTouzhuAdapter(inflater, mSelectedMatches, mSeletcedMatchIds, this);
				break;
				//半全场
			case 4:
				inflater = getLayoutInflater();
			mSelectedMatches = FbBuycenterFragment.mSelectedMatches;
			mSeletcedMatchIds = FbBuycenterFragment.mSeletcedMatchIds;
			mTouzhuAdapter = new FBBqcTouzhuAdapter(inflater, mSelectedMatches, mSeletcedMatchIds, this);
				break;
				//足球混合过关
			case 5:
				inflater = getLayoutInflater();
				mSelectedMatches = FbBuycenterFragment.mSelectedMatches;
				mSeletcedMatchIds = FbBuycenterFragment.mSeletcedMatchIds;
				mTouzhuAdapter = new FootBallTouzhuHTAdapter(inflater, mSelectedMatches, mSeletcedMatchIds, this);
				break;
				//足球2选1
			case 6:
				inflater = getLayoutInflater();
				mSelectedMatches = FbBuycenterFragment.mSelectedMatches;
				mSeletcedMatchIds = FbBuycenterFragment.mSeletcedMatchIds;
			mTouzhuAdapter = new FB2X1TouzhuAdapter(inflater, mSelectedMatches, mSeletcedMatchIds, this);
				break;
			}
			// Passes the adapter the current pass type through setDanSize before it is shown in
			// the list.
			mTouzhuAdapter.setDanSize(mSelectedGuoguan);
			mList.setAdapter(mTouzhuAdapter);
			//表示单个选择
			if(mTouzhuAdapter.getSelectedMatches() == 1){
				if(2==FbBuycenterFragment.sDuochuanPos){
					mGuoguanAdapter=new FootBallGuoguanAdapter(this, new String[]{"单关"}, new String[]{GUOGUAN_FREE[0]}, new String[]{GUOGUAN_FREE[0]}, mGuoguanList,this);

				}
				//表示双关选择
			}else if(mTouzhuAdapter.getSelectedMatches() == 2){
				if(2==FbBuycenterFragment.sDuochuanPos){
					mGuoguanAdapter=new FootBallGuoguanAdapter(this, new String[]{"单关","2串1"}, new String[]{GUOGUAN_FREE[0]}, new String[]{GUOGUAN_FREE[0]}, mGuoguanList,this);
				}else{
					mGuoguanAdapter=new FootBallGuoguanAdapter(this, new String[]{"2串1"}, new String[]{GUOGUAN_FREE[0]}, new String[]{GUOGUAN_FREE[0]}, mGuoguanList,this);
				}

			}else{
				// Three or more matches choose a row of the pass tables at index count-3, after
				// clamping. The cap is 8 in general, 4 for positions 2 and 4, 6 for position 3, 6
				// for mixed play containing only 总进球, and 4 for mixed play with mContainsBBZ. The
				// floor is 3. For example, 10 matches at position 0 give count 8, which is row 5
				// ("2串1" to "8串1").
				int selectedMatchCount = FbBuycenterFragment.mSelectedMatches.size();
				if(selectedMatchCount == 0){
					showToast("数据不正确，请重新选择比赛");
					Intent intent=new Intent();
					intent.setClass(TouzhuBallActivity.this,MainActivity.class);
					startActivity(intent);
					return;
				}
				if (selectedMatchCount > 8){
					selectedMatchCount = 8;
				}
				if (type == 0 && (FbBuycenterFragment.sDuochuanPos == 2 || FbBuycenterFragment.sDuochuanPos == 4)
						&& selectedMatchCount > 4) {
					selectedMatchCount = 4;
				}
				//混合过关按所含玩法限制串关场次
				if(FbBuycenterFragment.sDuochuanPos == 5){
					if(FbBuycenterFragment.mContainsOnlyZjq && selectedMatchCount>6){
						selectedMatchCount=6;
					}
					else if(FbBuycenterFragment.mContainsBBZ && selectedMatchCount>4){
						selectedMatchCount=4;
					}
				}
				if(type == 0 && FbBuycenterFragment.sDuochuanPos == 3 && selectedMatchCount > 6){
					selectedMatchCount = 6;
				}
				if (selectedMatchCount < 3){
					selectedMatchCount = 3;
				}
				if(2==FbBuycenterFragment.sDuochuanPos){
					mGuoguanAdapter=new FootBallGuoguanAdapter(this, JCZQ_GUOGUAN_BF[selectedMatchCount-3], JCZQ_DUOCHUAN[selectedMatchCount-3], GUOGUAN_FREE, mGuoguanList,this);
				}else{
					mGuoguanAdapter=new FootBallGuoguanAdapter(this, JCLQ_GUOGUAN[selectedMatchCount-3], JCZQ_DUOCHUAN[selectedMatchCount-3], GUOGUAN_FREE, mGuoguanList,this);
				}
			}
			break;
		case 1://竞彩篮球
			// Basketball mirrors football: SFC (position 3) allows "单关" with one match, while
			// other plays preselect "2串1" with exactly two.
			if (3 == BBFragment.POS) {
				if (BBFragment.SELECTED_MATCHES.size() == 1) {
					mSelectedGuoguan = "单关";
					mFreePositions.add(0);
				} else {
					mSelectedGuoguan = DEFAULT_GUOGUAN;
				}
				setGuoguanText();
			} else {
				if (BBFragment.SELECTED_MATCHES.size() == 2) {
					mSelectedGuoguan = "2串1";
					mFreePositions.add(0);
				} else {
					mSelectedGuoguan = DEFAULT_GUOGUAN;
				}
				setGuoguanText();
			}
			switch (BBFragment.POS) {
			case 0:
			case 1:
				LayoutInflater inflater = getLayoutInflater();
			HashSet<LotteryFootBall> mSelectedMatches = BBFragment.SELECTED_MATCHES;
			HashMap<String, String> mSeletcedMatchIds = BBFragment.SELECTED_MATCHES_ID;
			mTouzhuAdapter = new BasketBallTouzhuAdapter(inflater, mSelectedMatches, mSeletcedMatchIds, this);

				break;
			case 2:
				inflater = getLayoutInflater();
			mSelectedMatches = BBFragment.SELECTED_MATCHES;
			mSeletcedMatchIds = BBFragment.SELECTED_MATCHES_ID;
			mTouzhuAdapter = new BasketBallDXFTouzhuAdapter(inflater, mSelectedMatches, mSeletcedMatchIds, this);
			break;
			case 3:
				inflater = getLayoutInflater();
			mSelectedMatches = BBFragment.SELECTED_MATCHES;
			mSeletcedMatchIds = BBFragment.SELECTED_MATCHES_ID;
			mTouzhuAdapter = new BasketBallSFCTouzhuAdapter(inflater, mSelectedMatches, mSeletcedMatchIds, this);
				break;
			case 4:
				inflater = getLayoutInflater();
				mSelectedMatches = BBFragment.SELECTED_MATCHES;
				mSeletcedMatchIds = BBFragment.SELECTED_MATCHES_ID;
			mTouzhuAdapter = new BasketBallHtTouzhuAdapter(inflater, mSelectedMatches, mSeletcedMatchIds, this,false);
				break;
			case 5:
				inflater = getLayoutInflater();
				mSelectedMatches = BBFragment.SELECTED_MATCHES;
				mSeletcedMatchIds = BBFragment.SELECTED_MATCHES_ID;
			mTouzhuAdapter = new BasketBallHtTouzhuAdapter(inflater, mSelectedMatches, mSeletcedMatchIds, this,true);
				break;
			}
			mTouzhuAdapter.setDanSize(mSelectedGuoguan);
			mList.setAdapter(mTouzhuAdapter);
			//表示单个选择
			if(mTouzhuAdapter.getSelectedMatches() == 1){
				mGuoguanAdapter=new FootBallGuoguanAdapter(this, new String[]{"单关"}, new String[]{GUOGUAN_FREE[0]}, new String[]{GUOGUAN_FREE[0]}, mGuoguanList,this);
				//表示双关选择
			}else if(mTouzhuAdapter.getSelectedMatches() == 2){
				if(3 == BBFragment.POS){
					mGuoguanAdapter=new FootBallGuoguanAdapter(this, new String[]{"单关","2串1"}, new String[]{GUOGUAN_FREE[0]}, new String[]{GUOGUAN_FREE[0]}, mGuoguanList,this);
				}else{
					mGuoguanAdapter=new FootBallGuoguanAdapter(this, new String[]{"2串1"}, new String[]{GUOGUAN_FREE[0]}, new String[]{GUOGUAN_FREE[0]}, mGuoguanList,this);
				}
			}else{
				// Basketball caps the count at 8, and SFC caps it at 4. Mixed play (position 4)
				// containing SFC also caps it at 4, keeping the count as is when it is already 4
				// or less. For example, position 4 with SFC and 7 matches gives count 4, which is
				// row 1 ("2串1" to "4串1").
				int selectedMatchCount = BBFragment.SELECTED_MATCHES.size();
				int count = 0;
				if (selectedMatchCount > 8){
					count = 8;
				} else{
					count = selectedMatchCount;
				}
				//胜分差及含胜分差的混合过关限制串关场次
				if(type==1&&BBFragment.POS==3&&count>4||(BBFragment.isHtContainSfc&&BBFragment.POS==4)){
					if(BBFragment.isHtContainSfc&& BBFragment.POS==4&&count<=4){
						count = selectedMatchCount;
					}else{
						count = 4;
					}
				}
				if (3 == BBFragment.POS) {
					mGuoguanAdapter=new FootBallGuoguanAdapter(this, JCZQ_GUOGUAN_BF[count-3], JCZQ_DUOCHUAN[count-3], GUOGUAN_FREE, mGuoguanList,this);
				} else {
					mGuoguanAdapter=new FootBallGuoguanAdapter(this, JCLQ_GUOGUAN[count-3], JCZQ_DUOCHUAN[count-3], GUOGUAN_FREE, mGuoguanList,this);
				}
			}
			break;
		}
		// The first setGuoGuan computes immediately when a pass type was preselected above. The
		// receiver is registered last, so the early returns above skip it.
		mGuoguanList.setAdapter(mGuoguanAdapter);
		setGuoGuan();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION);
		filter.addAction("com.lormevio.lottery.ACTION_USER_LEVEL_CHANGED");
		registerReceiver(mCloaseReceiver, filter);
	}


	/**
	 * Bonus optimisation runs its checks in this order: pass type set, no "$" in the code, at most
	 * 1000 bets, 2 to 6 matches, a single pass type (no comma), and a pass type ending in "串1".
	 * Only then does it start BonusOptimizeActivity.
	 */
	private void dealWithBonusOptimize() {
		if (!mGuoguanSet) {
			Toast.makeText(TouzhuBallActivity.this, "请选择过关方式", Toast.LENGTH_SHORT)
			.show();
			showGuoguan();
		} else {
			if (touzhuCode.contains("$")) {
				Toast.makeText(TouzhuBallActivity.this,
						getString(R.string.youhua_dan_limit), Toast.LENGTH_SHORT).show();
				return;
			} 
			// The check uses the bet count (mPrice/2), ignoring the multiplier.
			if(mPrice / 2 > 1000){
				Toast.makeText(TouzhuBallActivity.this,
						getString(R.string.touzhu_max_youhua_zhushu), Toast.LENGTH_SHORT).show();
				return;
			}
			if (mTouzhuAdapter.getSelectedMatches() < 2) {
				Toast.makeText(TouzhuBallActivity.this,
						getString(R.string.touzhu_atleaset), Toast.LENGTH_SHORT).show();
				return;
			}
			if (mTouzhuAdapter.getSelectedMatches() > 6) {
				Toast.makeText(TouzhuBallActivity.this,
						getString(R.string.touzhu_limit_youhua), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			String choice = mGuoguan.getText().toString();
			if (choice == null || choice.length() < 2) {
				return;
			} else if(choice.contains(",")){
				Toast.makeText(TouzhuBallActivity.this,
						getString(R.string.touzhu_limitone), Toast.LENGTH_SHORT).show();
				return;
			}
			// Compares the last two characters. "3串1" passes, while "3串4" and "单关" are rejected.
			String suffixString = choice.substring(choice.length() - 2);
			boolean isSuffixOK = "串1".equals(suffixString);
			if (!isSuffixOK) {
				Toast.makeText(TouzhuBallActivity.this,
						getString(R.string.touzhu_limit_guoguan), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Copies the adapter's selection back into the fragment statics before checking that
			// at least one side still has matches.
			updateData();
			boolean isDataOK = FbBuycenterFragment.mSelectedMatches.size() != 0 || BBFragment.SELECTED_MATCHES.size() != 0;
			if (!isDataOK){
				showToast("无法进行奖金优化");
				return ;
			}
			Intent intent = new Intent();
			// Only the first character is parsed, so "4串1" sends 4.
			intent.putExtra(KEY_CHUANG, Integer.parseInt(choice
					.substring(0, 1)));
			intent.putExtra(KEY_BEISHU, mBeishu);
			intent.putExtra(KEY_ZHUSHU, mPrice/2 * mBeishu);
			intent.putExtra(KEY_LOTTERY_TYPE, mLotteryType);
			intent.putExtra(KEY_BALL_TYPE, String.valueOf(type));
			intent.putExtra(KEY_TOUZHUCODE, touzhuCode);
			intent.putExtra(KEY_IS_2X1, is2X1);
			intent.setClass(this, BonusOptimizeActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// Each button reports a StatLogger event under "40" with its own code before doing its
		// work.
		switch (v.getId()) {
		case R.id.label_right: // 保存订单
			saveOrder();
			break;
		case R.id.touzhu_edit_qi:
		case R.id.iv_touzhu_edit_qi:
			if(type!=2){
				MobclickAgent.onEvent(this, "10015");
				StatLogger.logEvent(getApplicationContext(), "40", "4");
				// Mixed football (position 5) with the refresh flag set rebuilds the choices
				// first. Passing 99 as isCancel makes matchCountChange prune the current pass
				// types for any match count below 99.
				if(Need_Refresh_Guoguan && FbBuycenterFragment.sDuochuanPos==5){
					matchCountChange(mTouzhuAdapter.getSelectedMatches(), 99);
					Need_Refresh_Guoguan=false;
				}
				// 显示过关方式列表,并对其填充数据
				switchGuoguan();
			}
			break;
		case R.id.beishu1:
			// The shortcut buttons only set the field's text. The TextWatcher then updates mBeishu
			// and recomputes.
			mBeishuView.setText(String.valueOf(5));
			break;
		case R.id.beishu2:
			mBeishuView.setText(String.valueOf(10));
			break;
		case R.id.beishu3:
			mBeishuView.setText(String.valueOf(20));
			break;
		case R.id.beishu4:
			mBeishuView.setText(String.valueOf(50));
			break;
		case R.id.touzhu_confirm: {
			StatLogger.logEvent(getApplicationContext(), "40", "1");
			switch(type){
			case 0:
			case 1:
				// Football score play and basketball SFC accept a single match because they offer
				// "单关". All other plays need at least two matches.
				if((type==0 && 2==FbBuycenterFragment.sDuochuanPos) || (1==type && 3==BBFragment.POS)){
					if(mTouzhuAdapter.getSelectedMatches() < 1){
						Toast.makeText(TouzhuBallActivity.this,
								getString(R.string.touzhu_atleasetone), Toast.LENGTH_SHORT).show();
						return;
					}
				}else{
					if(mTouzhuAdapter.getSelectedMatches() < 2){
						Toast.makeText(TouzhuBallActivity.this,
								getString(R.string.touzhu_atleaset), Toast.LENGTH_SHORT).show();
						return;
					}
				}
				break;
			case 2:
			case 3:
				if(mTouzhuAdapter.getSelectedMatches() < 1){
					Toast.makeText(TouzhuBallActivity.this,
							getString(R.string.touzhu_atleasetone), Toast.LENGTH_SHORT).show();
					return;
				}
				break;
			}
			if (!mGuoguanSet) {
				Toast.makeText(TouzhuBallActivity.this, "请选择过关方式", Toast.LENGTH_SHORT)
				.show();
				showGuoguan();
				return;
			}

			if (!Utility.isNetworkAvailable(this)) {
				Toast.makeText(TouzhuBallActivity.this,
						getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
				return;
			}
			// A visible progress bar means a computation for more than six matches is still
			// running, so mPrice and touzhuCode may not yet match the screen.
			if (mProgressbar.isShown()) {
				Toast.makeText(TouzhuBallActivity.this, "请稍等，正在计算注数", Toast.LENGTH_SHORT)
				.show();
				return;
			}
			if (mOffsaleData != null && !TextUtils.isEmpty(mLotteryType) && mOffsaleData.contains(mLotteryType)) {
				showToast(getString(R.string.lottery_offsale_hint));
				return;
			}
			Intent intent = new Intent();
			if(type==0&&6==FbBuycenterFragment.sDuochuanPos){
				intent.putExtra("JINGCAI_TYPE_IS2X1", true);
			}else{
				intent.putExtra("JINGCAI_TYPE_IS2X1", false);
			}
			// 竞彩投注的类型
			intent.putExtra("key_is_jingcai",true);
			intent.putExtra("jingcai_play_info", mGuoguan.getText().toString());
			intent.putExtra("jingcai_touzhu_info", touzhuCode);
			// 投注的彩种类型
			intent.putExtra("key_type", mLotteryType);
			// 投注的总倍数
			intent.putExtra("touzhu_total_bei", String.valueOf(mBeishu));
			// 总金额
			intent.putExtra("touzhu_total_price", mBeishu *mPrice);

			intent.putExtra("touzhu_total_zhu",mPrice/2);
			// 设置显示标题
			intent.putExtra("key_dingdan_title", "自购-支付");
			// 不追加
			intent.putExtra("touzhu_zhuijia", false);
			// 设置追加的期数
			intent.putExtra("touzhu_total_qi", 1);
			if(mLotteryType.equals("98")){
				intent.putExtra("LOTTERY_PID", mGyjGid);
			}
			// mMaxRange is the formatted maximum from the last completed computation.
			intent.putExtra("TOUZHU_MONEY_RANGE",mMaxRange);
			intent.putExtra("key_dingdan_source", 20);
			// 获取用户信息
			final AppConfig application = AppConfig.getInstance(this);
			String userId = application.getAtlToken();
			// A missing login token sends the same intent to LoginActivity with login_source 20,
			// in place of DingDanActivity.
			if (!TextUtils.isEmpty(userId)) {
				intent.setClass(TouzhuBallActivity.this,DingDanActivity.class);
			} else {
				showToast(getString(R.string.login_first));
				intent.putExtra("login_source", 20);
				intent.setClass(this, LoginActivity.class);
			}
			startActivity(intent);
			break;
		}
		case R.id.touzhu_hemai_btn: {
			// 获取用户信息
			final AppConfig configture = AppConfig.getInstance(this);
			String userId = configture.getAtlToken();
			if (TextUtils.isEmpty(userId)) {
				showToast(getString(R.string.login_first));
				Intent intent1 = new Intent(TouzhuBallActivity.this, LoginActivity.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent1);
			} else {
				StatLogger.logEvent(getApplicationContext(), "40", "0");
				// Same minimum-match rule as the confirm button.
				if ((type == 0 && 2 == FbBuycenterFragment.sDuochuanPos) || (1 == type && 3 == BBFragment.POS)) {
					if (mTouzhuAdapter.getSelectedMatches() < 1) {
						Toast.makeText(TouzhuBallActivity.this,
								getString(R.string.touzhu_atleasetone), Toast.LENGTH_SHORT).show();
						return;
					}
				} else if (mTouzhuAdapter.getSelectedMatches() < 2) {
					Toast.makeText(TouzhuBallActivity.this,
							getString(R.string.touzhu_atleaset), Toast.LENGTH_SHORT).show();
					return;
				}
				if (!mGuoguanSet) {
					Toast.makeText(TouzhuBallActivity.this, "请选择过关方式", Toast.LENGTH_SHORT).show();
					showGuoguan();
					return;
				}
				if (!Utility.isNetworkAvailable(this)) {
					Toast.makeText(TouzhuBallActivity.this, getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
					return;
				}
				if (mProgressbar.isShown()) {
					Toast.makeText(TouzhuBallActivity.this, "请稍等，正在计算注数", Toast.LENGTH_SHORT).show();
					return;
				}
				if (mOffsaleData != null && !TextUtils.isEmpty(mLotteryType) && mOffsaleData.contains(mLotteryType)) {
					showToast(getString(R.string.lottery_offsale_hint));
					return;
				}
				// The response arrives as mHandler message 139, which calls gotoHemai on success.
				// The loading indicator shown here is hidden there.
				OrderRequests.requestGroupDetail(this, mHandler, mLotteryType);
				showLoadingProgress();
			}
			break;
		}
		case R.id.match_add://足球或篮球投注中的添加赛事按钮
			StatLogger.logEvent(getApplicationContext(), "40", "2");
			switch(type){
				case 0:
					// Writes the adapter's possibly edited selection back to the fragment statics
					// and sets isMatchChanedByUser before closing this screen. The header back
					// button and onKeyUp do the same.
					FbBuycenterFragment.mSelectedMatches.clear();
					FbBuycenterFragment.mSelectedMatches.addAll(mTouzhuAdapter.getSelectMes());
					FbBuycenterFragment.mSeletcedMatchIds.clear();
					FbBuycenterFragment.mSeletcedMatchIds.putAll(mTouzhuAdapter.getSelectedIds());
					FbBuycenterFragment.isMatchChanedByUser=true;
					break;
				case 1:
					BBFragment.SELECTED_MATCHES.clear();
					BBFragment.SELECTED_MATCHES.addAll(mTouzhuAdapter.getSelectMes());
					BBFragment.SELECTED_MATCHES_ID.clear();
					BBFragment.SELECTED_MATCHES_ID.putAll(mTouzhuAdapter.getSelectedIds());
					BBFragment.isMatchChanedByUser=true;
					break;
			}
			finish();
			break;
		case R.id.holderview:
			// The overlay behind the pass-type list closes the list when tapped.
			hideGuoguan();
			break;
		case R.id.touzhu_jiangjinyouhua_btn: {
				// Shows the list when no pass type is set; otherwise dealWithBonusOptimize runs
				// its own checks.
				if (!mGuoguanSet) {
					Toast.makeText(TouzhuBallActivity.this, "请选择过关方式",
							Toast.LENGTH_SHORT).show();
					showGuoguan();
				} else {
					dealWithBonusOptimize();
				}
			}
			break;
		case R.id.commen_header_back:
			StatLogger.logEvent(getApplicationContext(), "40", "5");
			switch(type){
			case 0:
				FbBuycenterFragment.mSelectedMatches.clear();
				FbBuycenterFragment.mSelectedMatches.addAll(mTouzhuAdapter.getSelectMes());
				FbBuycenterFragment.mSeletcedMatchIds.clear();
				FbBuycenterFragment.mSeletcedMatchIds.putAll(mTouzhuAdapter.getSelectedIds());
				FbBuycenterFragment.isMatchChanedByUser=true;
				break;
			case 1:
				BBFragment.SELECTED_MATCHES.clear();
				BBFragment.SELECTED_MATCHES.addAll(mTouzhuAdapter.getSelectMes());
				BBFragment.SELECTED_MATCHES_ID.clear();
				BBFragment.SELECTED_MATCHES_ID.putAll(mTouzhuAdapter.getSelectedIds());
				BBFragment.isMatchChanedByUser=true;
				break;
			}
			finish();
			break;
		case R.id.touzhu_xieyi_title: {
			StatLogger.logEvent(getApplicationContext(), "40", "3");
			// 进入协议
			Intent intent2 = new Intent(this, TouzhuXieyiActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			final AppConfig application = AppConfig.getInstance(this);
			intent2.putExtra("url",
					application.getUserAgreementUrl());
			startActivity(intent2);
			break;
		}
		}
	}

	/**
	 * Checks the network, then the login (offering a dialog if not logged in), then the pass type.
	 * It then shows a progress dialog and sends the request built by getReqCodeByType; the result
	 * comes back to mHandler.
	 */
	private void saveOrder() {
		if(!Utility.isNetworkAvailable(this)){
			showToast("无网络连接");
			return;
		}
		final AppConfig application = AppConfig.getInstance(this);
		boolean isLogined = application.isAtlLoggedIn();
		if (!isLogined) {
			gotoLogin();
			return;
		}
		if (!mGuoguanSet) {
			Toast.makeText(TouzhuBallActivity.this, "请选择过关方式", Toast.LENGTH_SHORT)
					.show();
			showGuoguan();
			return;
		}
		mProgressDialog= Utility.createProgressDialog(this);
		new HttpRequestTask2(this,
				mHandler,
				null,
				getReqCodeByType(mLotteryType),
				false,false,false).execute();
	}

	/**
	 * Returns "" when no code has been computed yet. Otherwise every "=" in the code becomes "_",
	 * and the built request has "upay=0" changed to "upay=1". The lottery id passed to the builder
	 * is mLotteryType.
	 */
	String getReqCodeByType(String type) {
		String reqCode = "";
		if (TextUtils.isEmpty(touzhuCode)) {
			return reqCode;
		} else {
			String code = touzhuCode.replaceAll("=", "_");
			reqCode = OrderRequestBuilder.buildJingcaiCode(this, mLotteryType, "",
				String.valueOf(mBeishu), code, mPrice*mBeishu,false,
				"", "", 0, 0, 0, 0, 0, null,
					is2X1,mMaxRange).replace("upay=0", "upay=1");
		}
		return reqCode;
	}

	private void gotoLogin() {
		PopTextDialog.Builder builder = null;
		if (builder == null) {
			// The dialog offers a login action, which opens LoginActivity in a new task, and a
			// cancel action. Both dismiss it.
			builder = new PopTextDialog.Builder(this);
			builder.setTitle("温馨提示").setShowClose(true);
			builder.setMessage(getString(R.string.saveorder_gotologin));
			builder.setPositiveButton(getString(R.string.login),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent();
							intent.setClass(TouzhuBallActivity.this,
									LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					});
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		builder.create().show();
	}

	/**
	 * 设置理论奖金、总价、总注数并启动计算
	 */
	private void setGuoGuan() {
		// Without a pass type, the three labels show their placeholders and nothing is queued.
		if (!mGuoguanSet) {
			mAwardMoney.setText(getString(R.string.touzhu_zhongjiang));
			mTouzhuTotalPrice.setText(R.string.touzhu_total_price);
			mTouzhuTotalZhu.setText(R.string.touzhu_total_zhu);
		} else {
			switch(type){
			case 0:	//竟彩足球
			case 1:	//竟彩篮球
				mHemai.setVisibility(View.VISIBLE);
				mAwardMoney.setVisibility(View.VISIBLE);
				mGuoguan.setVisibility(View.VISIBLE);
				if(computeThread!=null&&computeThread.isAlive()){
					computeThread.interrupt();
					computeThread=null;
				}
				if (mTouzhuAdapter != null) {
					// More than six matches can take noticeably longer, so the progress bar is
					// shown and the labels cleared. Handler message 0 hides the bar again.
					if(mTouzhuAdapter.getSelectedMatches()>6){
						mProgressbar.setVisibility(View.VISIBLE);
						mAwardMoney.setText(getString(R.string.touzhu_zhongjiang));
						mTouzhuTotalPrice.setText(R.string.touzhu_total_price);
						mTouzhuTotalZhu.setText(R.string.touzhu_total_zhu);
					}
					else if(mTouzhuAdapter.getSelectedMatches() < 1){
						mAwardMoney.setText(getString(R.string.touzhu_zhongjiang));
						mTouzhuTotalPrice.setText(R.string.touzhu_total_price);
						mTouzhuTotalZhu.setText(R.string.touzhu_total_zhu);
						return;
					}else if(mTouzhuAdapter.getSelectedMatches() < 2){
						if (type==0&&2==FbBuycenterFragment.sDuochuanPos||(1==type&&3==BBFragment.POS)) {

						}else{
							mAwardMoney.setText(getString(R.string.touzhu_zhongjiang));
							mTouzhuTotalPrice.setText(R.string.touzhu_total_price);
							mTouzhuTotalZhu.setText(R.string.touzhu_total_zhu);
							return;
						}
					}
				}
				computeThread=null;
				computeThread=new Thread(runnable);
				computeThread.setName("ThreadForcastMoney");
				// mExecutor has one worker thread, so queued runs execute in order. The last
				// queued run's result is what the labels end up showing.
				mExecutor.execute(computeThread);
				break;
			}
		}
	}

	/**
	 * 控制过关方式列表的显示与隐藏
	 */
	public void switchGuoguan() {
		if(mGuoguanShowing){
			hideGuoguan();
		}else{
			showGuoguan();
		}
	}
	
	private void showGuoguan() {
		// Hides the keyboard and the multiplier shortcuts so they do not cover the list, then
		// always expands the first group.
		Utility.hideSoftInput(this, mBeishuView);
		mHolderView.setVisibility(View.VISIBLE);
		mGuoguanList.setVisibility(View.VISIBLE);
		if(mBeishuChoiceView!=null){
			mBeishuChoiceView.setVisibility(View.GONE);
		}

		int groupCount= mGuoguanList.getExpandableListAdapter().getGroupCount();
		if(groupCount>0){
			mGuoguanList.expandGroup(0);
		}
		//展开多串过关显示
		if(groupCount==2&&mSelectedGuoguan!=null&&(!mSelectedGuoguan.endsWith("1")||mSelectedGuoguan.endsWith("11"))) {
			mGuoguanList.expandGroup(1);		
			if(mMuitliHint!=null){
				mMuitliHint.setVisibility(View.VISIBLE);
			}
		}
		mGuoguanShowing=true;
	}
	private void hideGuoguan() {
		mHolderView.setVisibility(View.GONE);
		mGuoguanList.setVisibility(View.GONE);
		mBeishuChoiceView.setVisibility(View.GONE);
		if(mMuitliHint!=null){
			mMuitliHint.setVisibility(View.GONE);	
		}

		mGuoguanShowing=false;
	}
	/**
	 * Rebuilds the pass-type choices for the adapter's current match count. It returns the count
	 * that sized them, or 0 when there are too few matches; in that case the choices are emptied
	 * and a toast is shown. The clamps match initData. For example, football position 3 with 9
	 * matches goes to 8, then 6, giving row 3 and a return value of 6.
	 */
	private int resetGuoguanData(){
		int mNewSelectedMatchNum=0;
		if (mTouzhuAdapter ==null||mGuoguanAdapter==null) {
			return 0;
		}
		mNewSelectedMatchNum=mTouzhuAdapter.getSelectedMatches();
		if(!(type==0&&2==FbBuycenterFragment.sDuochuanPos) &&!(1==type&&3==BBFragment.POS)){
			if (mNewSelectedMatchNum< 2) {
				mFreePositions.clear();
				mMultiPosition = -1;
				mGuoguanAdapter.resetData(new String[]{}, new String[]{GUOGUAN_FREE[0]}, new String[]{GUOGUAN_FREE[0]});
				Toast.makeText(TouzhuBallActivity.this, getString(R.string.touzhu_atleaset), Toast.LENGTH_SHORT).show();
				return 0;
			} 
		}else{
			if (mNewSelectedMatchNum< 1) {
				mFreePositions.clear();
				mMultiPosition = -1;
				mGuoguanAdapter.resetData(new String[]{}, new String[]{GUOGUAN_FREE[0]}, new String[]{GUOGUAN_FREE[0]});
				Toast.makeText(TouzhuBallActivity.this, getString(R.string.touzhu_atleasetone), Toast.LENGTH_SHORT).show();
				return 0;
			} 
		}
		if(mTouzhuAdapter.getSelectedMatches() == 1){
			if(type==0&&2==FbBuycenterFragment.sDuochuanPos||(1==type&&3==BBFragment.POS)){
				mGuoguanAdapter.resetData(new String[]{"单关"}, new String[]{GUOGUAN_FREE[0]}, new String[]{GUOGUAN_FREE[0]});
				mNewSelectedMatchNum=1;
			}else{
				mNewSelectedMatchNum=0;
			}

		}else if(mTouzhuAdapter.getSelectedMatches() == 2){
			if(type==0&&2==FbBuycenterFragment.sDuochuanPos||(1==type&&3==BBFragment.POS)){
				mGuoguanAdapter.resetData(new String[]{"单关","2串1"}, new String[]{GUOGUAN_FREE[0]}, new String[]{GUOGUAN_FREE[0]});
				mNewSelectedMatchNum=2;
			}else{
				mGuoguanAdapter.resetData(new String[]{"2串1"}, new String[]{GUOGUAN_FREE[0]}, new String[]{GUOGUAN_FREE[0]});
				mNewSelectedMatchNum=2;
			}

		}else{
			int selectedMatchCount=mNewSelectedMatchNum;
			if ( selectedMatchCount > 8){
				selectedMatchCount = 8;
			}
			if(type==0&&FbBuycenterFragment.sDuochuanPos==3){
				if(selectedMatchCount>6){
					selectedMatchCount=6;
				}
			}
			if(type==0&&FbBuycenterFragment.sDuochuanPos==4){
				if(selectedMatchCount>4){
					selectedMatchCount=4;
				}
			}
			// Several plays share the cap of 4 matches: basketball SFC, basketball mixed play
			// containing SFC, football score play, and football mixed play with mContainsBBZ.
			if((1==type&&3==BBFragment.POS)&&selectedMatchCount>4||(BBFragment.isHtContainSfc&&BBFragment.POS==4&&selectedMatchCount>4)
					||(type==0&&FbBuycenterFragment.sDuochuanPos==2&&selectedMatchCount>4)
					||(FbBuycenterFragment.sDuochuanPos==5&&FbBuycenterFragment.mContainsBBZ&&selectedMatchCount>4)) {

				selectedMatchCount = 4;
			}
			//混合过关中仅含总进球时最多6场
			if((0 == type && FbBuycenterFragment.sDuochuanPos==5)&& FbBuycenterFragment.mContainsOnlyZjq && selectedMatchCount>6){
				selectedMatchCount=6;
			}

			// Football score play and basketball SFC use the table that starts with "单关". All
			// other plays use JCLQ_GUOGUAN.
			if(type==0&&(2==FbBuycenterFragment.sDuochuanPos)
					||((1==type)&& (3 == BBFragment.POS))){
				mGuoguanAdapter.resetData(JCZQ_GUOGUAN_BF[selectedMatchCount-3], JCZQ_DUOCHUAN[selectedMatchCount-3], GUOGUAN_FREE);
			}else{
				mGuoguanAdapter.resetData(JCLQ_GUOGUAN[selectedMatchCount-3], JCZQ_DUOCHUAN[selectedMatchCount-3], GUOGUAN_FREE);
			}
			mNewSelectedMatchNum=selectedMatchCount;
		}
		return mNewSelectedMatchNum;
	}


	/**
	 * Writes the text into mMuitliHint when both the view and the content are present.
	 */
	private void refreshMuitliGuoguanHint(TextView hint,String content) {
		if(hint!=null &&!TextUtils.isEmpty(content)){
			if(!TextUtils.isEmpty(content)){
				mMuitliHint.setText(content);
			}
		}
	}



	/**
	 * Group 0 holds single-string types and hides the formula hint. Group 1 holds multi-string
	 * types and shows the formula from LotteryLookup.getCombinationFormula. The item is applied to
	 * the adapter and recomputed before the hint is updated.
	 */
	@Override
	public void choiceCallBack(int groupPosition, int childPosition, String item) {
		mSelectedGuoguan = item;
		mTouzhuAdapter.setDanSize(mSelectedGuoguan);
		setGuoguanText();
		setGuoGuan();
		switch (groupPosition) {
		case 0:
			if(mMuitliHint!=null){
				mMuitliHint.setVisibility(View.GONE);
			}
			break;
		case 1:
			if(mMuitliHint!=null&&mMuitliHint.getVisibility()!=View.VISIBLE){
			mMuitliHint.setVisibility(View.VISIBLE);
			}
			refreshMuitliGuoguanHint(mMuitliHint,LotteryLookup.getCombinationFormula(item));
			break;
		}
	}
	/**
	 * Updates the pass type and the adapter's dan size without queuing a computation.
	 */
	@Override
	public void changeMuitliChuan(String content) {
		if(!TextUtils.isEmpty(content)){
			mSelectedGuoguan = content;
			setGuoguanText();
			mTouzhuAdapter.setDanSize(mSelectedGuoguan);
		}
	}

	@Override
	public void onDanSet() {//理论奖金更新
		setGuoGuan();
	}

	/**
	 * Copies the edited selection back to the fragment statics before recomputing, so both sides
	 * agree.
	 */
	@Override
	public void onContentChange() {
		updateData();
		setGuoGuan();
	}
	
	// 更新当前选中的比赛列表，设置理论奖金等相关信息
	@Override
	public void matchCountChange(int matchCount, int isCancel) {
		// isCancel acts as a threshold: pruning happens only when the capped matchCount is below
		// it. Each chosen pass type whose leading number exceeds matchCount is dropped, and "单关"
		// is kept while matchCount is 1 or more. For example, "2串1,4串1" with 3 matches becomes
		// "2串1". If nothing remains, the type falls back to DEFAULT_GUOGUAN, which counts as
		// unset.
		updateData();
		mMatchAdd.setText("添加赛事"+ "(已选"+matchCount+"场)");
		mTouzhuAdapter.setDanSize(mSelectedGuoguan);
		String oldGuoguanInfo = mSelectedGuoguan;
		int resetGuoguanData = resetGuoguanData();
		// Caps matchCount at the count that resetGuoguanData used to size the choices. For
		// example, 9 matches at football position 4 is capped to 4.
		if (matchCount > resetGuoguanData) {
			matchCount = resetGuoguanData;
		}
		if (matchCount < isCancel && !DEFAULT_GUOGUAN.equals(mSelectedGuoguan)) {
			String items[] = mSelectedGuoguan.split(",");
			ArrayList<String> arrayList = new ArrayList<String>();
			for (String item : items) {
				if (item.equals("单关") && matchCount >= 1) {
					arrayList.add(item);
					} else {
					// An item without "串" other than a kept "单关" (for example "单关" once matchCount
					// is 0) stops the method here, before setGuoguanText and setGuoGuan run.
					int index = item.indexOf("串");
					if (index == -1) {
						return;
					}
					// Only the number before "串" is compared, so "4串11" is treated as needing 4
					// matches.
					String countItem = item.substring(0, index);
					try {
						int count = Integer.parseInt(countItem);
						if (count <= matchCount) {
							arrayList.add(item);
						}
					} catch (NumberFormatException e) {
					}
				}
			}
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < arrayList.size(); i++) {
				String temp = arrayList.get(i);
				if (i == 0) {
					builder.append(temp);
					} else {
					builder.append("," + temp);
				}
			}
			String result = builder.toString();
			if (result.length() > 0) {
				mSelectedGuoguan = result;
			} else {
				mSelectedGuoguan = DEFAULT_GUOGUAN;
		}

			if (!oldGuoguanInfo.equals(mSelectedGuoguan)) {
				showToast("过关方式已发生变化");
			}
			setGuoguanText();
		}
		setGuoGuan();
	}
	
	/**
	 * Replaces the fragment's static selection and id map with the adapter's current state and
	 * sets isMatchChanedByUser.
	 */
	public void updateData(){
		switch(type){
		case 0:
			FbBuycenterFragment.mSelectedMatches.clear();
			FbBuycenterFragment.mSelectedMatches.addAll(mTouzhuAdapter.getSelectMes());
			FbBuycenterFragment.mSeletcedMatchIds.clear();
			FbBuycenterFragment.mSeletcedMatchIds.putAll(mTouzhuAdapter.getSelectedIds());
			FbBuycenterFragment.isMatchChanedByUser=true;
			break;
		case 1:
			BBFragment.SELECTED_MATCHES.clear();
			BBFragment.SELECTED_MATCHES.addAll(mTouzhuAdapter.getSelectMes());
			BBFragment.SELECTED_MATCHES_ID.clear();
			BBFragment.SELECTED_MATCHES_ID.putAll(mTouzhuAdapter.getSelectedIds());
			BBFragment.isMatchChanedByUser=true;
			break;
		}
	}

	/**
	 * Called on the UI thread after each code build in `runnable`.
	 */
	private void updateBonusOptimizeButtonVisibility() {
		if("91".equals(mLotteryType) 
			 || "92".equals(mLotteryType)
			 || "93".equals(mLotteryType)	 
			 || FbBuycenterFragment.mContainsBBZ
			 || FbBuycenterFragment.mContainsOnlyZjq
			 || (type==0 && 6 == FbBuycenterFragment.sDuochuanPos)) {
			mBonusOptimize.setVisibility(View.VISIBLE);
		} else {
			mBonusOptimize.setVisibility(View.VISIBLE);
		}
	}
	// 保存赔率的最大值和最小值
	ArrayList<Float> maxSp = new ArrayList<Float>();
	/**
	 * maxSp, minSp and the two dan lists are refreshed from the adapter at the start of each
	 * calHtReward run. mMaxMoney and mMinMoney start at 0 and Double.MAX_VALUE so that the first
	 * calReward call always replaces the minimum.
	 */
	ArrayList<Float> minSp = new ArrayList<Float>();
	ArrayList<Float> maxDanSp = new ArrayList<Float>();
	ArrayList<Float> minDanSp = new ArrayList<Float>();
	double mMaxMoney = 0;
	double mMinMoney = Double.MAX_VALUE;
	double mMaxDanMoney = 1;
	double mMinDanMoney = 1;
	int mDanSize = 0;

	
	/**
	 * Joins the values with a trailing comma. For example, [1.5, 2.0] becomes "1.5,2.0,".
	 */
	private String printList(ArrayList<Float> source) {
		StringBuilder builder = new StringBuilder();
		for (Float float1 : source) {
			builder.append((float1) + ",");
		}
		return builder.toString();
	}
	
	/**
	 * 计算混合过关的理论奖金范围
	 */
	private synchronized void calHtReward(){
		// The accumulators are reset on every run because they are fields shared with calReward.
		// The method is synchronized on the activity.
		mMaxMoney = 0;
		mMinMoney = Double.MAX_VALUE;
		mMaxDanMoney = 1;
		mMinDanMoney = 1;

		// Takes the pass types after the last "|" and strips "*". For example, "...|2*1,3*4" gives
		// codes 21 and 34. A code missing from the switch below, such as 11, adds nothing.
		String tempStr = touzhuCode.substring(touzhuCode.lastIndexOf("|")+1);

		String[] tempStrs = tempStr.split(",");
		int[] codes = new int[tempStrs.length];
		
		for (int i = 0; i < tempStrs.length; i++) {
			codes[i] =Integer.parseInt((tempStrs[i].replace("*",""))); 
		}
		maxSp = mTouzhuAdapter.getMaxSps();
		minSp = mTouzhuAdapter.getMinSpsWithOutDan();
		maxDanSp = mTouzhuAdapter.getDanMaxSps();
		minDanSp = mTouzhuAdapter.getDanMinSps();
		ArrayList<String> danArrayList = mTouzhuAdapter.getDanData();
		// Dan matches are always part of a ticket, so their odds are multiplied once into a
		// factor. For example, dans at 1.5 and 2.0 give mMaxDanMoney 3.0.
		for (Float float1 : maxDanSp) {
			mMaxDanMoney*=float1;
		}
		for (Float float1 : minDanSp) {
			mMinDanMoney*=float1;
		} 
		mDanSize = danArrayList.size();
		int count = mTouzhuAdapter.getSelectedMatches();
		// Each multi-string type is broken down into the sub-sizes it contains. Each sub-size is
		// weighted by Utility.countCombinations on the remaining matches; single-size types pass
		// no weight.
		for(int code : codes) {
			switch(code) {
			case 21:
				calReward(2);
				break;	
			case 31:
				calReward(3);
				break;
			case 33:
				calReward(2, Utility.countCombinations((count - 2), 1));
				break;
			case 34:
				calReward(2, Utility.countCombinations((count - 2), 1));
				calReward(3);
				break;
			case 41:
				calReward(4);
				break;
			case 44:
				calReward(3, Utility.countCombinations((count - 3), 1));
				break;
			case 45:
				calReward(3, Utility.countCombinations((count - 3), 1));
				calReward(4);
				break;
			case 46:
				calReward(2, Utility.countCombinations((count - 2), 2));
				break;
			case 51:
				calReward(5);
				break;
			case 55:
				calReward(4, Utility.countCombinations((count - 4), 1));
				break;
			case 56:
				calReward(4, Utility.countCombinations((count - 4), 1));
				calReward(5);
				break;
			case 61:
				calReward(6);
				break;
			case 66:
				calReward(5, Utility.countCombinations((count - 5), 1));
				break;
			case 67:
				calReward(5, Utility.countCombinations((count - 5), 1));
				calReward(6);
				break;
			case 71:
				calReward(7);
				break;
			case 77:
				calReward(6, Utility.countCombinations((count - 6), 1));
				break;
			case 78:
				calReward(6, Utility.countCombinations((count - 6), 1));
				calReward(7);
				break;
			case 81:
				calReward(8);
				break;
			case 88:
				calReward(7, Utility.countCombinations((count - 7), 1));
				break;
			case 89:
				calReward(7, Utility.countCombinations((count - 7), 1));
				calReward(8);
				break;
			case 411://4*11
				calReward(2, Utility.countCombinations((count - 2), 2));
				calReward(3, Utility.countCombinations((count - 3), 1));
				calReward(4);
				break;
			case 510://5*10
				calReward(2, Utility.countCombinations((count - 2), 3));
				break;
			case 516://5*16
				calReward(3, Utility.countCombinations((count - 3), 2));
				calReward(4, Utility.countCombinations((count - 4), 1));
				calReward(5);
				break;
			case 520://5*20
				calReward(2, Utility.countCombinations((count - 2), 3));
				calReward(3, Utility.countCombinations((count - 3), 2));
				break;
			case 526://5*26
				calReward(2, Utility.countCombinations((count - 2), 3));
				calReward(3, Utility.countCombinations((count - 3), 2));
				calReward(4, Utility.countCombinations((count - 4), 1));
				calReward(5);
				break;
			case 615://6*15
				calReward(2, Utility.countCombinations((count - 2), 4));
				break;
			case 620://6*20
				calReward(3, Utility.countCombinations((count - 3), 3));
				break;
			case 622://6*22
				calReward(4, Utility.countCombinations((count - 4), 2));
				calReward(5, Utility.countCombinations((count - 5), 1));
				calReward(6);
				break;
			case 635://6*35
				calReward(2, Utility.countCombinations((count - 2), 4));
				calReward(3, Utility.countCombinations((count - 3), 3));
				break;
			case 642://6*42
				calReward(3, Utility.countCombinations((count - 3), 3));
				calReward(4, Utility.countCombinations((count - 4), 2));
				calReward(5, Utility.countCombinations((count - 5), 1));
				calReward(6);
				break;
			case 650://6*50
				calReward(2, Utility.countCombinations((count - 2), 4));
				calReward(3, Utility.countCombinations((count - 3), 3));
				calReward(4, Utility.countCombinations((count - 4), 2));
				break;
			case 657://6*57
				calReward(2, Utility.countCombinations((count - 2), 4));
				calReward(3, Utility.countCombinations((count - 3), 3));
				calReward(4, Utility.countCombinations((count - 4), 2));
				calReward(5, Utility.countCombinations((count - 5), 1));
				calReward(6);
				break;
			case 721://7*21
				calReward(5, Utility.countCombinations((count - 5), 2));
				break;
			case 735://7*35
				calReward(4, Utility.countCombinations((count - 4), 3));
				break;
			case 828://8*28
				calReward(6, Utility.countCombinations((count - 6), 2));
				break;
			case 856://8*56
				calReward(5, Utility.countCombinations((count - 5), 3));
				break;
			case 870://8*70
				calReward(4, Utility.countCombinations((count - 4), 4));
				break;
			case 7120://7*120
				calReward(2, Utility.countCombinations((count - 2), 5));
				calReward(3, Utility.countCombinations((count - 3), 4));
				calReward(4, Utility.countCombinations((count - 4), 3));
				calReward(5, Utility.countCombinations((count - 5), 2));
				calReward(6, Utility.countCombinations((count - 6), 1));
				calReward(7);
				break;
			case 8247://8*247
				calReward(2, Utility.countCombinations((count - 2), 6));
				calReward(3, Utility.countCombinations((count - 3), 5));
				calReward(4, Utility.countCombinations((count - 4), 4));
				calReward(5, Utility.countCombinations((count - 5), 3));
				calReward(6, Utility.countCombinations((count - 6), 2));
				calReward(7, Utility.countCombinations((count - 7), 1));
				calReward(8);
				break;
			}
		}
		// The bounds are doubled and multiplied by the multiplier before formatting. For example,
		// a minimum of 1.8 and maximum of 6.5 at 5x give "18.00~65.00".
		DecimalFormat decimalFormat = new DecimalFormat("#.00");//格式化设置
	    Message message = Message.obtain();
	    message.what = 0;
	    mMaxRange = decimalFormat.format(mMaxMoney*2* mBeishu);
	    if(mMinMoney != Float.MAX_VALUE)
	    	message.obj = decimalFormat.format(mMinMoney* 2* mBeishu) + "~"+mMaxRange;
	    else
	    	message.obj = "" + mMaxRange;
	    mHandler.sendMessage(message);
	}
	
	/**
	 * realCount removes the dan picks, which are always included. For example, "3串1" with one dan
	 * chooses 2 of the non-dan odds, and each product is scaled by the dan factor. The maximum
	 * accumulates; the minimum keeps the smallest value seen.
	 */
	private void calReward(int selectCount) {
		int realCount = selectCount - mDanSize;
		mMaxMoney += mMaxDanMoney*Utility.sumCombinationProducts
							((List<Float>)maxSp, (realCount));
		double minReward = mMinDanMoney*Utility.minCombinationProduct(minSp, (realCount));
		if(mMinMoney > minReward)
			mMinMoney = minReward;
	}

	/**
	 * Same as the single-size form, but both the maximum term and the candidate minimum are
	 * multiplied by num, the sub-ticket weight.
	 */
	private void calReward(int selectCount, int num) {
		int realCount = selectCount - mDanSize;
		mMaxMoney += (mMaxDanMoney*Utility.sumCombinationProducts
							((List<Float>)maxSp, (realCount))) * num;
		double minReward =(mMinDanMoney*Utility.minCombinationProduct(minSp, (realCount))) * num;
		if(mMinMoney > minReward)
			mMinMoney = minReward;
	}
	
	/**
	 * Computes the bonus range from the parser's items. Each item's code splits on ";" into
	 * sub-tickets such as "SPF|m1=3/1,m2=0|2*1". For each sub-ticket it collects per-match max and
	 * min odds, combines them by the pass type, sums the maxima across all sub-tickets and keeps
	 * the smallest minimum. Returns without posting when no items were parsed.
	 */
	private void calMostAward(){
		if(lists==null){
			return ;
		}
		try {
			/**
			 * 获取到当前选的比赛的Map
			 */
			HashMap<String, LotteryFootBall> mSelectedMatchesMap = mTouzhuAdapter.getSelectedMatchMap();
			/**
			 *用于返回查找的奖金结果
			 */
			double resultMax=0;
			//最小值要设置到无穷大，否则无法计算
			double resultMin=Float.MAX_VALUE;
			for(Object gcb:lists){
				String[] contents=null;
				/*
				 * 彩种不同，需要把具体的信息取不同的出来
				 */
				switch (type) {
				case 0:
					contents=((com.caipiao.plugin.jczq.JczqCodeItem)gcb).getCode().split(";");
					break;
				case 1:
					contents=((com.caipiao.plugin.jclq.JclqCodeItem)gcb).getCode().split(";");
					break;
				}
				for(int ii=0;ii<contents.length;ii++){
					double mMaxMoney = 0;
					double mMinMoney = Float.MAX_VALUE;
					String tempStr = contents[ii];
					// Keeps the text between the first and last "|". "SPF|m1=3/1,m2=0|2*1" gives
					// "m1=3/1,m2=0", and the pass type "2*1" becomes "21".
					String selectedBets=tempStr.substring(0,tempStr.lastIndexOf("|")).substring(tempStr.substring(0,tempStr.lastIndexOf("|")).indexOf("|")+1);
					String chuan=tempStr.substring(tempStr.lastIndexOf("|")+1);
					chuan=chuan.replace("*","").trim();
					ArrayList<Float> currentMinSp=new ArrayList<Float>();
					ArrayList<Float> currentMaxSp=new ArrayList<Float>();
					String[] selectedMatchesForEachChuanArr = selectedBets.split(",");

					for (String projetWithOdd : selectedMatchesForEachChuanArr) {
						String matchFullId=null;
						String typeStr=null;
						String value=null;
						// Mixed codes carry the play per pick: "m1>SPF=3/1" gives id "m1", play
						// "SPF" and value "3/1".
						if((type==1&&BBFragment.POS==4)
								||(type==0&&FbBuycenterFragment.sDuochuanPos==5)
								||(type==0&&FbBuycenterFragment.sDuochuanPos==6)){
							// 混合过关的投注项自带玩法类型
							if(projetWithOdd.indexOf("=")!=projetWithOdd.lastIndexOf("=")){
								// When a pick contains two "=", the id ends at the first "=" and
								// the play sits between ">" and the last "=". For example,
								// "m1=x>RQSPF=3" gives "m1", "RQSPF" and "3".
								matchFullId=projetWithOdd.substring(0,projetWithOdd.indexOf("="));
								typeStr=projetWithOdd.substring(projetWithOdd.indexOf(">")+1,projetWithOdd.lastIndexOf("="));
								value=projetWithOdd.substring(projetWithOdd.lastIndexOf("=")+1,projetWithOdd.length());
							}else{
								matchFullId=projetWithOdd.substring(0,projetWithOdd.indexOf(">"));
								typeStr=projetWithOdd.substring(projetWithOdd.indexOf(">")+1,projetWithOdd.indexOf("="));
								value=projetWithOdd.substring(projetWithOdd.indexOf("=")+1,projetWithOdd.length());
							}
						}else{
							// Single-play codes give "m1=3/1" as id "m1" and value "3/1". The play
							// is derived from the position below.
							matchFullId=projetWithOdd.substring(0,projetWithOdd.indexOf("="));
							value=projetWithOdd.substring(projetWithOdd.indexOf("=")+1,projetWithOdd.length());
							String partTypeCode=tempStr.substring(0,tempStr.indexOf("|"));
							// When this condition holds, the "/" separators are removed, so "3/1"
							// becomes "31" and the length-based branches below read two picks. The
							// score, goal-count and half/full plays keep the separators because
							// they split on them.
							if(!partTypeCode.equals("CBF")&&!partTypeCode.equals("JQS")&&!partTypeCode.equals("BQC")
									&&(!FbBuycenterFragment.mContainsBBZ||!FbBuycenterFragment.mContainsOnlyZjq)
									&&type!=1&&(BBFragment.POS!=4||BBFragment.POS!=3)){
								value=value.replace("/","").trim();
							}
							/*
							 * 得到投注的类型
							 */
							switch (type) {
							case 0:
								switch (FbBuycenterFragment.sDuochuanPos) {
								case 0:
									typeStr="SPF";
									break;
								case 1:
									typeStr="RQSPF";
									break;
								case 2:
									typeStr="CBF";
									break;
								case 3:
									typeStr="JQS";
									break;
								case 4:
									typeStr="BQC";
									break;
								default:
									typeStr="";
									break;
								}
								break;
							case 1:
								switch (BBFragment.POS) {
								case 0:
									typeStr="SF";
									break;
								case 1:
									typeStr="RFSF";
									break;
								case 2:
									typeStr="DXF";
									break;
								case 3:
									typeStr="SFC";
									break;
								default:
									typeStr="";
									break;
								}
								break;
							default:
								typeStr="";
								break;
							}
						}
						// A pick whose id is missing from the adapter's map makes the lookups
						// below throw, and the catch at the end then shows "--".
						LotteryFootBall lotteryFootBall=mSelectedMatchesMap.get(matchFullId);
						
						switch(type){
						case 0:
							if(typeStr.equals("SPF")){
								// Football 胜平负 odds are read as "3" at index 0, "1" at index 1 and
								// "0" at index 2. For example, with odds "1.5,3.2,5.0", value "31"
								// gives min 1.5 and max 3.2, and "310" gives min 1.5 and max 5.0.
								String[] sps=lotteryFootBall.getSpf().split(",");
								float min=1;
								float max;
								if(value.contains("/")){
									value=value.replaceAll("/", "");
								}
								switch (value.length()) {
								case 1:
									if(value.equals("3")){
										min=Float.parseFloat(sps[0]);
									}else if(value.equals("1")){
										min=Float.parseFloat(sps[1]);
									}else if(value.equals("0")){
										min=Float.parseFloat(sps[2]);
									}
									max=min;
									break;
								case 2: {
									String first=""+value.charAt(0);
									String second=""+value.charAt(1);
									switch (Integer.valueOf(first.trim())) {
									case 0:
										min=Float.parseFloat(sps[2]);
										break;
									case 1:
										min=Float.parseFloat(sps[1]);
										break;
									case 3:
										min=Float.parseFloat(sps[0]);
										break;
									}
									max=-1;
									switch (Integer.valueOf(second.trim())) {
									case 0:
										max=Float.parseFloat(sps[2]);
										break;
									case 1:
										max=Float.parseFloat(sps[1]);
										break;
									case 3:
										max=Float.parseFloat(sps[0]);
										break;
									}
									if(!(min < max)){
										float temp=max;
										max=min;
										min=temp;
									}
									break;
								}
								// Finds the minimum and maximum of three values by comparisons
								// only. For example, "3.0,1.0,2.0" first takes min 3 and max 1,
								// then swaps them to give min 1 and max 3.
								case 3: {
									min=Float.parseFloat(sps[0]);
									max=Float.parseFloat(sps[1]);
									float three=Float.parseFloat(sps[2]);
									if(min < max){
										if(!(min < three))
											min=three;
										if(max < three)
											max=three;
									}else{
										if(min < three)
											min=three;
										if(max < three){
											float temp=max;
											max=min;
											min=temp;
										}else{
											max=min;
											min=three;
										}
									}
									break;
								}
								default:
									max=1;
									min=1;
									break;
								}
								//每个串的投注最大最小的奖金
								currentMaxSp.add(max);
								currentMinSp.add(min);
							}
							if(typeStr.equals("RQSPF")){
								// Same index mapping as 胜平负, read from getRqspf().
								String[] rs=lotteryFootBall.getRqspf().split(",");
								float min=1;
								float max;
								if(value.contains("/")){
									value=value.replaceAll("/", "");
								}
								switch (value.length()) {
								case 1:
									if(value.equals("3")){
										min=Float.parseFloat(rs[0]);
									}else if(value.equals("0")){
										min=Float.parseFloat(rs[2]);
									}else if(value.equals("1")){
										min=Float.parseFloat(rs[1]);
									}
									max=min;
									break;
								case 2: {
									String first=""+value.charAt(0);
									String second=""+value.charAt(1);
									switch (Integer.valueOf(first.trim())) {
									case 0:
										min=Float.parseFloat(rs[2]);
										break;
									case 1:
										min=Float.parseFloat(rs[1]);
										break;
									case 3:
										min=Float.parseFloat(rs[0]);
										break;
									}
									max=-1;
									switch (Integer.valueOf(second.trim())) {
									case 0:
										max=Float.parseFloat(rs[2]);
										break;
									case 1:
										max=Float.parseFloat(rs[1]);
										break;
									case 3:
										max=Float.parseFloat(rs[0]);
										break;
									}
									if(!(min < max)){
										float temp=max;
										max=min;
										min=temp;
									}
									break;
								}
								// With all three picks, the minimum is the smallest of the three
								// odds and the maximum is the largest.
								case 3: {
									float one=Float.parseFloat(rs[0]);
									float two=Float.parseFloat(rs[1]);
									max=Float.parseFloat(rs[2]);
									if(one < two){
										if(one<max)
											min=one;
										else
											min=max;
										if(!(two<max))
											max=two;
									}else{
										if(two<max)
											min=two;
										else
											min=max;
										if(!(one<max))
											max=one;
									}
									break;
								}
								default:
									max=1;
									min=1;
									break;
								}
								currentMaxSp.add(max);
								currentMinSp.add(min);
							}
							if(typeStr.equals("CBF")){//比分投注项
								// Each score label selects its odds by its position in WIN, PING
								// and LOSE combined. For example, "2:1/1:1" reads cbfs[2] and
								// cbfs[14].
								String sfc=projetWithOdd.substring(projetWithOdd.lastIndexOf("=")+1,projetWithOdd.length());
								String[] cbfs=lotteryFootBall.getCbf().split(",");
						           ArrayList<String> center = new ArrayList<String>();
						           String[] temp = sfc.split("\\/");
						           center.addAll(Arrays.asList(TouzhuBallActivity.WIN_ITEMS));
						           center.addAll(Arrays.asList(TouzhuBallActivity.PING_ITEMS));
						           center.addAll(Arrays.asList(TouzhuBallActivity.LOSE_ITEMS));
						           float max = 1;
						           float min = 1;
						           float tempValue = 1;
						           for (int i = 0; i < temp.length; i++) {
						        	   tempValue=Float.valueOf(cbfs[center.indexOf(temp[i])]);
									if(i==0){
										min=tempValue;
									}
									if( max < tempValue)	
										max=tempValue;
									if(min>tempValue)
										min=tempValue;
									}
						           currentMaxSp.add(max);
						           currentMinSp.add(min);
							}
							if(typeStr.equals("JQS")){
								// Goal-count digits index the odds directly. "0/7" reads jqss[0]
								// and jqss[7].
								String jqs=projetWithOdd.substring(projetWithOdd.indexOf("=")+1,projetWithOdd.length());
								String[] jqss=lotteryFootBall.getJqs().split(",");
								String[] temp=jqs.split("\\/");
								float max=1;
								float min=1;
								float tempValue=1;
								for (int i = 0; i < temp.length; i++) {
									tempValue=Float.valueOf(jqss[Integer.valueOf(temp[i])]);
									if(i==0){
										min=tempValue;
									}
									if( max < tempValue)	
										max=tempValue;
									if(min>tempValue)
										min=tempValue;
									
								}
								currentMaxSp.add(max);
								currentMinSp.add(min);
							}
							if(typeStr.equals("BQC")){
								String bqc=projetWithOdd.substring(projetWithOdd.indexOf("=")+1,projetWithOdd.length());
								// Half/full labels are looked up in BQC_TOUZHU. For example, "3-1"
								// is index 1 and "0-0" is index 8.
								String[] halfAndFull=lotteryFootBall.getBqc().split(",");
								String[] temp=bqc.split("\\/");
								float max=1;
								float min=1;
								float tempValue=1;
								for (int i = 0; i < temp.length; i++) {
									tempValue=Float.valueOf(halfAndFull[Arrays.asList(TouzhuBallActivity.BQC_TOUZHU).indexOf(temp[i])]);
									if(i==0){
										min=tempValue;
									}
									if( max < tempValue)	
										max=tempValue;
									if(min>tempValue)
										min=tempValue;
								}
								currentMaxSp.add(max);
								currentMinSp.add(min);
							}
							
						break;
						case 1:
							// Basketball 大小分 reads getHtn(): "3" takes index 0 and "0" takes index
							// 1. Any longer value means both picks, giving the smaller and larger
							// odds.
							if(typeStr.equals("DXF")){
								String[]dxfs=lotteryFootBall.getHtn().split(",");
								float min=1;
								float max;
								switch (value.length()) {
								case 1:
									if(value.equals("3")){
										min=Float.parseFloat(dxfs[0]);
									}else if(value.equals("0")){
										min=Float.parseFloat(dxfs[1]);
									}
									max=min;
									break;
								default:
									float one=Float.parseFloat(dxfs[0]);
									float two=Float.parseFloat(dxfs[1]);
									if(one < two){
										max=two;
										min=one;
									}else{
										max=one;
										min=two;
									}
									break;
								}
								currentMaxSp.add(max);
								currentMinSp.add(min);
							}
							if(typeStr.equals("SF")){
								// Basketball win/lose reverses the football order: "3" takes index
								// 1 and "0" takes index 0 of getSpf(). 让分胜负 below does the same
								// with getRqspf().
								String[]sfs=lotteryFootBall.getSpf().split(",");
								float min=1;
								float max;
								switch (value.length()) {
								case 1:
									if(value.equals("3")){
										min=Float.parseFloat(sfs[1]);
									}else if(value.equals("0")){
										min=Float.parseFloat(sfs[0]);
									}
									max=min;
									break;
								default:
									float one=Float.parseFloat(sfs[0]);
									float two=Float.parseFloat(sfs[1]);
									if(one < two){
										max=two;
										min=one;
									}else{
										max=one;
										min=two;
									}
									break;
								}
								currentMaxSp.add(max);
								currentMinSp.add(min);
							}
							if(typeStr.equals("RFSF")){
								String[] rfsfs=lotteryFootBall.getRqspf().split(",");
								float min=1;
								float max;
								switch (value.length()) {
								case 1:
									if(value.equals("3")){
										min=Float.parseFloat(rfsfs[1]);
									}else if(value.equals("0")){
										min=Float.parseFloat(rfsfs[0]);
									}
									max=min;
									break;
								default:
									float one=Float.parseFloat(rfsfs[0]);
									float two=Float.parseFloat(rfsfs[1]);
									if(one < two){
										max=two;
										min=one;
									}else{
										max=one;
										min=two;
									}
									break;
								}
								
								currentMaxSp.add(max);
								currentMinSp.add(min);
							}
							if(typeStr.equals("SFC")){
								// The minimum and maximum start at the extremes so the first pick
								// replaces both. If getGm() does not have 12 entries, they stay at
								// those extremes.
								float max=Float.MIN_VALUE;
								float min=Float.MAX_VALUE;
								String[] ValueStrs = value.split("/");
								String[] gms = lotteryFootBall.getGm().split(",");
								float x2=0;
								if (ValueStrs != null && gms != null && 12 == gms.length) {
										// Each pick has two characters. A first character of 1
										// reads index digit-1 from the first six odds, and 0 reads
										// index 6+digit-1 from the last six. For example, "13"
										// reads gms[2] and "02" reads gms[7].
										for (int ij = 0; ij < ValueStrs.length; ij++) {
											// 首位为0取客胜赔率(后6项)，为1取主胜赔率(前6项)
											switch (Integer.valueOf(""+ValueStrs[ij].charAt(0))) {
											case 0:
												x2=Float.valueOf(gms[ Integer.valueOf(""+ValueStrs[ij].charAt(1))-1+6]);
												if(x2>max){
													max=x2;
												}
												if(x2<min){
													min=x2;
												}
												break;
											case 1:
												x2=Float.valueOf(gms[ Integer.valueOf(""+ValueStrs[ij].charAt(1))-1]);
												if(x2>max){
													max=x2;
												}
												if(x2<min){
													min=x2;
												}
											break;
										}
									}
								}
								currentMaxSp.add(max);
								currentMinSp.add(min);
							}
						break;	
					}
					}
					
					
					// Single-size types combine the picks at that size. Multi-string types add the
					// maxima of each sub-size they include and take the minimum from the smallest
					// sub-size. For example, 3*4 sums sizes 2 and 3 for the maximum and uses size
					// 2 for the minimum.
					String chuanSource=chuan;
					switch (Integer.parseInt(chuanSource)) {
					case 11:	
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 1);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,1);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						break;
					case 21:	
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 2);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,2);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						break;
					case 31:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 3);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,3);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						break;
					case 33:
						
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 2);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,2);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						break;
					case 34:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 2);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,2);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 3);
						break;
					case 41:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 4);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,4);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						break;
					case 44:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 3);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,3);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						break;
					case 45:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 3);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,3);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 4);
						break;
					case 46:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 2);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,2);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						break;
					case 51:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 5);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,5);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						break;
					case 55:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 4);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,4);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						break;
					case 56:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 4);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,4);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 5);
						break;
					case 61:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 6);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,6);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						break;
					case 66:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 5);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,5);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						break;
					case 67:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 5);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,5);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 6);
						break;
					case 71:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 7);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,7);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						break;
					case 77:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 6);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,6);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						break;
					case 78:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 6);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,6);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 7);
						break;
					case 81:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 8);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,8);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						break;
					case 88:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 7);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,7);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						break;
					case 89:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 7);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,7);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 8);
						break;
					//4*11
					case 411:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 2);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,2);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 3);
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 4);
						break;
					//5*10
					case 510:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 2);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,2);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						break;
					case 516:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 3);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,3);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 4);
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 5);
						break;
					case 520:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 2);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,2);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 3);
						break;
					case 526:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 2);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,2);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 3);
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 4);
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 5);
						break;
					case 615:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 2);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,2);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						break;
					case 620:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 3);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,3);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						break;
					case 622:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 4);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,4);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 5);
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 6);
						break;
					case 635:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 2);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,2);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 3);
						break;
					case 642:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 3);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,3);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 4);
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 5);
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 6);
						break;
					case 650:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 2);
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 3);
						
						mMinMoney=Utility.minCombinationProduct(currentMinSp,2);
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 4);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						break;
					case 657:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 3);
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 4);
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 5);
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 6);
						
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 2);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,2);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						break;
					case 721:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 5);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,5);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						break;
					case 735:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 4);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,4);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						break;
					case 828:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 6);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,6);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						break;
					case 856:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 5);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,5);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						break;
					case 870:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 4);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,4);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						break;
					case 7120:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 3);
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 4);
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 5);
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 6);
						
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 2);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,2);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 7);
						break;
					case 8247:
						mMaxMoney=Utility.sumCombinationProducts(currentMaxSp, 2);
						mMinMoney=Utility.minCombinationProduct(currentMinSp,2);
						if(mMinMoney==Float.MAX_VALUE){
							mMinMoney=Float.MAX_VALUE;
						}
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 3);
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 4);
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 5);
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 6);
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 7);
						mMaxMoney+=Utility.sumCombinationProducts(currentMaxSp, 8);
						break;
					}
					// Maxima add across sub-tickets because each sub-ticket is a separate wager.
					// The minimum is the lowest single sub-ticket minimum.
					resultMax+=mMaxMoney;
					
					resultMin=resultMin>mMinMoney?mMinMoney:resultMin;
				} 
			}
			DecimalFormat decimalFormat = new DecimalFormat("#.00");//格式化设置

		    Message message = Message.obtain();
		    message.what = 0;
		    // Same scaling as calHtReward: times 2 times the multiplier, formatted "#.00".
		    mMaxRange = decimalFormat.format(resultMax*2* mBeishu);
		    if(resultMin != Float.MAX_VALUE)
		    	message.obj = decimalFormat.format(resultMin*2* mBeishu) + "~"+mMaxRange;
		    else
		    	message.obj = "" + mMaxRange;
		    mHandler.sendMessage(message);
		} catch (Exception e) {
			// Any failure while parsing or looking up odds shows "--" in place of a range.
			Message message = Message.obtain();
		    message.what = 0;
		    message.obj = "--";
		    mHandler.sendMessage(message);
		}
	}
	
	/**
	 * onBackPressed:返回键按下优先隐藏过关方式对话框
	 */
	@Override
	public void onBackPressed() {
		// Back first closes an open pass-type list and only otherwise leaves the screen.
		if(mGuoguanShowing){
			hideGuoguan();
		}else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key's release also copies the adapter's selection back to the fragment statics.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			switch(type){
				case 0:
					FbBuycenterFragment.mSelectedMatches.clear();
					FbBuycenterFragment.mSelectedMatches.addAll(mTouzhuAdapter.getSelectMes());
					FbBuycenterFragment.mSeletcedMatchIds.clear();
					FbBuycenterFragment.mSeletcedMatchIds.putAll(mTouzhuAdapter.getSelectedIds());
					FbBuycenterFragment.isMatchChanedByUser=true;
					break;
				case 1:
					BBFragment.SELECTED_MATCHES.clear();
					BBFragment.SELECTED_MATCHES.addAll(mTouzhuAdapter.getSelectMes());
					BBFragment.SELECTED_MATCHES_ID.clear();
					BBFragment.SELECTED_MATCHES_ID.putAll(mTouzhuAdapter.getSelectedIds());
					BBFragment.isMatchChanedByUser=true;
					break;
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pass-selection statics are cleared so the next screen instance starts fresh. The
		// unregister call sits in a try because initData can return before the receiver is
		// registered.
		mFreePositions.clear();
		mMultiPosition=-1;
		try{
			if(mCloaseReceiver!=null){
				unregisterReceiver(mCloaseReceiver);
			}
		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
		if(computeThread!=null&&computeThread.isAlive()){
			computeThread.interrupt();
			computeThread=null;
		}
	}

	//关闭页面及用户等级变化的广播接收器
	class CloseReceiver extends BroadcastReceiver {
		/**
		 * ACTION marks both fragments as changed and closes this screen. The user-level action
		 * relabels the confirm button and title, with KEY_USER_LEVEL defaulting to 0.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION.equals(action)) {
				FbBuycenterFragment.isMatchChaned=true;
				BBFragment.isMatchChaned=true;
				finish();
			} else if("com.lormevio.lottery.ACTION_USER_LEVEL_CHANGED".equals(action)) {
				int userLevel = intent.getIntExtra("KEY_USER_LEVEL", 0);
				updateUIByUserLevel(userLevel);
			}
		}
	}
	/**
	 * Formatted maximum from the last computation. It is sent as TOUZHU_MONEY_RANGE on confirm and
	 * passed into the order request code.
	 */
	private String mMaxRange;//投注项对应的最大奖金范围
	private TextView mBeishu1;
	private TextView mBeishu2;
	private TextView mBeishu3;
	private TextView mBeishu4;
	/**
	 * Single-thread executor created in initData. It runs the bonus computations one after
	 * another.
	 */
	private Executor mExecutor;
	private String mGyjGid;
}
