/*
 * Displays a trend chart for a lottery and lets the user pick balls on it to carry into a betting
 * screen. The lottery comes from the TREND_LOTTERY_PID extra, "01" by default. loadData builds the
 * request URL from it and the setup menu's count, then runs a TrendDataThread that posts its
 * result to mHandler on the main thread. Chart selections arrive in onSelectedChange, which
 * rebuilds the red and blue strings that the confirm button sends on. Setup menu changes toggle
 * chart options and orientation, and reload data when pos is not -1.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.net.TrendDataThread;
import com.lormevio.ui.LormevioTrendSetupMenu;
import com.lormevio.ui.DDTrendChart;
import com.lormevio.ui.LottoTrendView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.TreeSet;

public class LottoTrendActivity extends BaseActivity implements View.OnClickListener,
	LormevioTrendSetupMenu.SetupChangeListener,DDTrendChart.ISelectedChangeListener {

	private static final boolean DEBUG=false;
	private static final String TAG="LottoTrendActivity";
	
	/**传递的key，拉取对应的彩种*/
	public static final String TREND_LOTTERY_PID="TREND_LOTTERY_PID";
	private static final String DEFAULT_LOTTERY_PID="01";
	
	private TextView mBackView;
	
	/**设置菜单*/
	public LormevioTrendSetupMenu mSetupMenu;
	
	private TextView mSelections;
	private StringBuilder mSbRed=new StringBuilder();
	private StringBuilder mSbBlue=new StringBuilder();
	
	private ProgressDialog mProgressDialog;
	private LottoTrendView mTrendView;
	private DDTrendChart mTrendChart;
	
	private TrendDataThread mGetDataThread;
	
	private String mLotteryType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
		
		// Orientation saved under SP_ORI in AppStartInfo: 1 means landscape, and any other value
		// or a missing key (default 0) means portrait; it is requested before setContentView.
		SharedPreferences sp=getSharedPreferences("AppStartInfo", Context.MODE_PRIVATE);
		int nOrientation = sp.getInt("SP_ORI", 0);
		
		setRequestedOrientation( (nOrientation==1?ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));

		setContentView(R.layout.activity_lotto_trend);
		// Order matters: handleIntent writes into mBackView, so the views come first, and loadData
		// needs the mLotteryType that handleIntent sets.
		initViews();
		handleIntent(getIntent());
		loadData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent only updates the type and title; no load is started here.
		handleIntent(intent);
	}

	private void handleIntent(Intent intent){
		// A null intent leaves mLotteryType and the title as they were.
		if(intent!=null){
			mLotteryType=intent.getStringExtra(TREND_LOTTERY_PID);
			// A missing or empty extra falls back to "01"; only "50" gets the first title, and
			// every other type gets the second.
			if(TextUtils.isEmpty(mLotteryType)){
				mLotteryType=DEFAULT_LOTTERY_PID;
			}
			
			if(mLotteryType.equals("50")){
				mBackView.setText("大乐透走势图");
			}else{
				mBackView.setText("双色球走势图");
			}
		}
	}
	
	private void initViews(){
		TextView rightView=(TextView) findViewById(R.id.label_right);
		rightView.setOnClickListener(this);
		rightView.setVisibility(View.VISIBLE);
		rightView.setText(getString(R.string.settings_title));
		mSetupMenu=new LormevioTrendSetupMenu(this,this);
		mSetupMenu.setShowOrientationLayout( true );
		mSelections=(TextView)findViewById(R.id.trend_content);
		mBackView=(TextView) findViewById(R.id.commen_header_back);
		findViewById(R.id.top_label_triangle).setVisibility(View.GONE);
		findViewById(R.id.dc_confirm_btn).setOnClickListener(this);
		mBackView.setOnClickListener(this);
		
		findViewById(R.id.ll_trend_title).setVisibility(View.GONE);
		findViewById(R.id.v_trend_title_div).setVisibility(View.GONE);
		
		mTrendView=(LottoTrendView)findViewById(R.id.ltv_trendView);
		mTrendChart = new DDTrendChart(this, mTrendView);
		mTrendView.setChart(mTrendChart);
		// Chart options start from the setup menu's current values, so chart and menu agree before
		// any change.
		mTrendChart.setShowYilou(mSetupMenu.getShowYilou());
		mTrendChart.setDrawLine(mSetupMenu.getShowLine());
		mTrendChart.setSelectedChangeListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_right://设置
			showSetup();
			break;
		case R.id.dc_confirm_btn://确认走势
			Intent confirmIntent=new Intent();
			// trim drops the space that follows each ball number, so "01 12 " becomes "01 12".
			confirmIntent.putExtra("key_redball", mSbRed.toString().trim() );
			confirmIntent.putExtra("key_redballtuo", "");
			confirmIntent.putExtra("key_blueball", mSbBlue.toString().trim());
			confirmIntent.putExtra("from_touzhu", true);
			confirmIntent.putExtra("from_touzhu_play","putong");
			confirmIntent.putExtra("from_touzhu_ids",-1);
			// "01" opens DoubleChromosphereActivity and "50" opens BigLotteryActivity; this screen
			// finishes after starting it.
			if(mLotteryType.equals("01")){
				confirmIntent.setClass(this, DoubleChromosphereActivity.class);
			}else if(mLotteryType.equals("50")){
				confirmIntent.setClass(this, BigLotteryActivity.class);
			}
			confirmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(confirmIntent);
			finish();
			break;
		case R.id.commen_header_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 操作菜单状态发生变化
	 */
	@Override
	public void onSetupChange(int pos, boolean YiLou, boolean isDrawLine,
			boolean isHorizontal) {
		// With pos -1 only the display options and orientation are applied; any other value also
		// reloads, and the new URL reads its count from mSetupMenu.
		if(pos != -1){
			loadData();
		}
		mTrendChart.setDrawLine(isDrawLine);
		mTrendChart.setShowYilou(YiLou);
		setRequestedOrientation(isHorizontal?ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	/**开始拉数据*/
	private void loadData(){
		// Without a network it shows a toast, closes any open dialog and starts nothing.
		if(!Utility.isNetworkAvailable(getApplicationContext())){
			Toast.makeText(this, getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
			dismissProgressDialog();
			return ;
		}
		if( mGetDataThread!=null ){
			//已经在拉数据了
			if(mGetDataThread.isRunning()){
				return;
			}else if(mGetDataThread.isAlive()){
				mGetDataThread.interrupt();
				mGetDataThread=null;
			}
		}
		// The dialog is created once, reused by later loads, and can be cancelled by the user.
		if( mProgressDialog==null ){
			mProgressDialog=Utility.createProgressDialog(this);
			mProgressDialog.setCancelable(true);
		}
		mProgressDialog.show();
		String url=AppConfig.getInstance(this).getZstUrl(mLotteryType,mSetupMenu.getPidCount());
		mGetDataThread=new TrendDataThread(mHandler,getApplicationContext(),url);
		mGetDataThread.start();
	}
	
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage( Message msg ){
			super.handleMessage(msg);
			// Results that arrive while isStop() is true are dropped, and the dialog is left as it
			// is.
			if( isStop() ){
				return;
			}
			switch( msg.what ){
			// what 0 is a result: a non-null obj is the ArrayList handed to the chart, and a null
			// obj shows the failure toast; the dialog closes either way.
			case 0:
				if(msg.obj!=null){
					mTrendChart.updateData(mLotteryType,(ArrayList)msg.obj);
				}else{
					Toast.makeText(LottoTrendActivity.this, "抱歉加载数据失败", Toast.LENGTH_SHORT).show();
				}
				dismissProgressDialog();
				break;
			case 1:
				//请求有误
				if( msg.obj!=null ){
					String msgTxt=msg.obj.toString();
					if(!TextUtils.isEmpty(msgTxt)){
						Toast.makeText(LottoTrendActivity.this, msgTxt, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(LottoTrendActivity.this, "抱歉加载数据失败", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(LottoTrendActivity.this, "抱歉加载数据失败", Toast.LENGTH_SHORT).show();
				}
				dismissProgressDialog();
				break;
			default:
				break;
			}
		}
	};
	
	private void dismissProgressDialog(){
		if(mProgressDialog!=null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * 显示设置页面
	 */
	public void showSetup(){
		mSetupMenu.showMenu();
		// The zhexian option is shown only for type "01".
		mSetupMenu.setShowZhexianSetup( mLotteryType.equals("01") );
	}
	@Override
	protected void onDestroy() {
		// Closes any showing dialog so it does not outlive the activity.
		dismissProgressDialog();
		super.onDestroy();
	}

	@Override
	public void onSelectedChange(TreeSet<Integer> red,
			TreeSet<Integer> blue) {
		// Both buffers are cleared first, so they hold exactly the latest selection, which the
		// confirm button reads.
		mSbRed.delete(0, mSbRed.length());
		mSbBlue.delete(0, mSbBlue.length());
		for(Integer val:red){
			// Indices are zero-based and the TreeSet keeps them ascending; for red {0, 11} and
			// blue {6} the text becomes "01 12 " followed by "07 ".
			int ball=val+1;
			if(ball<=maxSignleNum){
				mSbRed.append("0");
			}
			mSbRed.append(ball);
			mSbRed.append(" ");
		}
		for(Integer val:blue){
			int ball=val+1;
			if(ball<=maxSignleNum){
				mSbBlue.append("0");
			}
			mSbBlue.append(ball);
			mSbBlue.append(" ");
		}
		//设置文本
		SpannableString ss=new SpannableString(mSbRed.toString()+mSbBlue.toString());
		// Red colours the red part from 0 to its length, and blue colours the rest to the end of
		// the text.
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.number_color_red)), 0 , mSbRed.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.trend_sec_blue)), mSbRed.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mSelections.setText(ss);
	}
	
	/**
	 * Highest ball number that gets a leading zero, which keeps every number up to 99 two digits
	 * wide.
	 */
	final int maxSignleNum=9;

}
