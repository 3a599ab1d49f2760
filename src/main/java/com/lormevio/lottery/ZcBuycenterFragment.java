/*
 * Shows a list of football pool matches, loads it on a background ZuCaiMatchThread, and turns the
 * user's picks into a bet code and a price. The thread reports back through mHandler: what 0
 * carries the match list, 1 and 2 carry an error text, 4 means no network, and 61 carries the two
 * deadline times for the header. The adapter calls onSelected on every pick change; that builds
 * the code, prices it with SfcBetCalculator when LotteryZCActivity.pot is 0 and DanBetCounter
 * otherwise, and shows the result. onClick checks the picks, copies them into the static lists
 * shared with TouzhuZuCaiActivity and opens it; onResume reacts to static flags that other screens
 * set.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caipiao.plugin.SfcBetCalculator;
import com.caipiao.plugin.DanBetCounter;
import com.caipiao.plugin.helper.CodeFormatException;
import com.lormevio.adapters.ZuCaiAdapter;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.net.ZuCaiMatchThread;
import com.lormevio.ui.LoadingBall;
import com.lormevio.ui.XListView;
import com.lormevio.utils.Utility;
import com.lormevio.stat.StatLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

@SuppressLint("ValidFragment")
public class ZcBuycenterFragment extends BaseFragment implements
		android.view.View.OnClickListener, ZuCaiAdapter.NotifyCallback,
		XListView.IXListViewListener {
	private static final boolean DEBUG = false;
	private static final String TAG = "ZC_BuycenterFragment";
	/**
	 * Preferences key for the time of the last good load; it is written by updateFBData and shown
	 * as the list's refresh time.
	 */
	private static final String LAST_UPDATE_TIME_KEY = "zucaiball_lastupdatetime";
	/**
	 * Told once per fragment instance, after the first successful load, with the current period
	 * index num.
	 */
	private PIDLOADSUCCESS mCallBack;
	/**
	 * Maps a match item id to its pick code. It is refreshed from the adapter only when onSelected
	 * reaches the required count, so onClick checks the last full selection rather than the live
	 * one.
	 */
	private HashMap<String, String> mSelectedMatches = new HashMap<String, String>();
	private ZuCaiMatchThread mGetZCMatchThread;
	private String mTouzhuCode;
	private ZuCaiAdapter mAdapter;// listview的adapter
	private TextView mPrice;
	/**
	 * Match list shared with the adapter and other classes; it is replaced on each successful load
	 * and cleared in onDestroy.
	 */
	public static final ArrayList<LotteryFootBall> ZCFBDATAS = new ArrayList<LotteryFootBall>();
	/**
	 * When true, onCreateView starts with the progress indicator hidden; it is set after each what
	 * 0 message and in onDestroy.
	 */
	public static boolean isMatchLoaded = false;
	/**
	 * Amount from the last bet code that parsed, sent as the "money" extra; a failed parse leaves
	 * the old value.
	 */
	public static int mMoney = 0;
	public static int pos = 0;
	public static final ArrayList<LotteryFootBall> SELECTED_MATCHES = new ArrayList<LotteryFootBall>();
	public static final HashMap<String, String> SELECTED_MATCH_IDS = new HashMap<String, String>();
	private FrameLayout mHolderView;
	private TextView mViewhead;
	/**
	 * Index into LotteryZCActivity.qici of the period on show; onMenuSelected reloads only when a
	 * different index is chosen.
	 */
	public static int num = 0;
	/**
	 * The pot 0 mode needs exactly this many picks before a price is computed; the other mode
	 * needs at least RJ_COUNT.
	 */
	private static final int SFC_COUNT = 14;
	private static final int RJ_COUNT = 9;
	/**
	 * Both flags are set outside this class and are consumed and reset in onResume.
	 */
	public static boolean mIsMatchChanged = false;
	public static boolean mIsMatchChanedByUser = false;
	private Boolean flag = false;
	/**
	 * Period path taken from a qici entry; when empty, the thread is built without it.
	 */
	private String mUrl;
	private LoadingBall mProgressBar;
	private XListView mList;
	private SharedPreferences mSp;
	private SharedPreferences.Editor mEditor;
	public ZcBuycenterFragment() {
		super();
	}

	@SuppressLint("ValidFragment")
	public ZcBuycenterFragment(PIDLOADSUCCESS callback) {
		super();
		mCallBack = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zc_buycenter, null);
		mList = (XListView) view.findViewById(R.id.list);
		// Preferences private to the host activity, so the saved refresh time is tied to that
		// activity.
		mSp = getActivity().getPreferences(Context.MODE_PRIVATE);
		mEditor = mSp.edit();
		mList.setXListViewListener(this);
		mList.setFooterLoadMoreEnabled(false);
		mList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));
		mProgressBar = (LoadingBall) view.findViewById(R.id.progressbar);
		// Skips the spinner when matches were loaded before, although loadData below shows it
		// again whenever the network is available.
		if (isMatchLoaded) {
			dismissProgressDialog();
			mProgressBar.setVisibility(View.GONE);
		} else {
			showProgressDialog();
		}
		mPrice = (TextView) view.findViewById(R.id.fb_price);
		view.findViewById(R.id.fb_touzhu).setOnClickListener(this);
		float density = getResources().getDisplayMetrics().density;
		mViewhead = new TextView(getActivity());
		mViewhead.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		mViewhead.setBackgroundResource(R.color.football_header_bg);
		mViewhead.setTextColor(getResources().getColor(R.color.result_text_color));
		// Converts 8dp to pixels with rounding: density 2.0 gives 16.5, cast to 16; density 1.5
		// gives 12.5, cast to 12. The right padding is 0.
		mViewhead.setPadding((int) (density*8+0.5), (int) (density*8+0.5), 0, (int) (density*8+0.5));
		mList.addHeaderView(mViewhead);
		// The adapter works on the shared ZCFBDATAS list and reports pick changes back through
		// onSelected.
		mAdapter = new ZuCaiAdapter(getActivity(), ZCFBDATAS, this);
		mList.setAdapter(mAdapter);
		// With no network the pull header is hidden and what 4 is posted, which shows a toast once
		// the handler runs.
		if (!Utility.isNetworkAvailable(getActivity())) {
			mList.HideHeader();
			mHandler.sendEmptyMessage(4);
		}
		mHolderView = (FrameLayout)view.findViewById(R.id.hodlerview);
		mHolderView.setOnClickListener(this);
		loadData();
		
		view.findViewById(R.id.iv_fb_match_clear).setOnClickListener(this);
		
		return view;
	}

	/**
	 * Starts a fetch when the network is up; otherwise it hides the spinner and shows a toast, and
	 * nothing is retried.
	 */
	private void loadData(){
		if (Utility.isNetworkAvailable(getActivity())) {
			loadFootBallData();
			showProgressDialog();
		} else {
			dismissProgressDialog();
			Toast.makeText(getActivity(), getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Keeps one fetch at a time: a running thread is left alone, a live thread that is not running
	 * is interrupted and dropped, and then a new thread is started for mUrl or for the default
	 * period.
	 */
	private void loadFootBallData() {
		if (mGetZCMatchThread != null && mGetZCMatchThread.isRunning()) {// 本地加载数据线程已经存在
			return;
		}
		if ((mGetZCMatchThread != null && mGetZCMatchThread.isAlive())) {
			mGetZCMatchThread.interrupt();
			mGetZCMatchThread = null;
		}
		if (TextUtils.isEmpty(mUrl)) {
			mGetZCMatchThread = new ZuCaiMatchThread(getActivity(), mHandler);
		} else {
			mGetZCMatchThread = new ZuCaiMatchThread(getActivity(), mHandler, mUrl);
			showProgressDialog();
		}
		mGetZCMatchThread.start();
	}
	
	private void showProgressDialog() {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	private void dismissProgressDialog() {
		mProgressBar.setVisibility(View.GONE);
	}

	@SuppressLint("SimpleDateFormat")
	private void updateFBData(ArrayList<LotteryFootBall> data) {
		if (data != null && data.size() != 0) {
			TouzhuZuCaiActivity.mPid = data.get(0).getPid();
			ZCFBDATAS.clear();
			ZCFBDATAS.addAll(data);
			mAdapter.resetData(ZCFBDATAS);
			
			if("0".equals(data.get(0).getIsale())){
				// 停售
				Utility.showAlertDialog(getActivity(), "提示", "当前对阵尚未确定，请稍后购买！", "确认");
			}else{
				SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.time_fortmat));		
				mEditor.putString(LAST_UPDATE_TIME_KEY, sdf.format(new Date()));
				mEditor.commit();
			}
		} else {
			Toast.makeText(getActivity(), getString(R.string.data_load_null), Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressLint("SimpleDateFormat")
		@Override
		public void handleMessage(Message msg) {
			if (!isAdded()) {
				return;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				onLoad();
				dismissProgressDialog();
				try {
					if (msg.obj != null) {
						// The cast is unchecked, so a wrong payload or a failure in updateFBData
						// ends in the load-failed toast. isMatchLoaded is still set afterwards.
						updateFBData((ArrayList<LotteryFootBall>) msg.obj);
						if (!flag) {
							if (mCallBack != null) {
								mCallBack.onSuccess(num);
							}
							flag = true;
						}
					}
				} catch (Exception e) {
					Toast.makeText(getActivity(),getString(R.string.error_loaddatafailed), Toast.LENGTH_SHORT).show();
				}
				isMatchLoaded = true;
				break;
			case 1:
			case 2:
				// 刷新失败时提示错误信息
				onLoad();
				dismissProgressDialog();
				// Relies on the thread putting a text in obj; an empty text shows no toast.
				if(!TextUtils.isEmpty(msg.obj.toString())){
					Toast.makeText(getActivity(), msg.obj.toString(),Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				Toast.makeText(getActivity(), R.string.network_not_connected,Toast.LENGTH_SHORT).show();
				break;
			case 61:
				onLoad();
				// obj is "t1,t2". substring(5, 16) keeps the 11 characters at indices 5 to 15 of
				// each, and is applied only when both are at least 16 characters long.
				String[] times = msg.obj.toString().split("\\,", -1);
				String t1 = times[0];
				String t2 = times[1];
				if(t1.length() >= 16 && t2.length() >= 16){
					t1 = t1.substring(5, 16);
					t2 = t2.substring(5, 16);
				}
				mViewhead.setText("复式截止 :" + t1 +"\t"+"单式截止: " + t2);
				break;
			}
			// Runs after every handled message, whatever its code.
			mList.setNoDataImg(0);
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fb_match_clear:
			mAdapter.clearSlections();
			break;
		case R.id.fb_touzhu:
			StatLogger.logEvent(getActivity(), "130", "2");
			HashMap<String, String> selectedMatchs = mAdapter
					.getSelectedMatchs();
			if (selectedMatchs != null) {
				// Counts come from mSelectedMatches, the last complete selection, against 14 picks
				// for pot 0 and 9 otherwise.
				if(LotteryZCActivity.pot == 0 ){
					if (mSelectedMatches.size() < SFC_COUNT || mSelectedMatches == null) {
						Toast.makeText(getActivity(), getString(R.string.touzhu_atleaset_sfc),Toast.LENGTH_SHORT).show();
						break;
					}
				}else if(mSelectedMatches.size() < RJ_COUNT || mSelectedMatches == null){
					Toast.makeText(getActivity(), getString(R.string.touzhu_atleaset_rj),Toast.LENGTH_SHORT).show();
					break;
				}
				// Same sale flag check as updateFBData, on the first loaded match.
				if("0".equals(ZCFBDATAS.get(0).getIsale())){
					// 停售
					Utility.showAlertDialog(getActivity(), "提示", "当前对阵尚未确定，请稍后购买！", "确认");
					break;
				}
				// The over-limit state is found by comparing the price text with the text
				// onSelected writes when the amount is out of range.
				if( "投注金额已超过100万！".equals(mPrice.getText().toString())){
					Utility.showAlertDialog(getActivity(), "提示", "投注最大限制金额为￥1,000,000.00元！", "确认");
					break;
				}
				// Copies the picks into the shared statics, then collects the picked matches in
				// list order for the next screen.
				SELECTED_MATCH_IDS.clear();
				SELECTED_MATCH_IDS.putAll(mAdapter.getSelectedMatchs());
				SELECTED_MATCHES.clear();
				for (int i = 0; i < ZCFBDATAS.size(); i++) {
					if (SELECTED_MATCH_IDS.containsKey(ZCFBDATAS.get(i)
							.getItemid())) {
						SELECTED_MATCHES.add(ZCFBDATAS.get(i));
					}
				}
				final Intent intent = new Intent(getActivity(),
						TouzhuZuCaiActivity.class);
				intent.putExtra("money", mMoney);
				intent.putExtra("code", mTouzhuCode);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(intent);
			} else {
				Toast.makeText(getActivity(), getString(R.string.touzhu_non_select),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void onSelected(int mSelectedCount) {
		int money = 0;
		if(LotteryZCActivity.pot ==0 ){//胜负彩
		    if (SFC_COUNT == mSelectedCount) {
			mSelectedMatches = mAdapter.getSelectedMatchs();
			int size = ZCFBDATAS.size();
			String tmp = "";
			// Joins each match's pick code by commas in list order, e.g. three matches with codes
			// a, b, c give "a,b,c", and ":1:1" is added after it.
			for (int pos = 0; pos < size; pos++) {
				String code = mSelectedMatches.get(ZCFBDATAS.get(pos)
						.getItemid());
				if (pos != size - 1) {
					tmp += code + ",";
				} else {
					tmp += code;
				}
			}
			if (!TextUtils.isEmpty(mTouzhuCode)) {
				mTouzhuCode = "";
			}
			mTouzhuCode = tmp + ":1:1";
			SfcBetCalculator stander = new SfcBetCalculator();
			try {
				// A CodeFormatException leaves money at 0, which the check below treats like an
				// amount over the limit.
				money = stander.parse(mTouzhuCode).getMoney(); 
				mMoney = money;
			} catch (CodeFormatException e) {
			}
			// Above 1,000,000 or at 0, the alert and the over-limit text are shown and the method
			// returns before the text styling.
			if(money > 1000000 || money == 0){
				Utility.showAlertDialog(getActivity(), "提示", "投注最大限制金额为￥1,000,000.00元！", "确认");
				mPrice.setText("投注金额已超过100万！");
				return;
			}
			// Half the amount is shown as the bet count, e.g. 8 gives "共4注 8元".
			mPrice.setText("共" + money / 2 + "注 " + money + "元");
		   }else {
			  setSelectionMatchTxt(mSelectedCount);
		   }
		}else{
		    if(mSelectedCount >= RJ_COUNT){
		        	mSelectedMatches = mAdapter.getSelectedMatchs();
			    	int size = ZCFBDATAS.size();
			    	String tmp = "";
			    	for (int pos = 0; pos < size; pos++) {
			    		String code = mSelectedMatches.get(ZCFBDATAS.get(pos).getItemid());
			    		// Matches without a pick are written as "#" so each match keeps its
			    		// position in the code.
			    		if (TextUtils.isEmpty(code)) {
							code = "#";
						}
			    		if (pos != size - 1) {
			    			tmp += code + ",";
			    		}else {
			    			tmp += code;
			    		}
			    	}
			    	if (!TextUtils.isEmpty(mTouzhuCode)) {
			    		mTouzhuCode = "";
			    	}
			    	mTouzhuCode = tmp + ":1:1";
			    	DanBetCounter danBetCounter = new DanBetCounter();
			    	
			    	try {
			    		money = danBetCounter.parse(mTouzhuCode).getMoney();
			    		mMoney = money;
					} catch (CodeFormatException e) {
					}
					if(money > 1000000 || money == 0){
						Utility.showAlertDialog(getActivity(), "提示", "投注最大限制金额为￥1,000,000.00元！", "确认");
						mPrice.setText("投注金额已超过100万！");
						return;
					}
					mPrice.setText("共 " + money / 2 + "注 " + money + "元");
		    }else{
	        	setSelectionMatchTxt(mSelectedCount);
	        }
		}
		
		// Colours only a price text, not the over-limit text or the selected-count text. For "共4注
		// 8元" the markers sit at 0, 2 and 5, so the spans cover "4" (1 to 2) and " 8" (3 to 5); a
		// missing marker is taken as 0.
		if(!TextUtils.isEmpty(mPrice.getText().toString()) && !"投注金额已超过100万！".equals(mPrice.getText().toString()) &&!mPrice.getText().toString().contains("已选") ){
			int []pos = new int[3];
			pos[0] = mPrice.getText().toString().indexOf("共");
			pos[1] = mPrice.getText().toString().indexOf("注");
			pos[2] = mPrice.getText().toString().indexOf("元");
			for(int i =0; i<pos.length ; i++){
				if( pos[i] <0 ){
					pos[i] = 0;
				}
			}
			SpannableStringBuilder builder = new SpannableStringBuilder(mPrice.getText().toString());
			builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.football_selected_num)), pos[0]+1, pos[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
			builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.football_selected_num)), pos[1]+1, pos[2], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			mPrice.setText(builder);
		}
	}
	
	/**
	 * For 5 picks the text is "已选5场比赛": indices 0 to 1 are white, 2 to 3 use the selected colour,
	 * and 4 to 5 are white.
	 */
	private void setSelectionMatchTxt(int mSelectedCount){
		SpannableString spannableString = new SpannableString("已选"+mSelectedCount+"场比赛");
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.football_selected_num)), 2, ("已选"+mSelectedCount).length()+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), ("已选"+mSelectedCount).length()+1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mPrice.setText(spannableString);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A match change made elsewhere drops all shared picks; a change the user made there is
		// pushed back into the adapter from SELECTED_MATCH_IDS.
		if (mIsMatchChanged) {
			SELECTED_MATCHES.clear();
			SELECTED_MATCH_IDS.clear();
			mIsMatchChanged = false;
			if (mAdapter != null) {
				mAdapter.clearSlections();
			}
		}
		if (mIsMatchChanedByUser) {
			if (mAdapter != null) {
				mAdapter.setSelectedMatches(SELECTED_MATCH_IDS);
			}
			mIsMatchChanedByUser = false;
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		num = 0;
		mUrl = null;
		flag = false;
		mMoney= 0;
		isMatchLoaded = true;
		ZCFBDATAS.clear();
	}

	/**
	 * Gets the index of the period on show once the first load succeeds.
	 */
	public interface PIDLOADSUCCESS {
		public void onSuccess(int pid);
	}

	public void onMenuSelected(int positon) {
		// The title joins the first three and last three characters of the qici entry; the path is
		// the entry from index 3. An entry of length 10 gives characters 0 to 2 plus 7 to 9 as the
		// title, and 3 to 9 as the path.
		String s;
		if(LotteryZCActivity.pot == 0){
			   s = LotteryZCActivity.qici[positon].substring(0, 3) + LotteryZCActivity.qici[positon].substring(LotteryZCActivity.qici[positon].length() - 3);
		}else{
			   s = LotteryZCActivity.qici[positon].substring(0, 3) + LotteryZCActivity.qici[positon].substring(LotteryZCActivity.qici[positon].length() - 3);
		}
		if (s != null) {
			// A host that is not a LotteryZCActivity leaves the title unchanged.
			try {
				((LotteryZCActivity) getActivity()).setTitleText(s);
			} catch (ClassCastException e) {
			}
		}
		if (num != positon) {
			num = positon;
			// Empties the list and the shared picks before fetching the new period, so picks from
			// the old period are not carried over.
			mAdapter.resetData(new ArrayList<LotteryFootBall>(0));
			SELECTED_MATCHES.clear();
			SELECTED_MATCH_IDS.clear();
			mUrl = LotteryZCActivity.qici[positon].substring(3, LotteryZCActivity.qici[positon].length());
			loadFootBallData();
		}
	}
	
	@Override
	public void onRefresh() {
		if ((mGetZCMatchThread != null && mGetZCMatchThread.running)) {// 比赛数据更新线程正在运行
			return;
		} else if ((mGetZCMatchThread != null && mGetZCMatchThread.isAlive() && mGetZCMatchThread.running)) {// 接收数据的线程还在运行，先interrupt()
			mGetZCMatchThread.interrupt();
		}
		mGetZCMatchThread = null;
		if (TextUtils.isEmpty(mUrl)) {
			mGetZCMatchThread = new ZuCaiMatchThread(getActivity(), mHandler);
		} else {
			mGetZCMatchThread = new ZuCaiMatchThread(getActivity(), mHandler, mUrl);
		}
		mGetZCMatchThread.start();
	}

	@Override
	public void onLoadMore() {
		
	}

	/**
	 * Ends the pull states and shows the saved refresh time; it is called for message codes 0, 1,
	 * 2 and 61.
	 */
	private void onLoad() {
		if (mList != null) {
			mList.stopRefresh();
			mList.stopLoadMore();
			mList.HideHeader();
			mList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));
		}
	}
}
