/*
 * Lets the user set how many periods to follow a bet for and the multiple per period, and shows
 * the resulting plan and price. GeneralZhuihaoAdapter builds the plan and computes the totals, and
 * it reports changes through callBack, which redraws the price line. The intent extra ZHUIHAO_TYPE
 * picks the mode. General mode reads its period and multiple counts from two edit boxes and
 * fetches the current period id on a PidFetchThread, which reports back through mHandler. The
 * other mode hides those editors and takes the start period, counts and profit settings from the
 * intent. Confirming checks the total price and possible loss, then hands the plan to the order
 * screen or to the login screen.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.GeneralZhuihaoAdapter;
import com.lormevio.adapters.GeneralZhuihaoAdapter.CallBack;
import com.lormevio.data.LotteryRecord;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.net.PidFetchThread;
import com.lormevio.ui.TwoButtonDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

public class GeneralZhuihaoActivity extends BaseActivity implements OnClickListener, CallBack{
	
	private static final boolean DEBUG = false;
	private static final String TAG = "GeneralZhuihaoActivity";
	private String mLotteryType;
	private EditText mEditQi;
	private EditText mEditBei;
	/**
	 * Defaults of 10 periods and multiple 1, matching the texts that initView puts in the two edit
	 * boxes.
	 */
	private int mAllQi = 10;
	private int mAllBei=1;
	/**
	 * Number of bet entries; the adapter receives mZhushu*2 as the price of one period at multiple
	 * 1, e.g. 3 entries give 6.
	 */
	private int mZhushu;
	private boolean misGeneral ;
	private ListView listView;
	private GeneralZhuihaoAdapter mzhuihaoAdapter;
	public static final String ZHUIHAO_TYPE = "key_zhuihao_type";
	public static final String ZHUIHAO_TYPE_GENERAL = "zhuihao_type_general";
	public static final String ZHUIHAO_TYPE_HIGHLEV = "zhuihao_type_highlev";
	private ProgressDialog mProgressDialog;
	private PidFetchThread getPidThread; // 获取期号的Thread
	/** 最新一期pid */
	private String mCurPid;
	
	private TextView mTitleView;
	
	private TextView mPriceView;
	
	/**
	 * Per-period grouping count for the adapter: fixed at 10 in general mode, otherwise read from
	 * "key_highlev_devideqi".
	 */
	private int mQiNum;
	/** 是否不算奖金的追号 */
	private boolean mNotCalc = false;
	/**
	 * Limits from the intent: mMaxBei caps the multiple editor, and both limits are passed on to
	 * the adapter.
	 */
	private int mMaxQi = 0;
	private int mMaxBei = 0;
	/**
	 * Hard cap for the period editor, applied separately from mMaxQi.
	 */
	public static final int mMaxZhuiqi = 155;
	
	/**
	 * Whether following stops after a win; it starts as true, onClick toggles it, and gotoPay
	 * sends it as "touzhu_zhong_stop".
	 */
	private boolean mIsZhongStop = true;
	private ImageView mZhongStopCheckView;
	private View mZhongStopView;
	
	/**
	 * Current state of the rate toggle; the adapter is told about every change through
	 * setDisplayLilv.
	 */
	private boolean mDisplayLilv = false;
	private ImageView mLilvChangeView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_general_zhuihao);
		Bundle bundle = getIntent().getExtras();
		mLotteryType = bundle.getString("key_type");
		mZhushu = bundle.getInt("touzhu_total_zhu");
		// The type extra must be present, because tmp.equals would fail on null; any value other
		// than ZHUIHAO_TYPE_GENERAL selects the other mode.
		String tmp = bundle.getString(GeneralZhuihaoActivity.ZHUIHAO_TYPE);
		if(tmp.equals(ZHUIHAO_TYPE_GENERAL)){
			misGeneral = true;
			mQiNum = 10;
		}else{
			misGeneral = false;
		}
		mMaxQi = bundle.getInt("touzhu_max_qi");
		mMaxBei = bundle.getInt("touzhu_max_bei");
		// Must run before the branches below, which use mEditQi, mEditBei and mLilvChangeView.
		initView();
		
		int minBei = 0 ;
		int maxBei = 0 ;
		ArrayList<LotteryRecord> mList = LotteryRecordControl.getInstance(GeneralZhuihaoActivity.this)
				.getRecordsByType(mLotteryType);
		// Multiple bounds come only from a single stored record's blue field: "5" gives 5..5,
		// "2~8" gives 2..8. A parse failure leaves the bounds at 0. With zero or several records
		// the bounds stay 0 and mNotCalc becomes true.
		if(mList.size() == 1){
			String bei = mList.get(0).getBlue() ;
			int a = bei.indexOf("~");
			if(a<0){
				try{
					minBei = Integer.valueOf(bei);
					maxBei = minBei;
					
				}catch(Exception e){
					
				}
			}else{
			try{
				minBei = Integer.valueOf(bei.substring(0,a));
				maxBei = Integer.valueOf(bei.substring(a+1,bei.length()));
				
			}catch(Exception e){
				minBei = 0;
			}
			}
			mNotCalc = false;
		}else{
			
			mNotCalc = true;
		}
		// Defaults used in general mode; the other mode overwrites them from the intent.
		boolean isLilv = false;
		int shengxiaoYingli = 1;
		int shengyunYingli = 1;
		if(misGeneral){
			// The dialog is created before bindingPid starts the fetch, because mHandler dismisses
			// it on every result.
			mProgressDialog = Utility.createProgressDialog(this);
			mProgressDialog.setCancelable(true);
			bindingPid();
		}else{
			mEditQi.setVisibility(View.INVISIBLE);
			mEditBei.setVisibility(View.INVISIBLE);
			((TextView)findViewById(R.id.general_zhuihao_lianxumai)).setVisibility(View.INVISIBLE);
			((TextView)findViewById(R.id.general_zhuihao_qi)).setVisibility(View.INVISIBLE);
			((TextView)findViewById(R.id.general_zhuihao_bei)).setVisibility(View.INVISIBLE);
			((TextView)findViewById(R.id.general_zhuihao_tou)).setVisibility(View.INVISIBLE);
			// In this mode the plan is described entirely by the intent, and mZhushu is forced to
			// 1, so one period at multiple 1 costs 2.
			mCurPid = bundle.getString("key_highlev_pid");
			mAllQi = bundle.getInt("key_highlev_totalqi");
			mAllBei = bundle.getInt("key_highlev_minbei");
			mZhushu = 1;
			isLilv = bundle.getBoolean("key_highlev_islilv");
			mDisplayLilv = isLilv;
			mQiNum = bundle.getInt("key_highlev_devideqi");
			shengxiaoYingli = bundle.getInt("key_highlev_yingli1");
			shengyunYingli=bundle.getInt("key_highlev_yingli2");
			mNotCalc = false;
		}
		if(mDisplayLilv){
			mLilvChangeView.setImageResource(R.drawable.lilv);
		}else{
			mLilvChangeView.setImageResource(R.drawable.lilvnot);
		}
		// mCurPid may still be null here in general mode; mHandler supplies it later through
		// setPid.
		mzhuihaoAdapter  = new GeneralZhuihaoAdapter(this,mCurPid,mAllQi,mAllBei,mZhushu*2,isLilv,false,mQiNum,shengxiaoYingli,shengyunYingli,minBei,maxBei,isLilv,mNotCalc,mMaxBei,mMaxQi,this);
		listView.setAdapter(mzhuihaoAdapter);
	}
	
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Retries the fetch on return to the screen if general mode still has no period id.
		if (misGeneral && mCurPid == null) {
			bindingPid();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that is still showing so it does not outlive the activity window.
		if(mProgressDialog!=null){
			if(mProgressDialog.isShowing())
				mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}



	private void initView() {
		mTitleView = (TextView) findViewById(R.id.commen_header_back);
		findViewById(R.id.top_label_triangle).setVisibility(View.GONE);
		mEditQi = (EditText) findViewById(R.id.general_zhuihao_edit_qi);
		mEditBei = (EditText) findViewById(R.id.general_zhuihao_edit_bei);
		listView = (ListView) findViewById(R.id.general_zhuihao_list);
		mZhongStopView = findViewById(R.id.zhuihao_zhongstop_view);
		mZhongStopCheckView = (ImageView) findViewById(R.id.zhuihao_stop_checkbox_btn);
		mZhongStopView.setOnClickListener(this);
		mLilvChangeView = (ImageView) findViewById(R.id.zhuihao_lilv_change);
		mLilvChangeView.setOnClickListener(this);
		findViewById(R.id.general_zhuihao_confirm).setOnClickListener(this);
		mPriceView = (TextView) findViewById(R.id.general_zhuihao_total_price);
		if(mIsZhongStop)
			mZhongStopCheckView.setImageResource(R.drawable.check_checked);
		else
			mZhongStopCheckView.setImageResource(R.drawable.check_normal);
		mTitleView.setOnClickListener(this);
		if(misGeneral)
			mTitleView.setText("常规追号");
		else
			mTitleView.setText("智能追号");
	
        // The texts are set before the watchers are attached, so these initial values do not
        // trigger clearAndSetAll.
        mEditQi.setText("10");
        mEditBei.setText("1");
        
        mEditQi.addTextChangedListener(new TextWatcher() {
			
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
				// Text that does not parse, such as an empty box, counts as 1 without rewriting
				// the box, so clearing the box sets mAllQi to 1.
				int sNum = 1;
				try{
					sNum = Integer.valueOf(s.toString());
				}catch(NumberFormatException e)
				{
				}
				
				// Writing the clamped value fires afterTextChanged again, and the new value then
				// reaches the else branch. For example, typing 200 becomes 155 and the plan is
				// rebuilt for 155 periods.
				if(sNum < 1){
					mEditQi.setText(String.valueOf(1));
					Toast.makeText(getApplicationContext(), "最小输入1", Toast.LENGTH_LONG).show();
				}else if(sNum > mMaxZhuiqi){
					mEditQi.setText(String.valueOf(mMaxZhuiqi));
					
					Toast.makeText(getApplicationContext(), "最多追"+mMaxZhuiqi+"期", Toast.LENGTH_LONG).show();
				}else{
					mAllQi = sNum ;
					// Rebuilds every row from the current period and multiple values, so an edit
					// in either box resets any per-row changes.
					mzhuihaoAdapter.clearAndSetAll(mAllQi, mAllBei);
				}
			}
		});
        
        mEditBei.addTextChangedListener(new TextWatcher() {
			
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
				// Same handling as the period box, except the upper cap is mMaxBei from the
				// intent.
				int sNum = 1;
				try{
					sNum = Integer.valueOf(s.toString());
				}catch(NumberFormatException e)
				{
				}
				
				if(sNum < 1){
					mEditBei.setText(String.valueOf(1));
					Toast.makeText(getApplicationContext(), "最小输入1", Toast.LENGTH_LONG).show();
				}else if(sNum > mMaxBei){
					mEditBei.setText(String.valueOf(mMaxBei));
					
					Toast.makeText(getApplicationContext(), "最大投注"+mMaxBei+"倍", Toast.LENGTH_LONG).show();
				}else{
					mAllBei = sNum ;
					mzhuihaoAdapter.clearAndSetAll(mAllQi, mAllBei);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.zhuihao_lilv_change:
			if(mDisplayLilv){
				mDisplayLilv = false;
				mLilvChangeView.setImageResource(R.drawable.lilvnot);
			}else{
				mDisplayLilv = true;
				mLilvChangeView.setImageResource(R.drawable.lilv);
			}
			mzhuihaoAdapter.setDisplayLilv(mDisplayLilv);
			break;
		case R.id.zhuihao_zhongstop_view:
			if(mIsZhongStop){
				mIsZhongStop = false;
				mZhongStopCheckView.setImageResource(R.drawable.check_normal);
			}else{
				mIsZhongStop = true;
				mZhongStopCheckView.setImageResource(R.drawable.check_checked);
			}
			break;
		case R.id.general_zhuihao_confirm:
            // A total below 1 means no period is selected; totals above 200000 are refused.
            if (mzhuihaoAdapter.getTotalPrice() < 1) {
                Toast.makeText(GeneralZhuihaoActivity.this, "请至少选择1期进行追号", Toast.LENGTH_SHORT).show();
            } else if (mzhuihaoAdapter.getTotalPrice() > 200000) {// 投注金额不能超过200000
                showToast("投注金额不能超过200000元");
            } else {
				// When the adapter reports a possible loss, only the "continue" button goes on to
				// gotoPay, and the other button just closes the dialog.
				if(mzhuihaoAdapter.mayBeLost()){
					TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(GeneralZhuihaoActivity.this);
					builder.setTitle("提示");
					builder.setMessage("您所选追号方案可能亏损，是否继续投注?");
					builder.setPositiveButton("继续",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
									gotoPay();
								}
							});
					builder.setNegativeButton("放弃",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}else{
					gotoPay();
				}
			}
			break;
		case R.id.commen_header_back:
			finish();
			break;
		}
	}
	
	/**
	 * Packs the plan into the intent: start period, period count, per-period multiples, total
	 * price, entry count and the stop-on-win flag, with source code 20.
	 */
	private void gotoPay(){
		Intent mIntent = new Intent();
		mIntent.putExtra("key_type", mLotteryType);
		// 追号模式：起始期号
		mIntent.putExtra("key_zhuihao_startqi", mCurPid);
		mIntent.putExtra("touzhu_total_qi", mzhuihaoAdapter.getTotalQi());
		mIntent.putExtra("touzhu_total_bei", mzhuihaoAdapter.getBeiList());
        mIntent.putExtra("touzhu_total_price", mzhuihaoAdapter.getTotalPrice());// 总花费金额
        mIntent.putExtra("touzhu_total_zhu", mZhushu);
        mIntent.putExtra("touzhu_zhuijia", false);
	    mIntent.putExtra("key_dingdan_title", "自购-支付");
	    mIntent.putExtra("touzhu_zhong_stop", mIsZhongStop);
	    mIntent.putExtra("key_dingdan_source", 20);
		// A non-empty token sends the plan to the order screen; otherwise it goes to the login
		// screen, tagged with login source 20.
		if(!TextUtils.isEmpty(AppConfig.getInstance(GeneralZhuihaoActivity.this).getAtlToken())){// 已经登录
			mIntent.setClass(GeneralZhuihaoActivity.this, DingDanActivity.class);
		}else{
			mIntent.putExtra("login_source", 20);
			mIntent.setClass(GeneralZhuihaoActivity.this, LoginActivity.class);
		}
		startActivity(mIntent);
		 // 告诉过去的activity退出
        sendBroadcast(new Intent("com.lormevio.ACTION.COLOSE_ACTION"));
        finish();
	}
	
	/**
	 * 启动线程去获取获取期号
	 */
	private void bindingPid() {
		// Starts a new fetch only when none is running; a thread that is no longer running is
		// interrupted and replaced.
		if (getPidThread == null || !getPidThread.isRunning()) {
			if (getPidThread != null) {
				getPidThread.interrupt();
				getPidThread = null;
			}
			getPidThread = new PidFetchThread(this, mLotteryType, mHandler);
			getPidThread.start();
		}
	}
	
	/**
	 * Runs result messages on the main thread and ignores them once isStop() reports the activity
	 * as stopped. Code 8 carries the period id in msg.obj and updates the adapter; codes 2 and 27
	 * only dismiss the dialog and show a message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isStop()) {
				return;
			}
			switch (msg.what) {
			case 8:// 获得了最新的期号
				mProgressDialog.dismiss();
				mCurPid = String.valueOf(msg.obj);
				mzhuihaoAdapter.setPid(mCurPid);
				mzhuihaoAdapter.notifyDataSetChanged();
				break;
			case 2: // 网络错误
				mProgressDialog.dismiss();
				Toast.makeText(GeneralZhuihaoActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case 27:// 数据错误
				mProgressDialog.dismiss();
				Toast.makeText(GeneralZhuihaoActivity.this, "没有获取到网络信息", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void callBack() {
		StringBuilder _price = new StringBuilder();
		 _price.append("共");
		 _price.append(mzhuihaoAdapter.getTotalQi());
		 _price.append("期");
		 _price.append(" ");
		 _price.append(mzhuihaoAdapter.getTotalPrice());
		 _price.append("元");

		String ss = _price.toString();
		int a = ss.indexOf("共");
		int b = ss.indexOf("期");
		int c = ss.indexOf("元");
		if(a<0)a = 0;
		if(b<0)b= 0;
		if(c<0)c= 0;
		SpannableStringBuilder style = new SpannableStringBuilder(ss);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bottom_price_num)), a+1, b,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 设置期数的字体颜色
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bottom_price_num)), b+1, c,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 设置金额的字体颜色
		mPriceView.setText(style);
	}
}
