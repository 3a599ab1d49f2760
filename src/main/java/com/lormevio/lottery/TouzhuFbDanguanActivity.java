/*
 * Shows the single-match (1*1) bet confirmation screen for football or basketball: it lists the
 * matches chosen on the buy-center fragment through FbDanguanTouzhuAdapter, with a footer for a
 * batch stake per match. The adapter holds the per-row stakes and calls back into matchCountChange
 * and onContentChange. This activity reads the totals from getAllTouzhuMsg: index 0 is the total
 * price, index 1 is a row position to focus or -1, and indexes 2 and 3 are the minimum and maximum
 * award. Confirming opens the payment screen, or login when there is no token. The group-buy
 * button first requests group detail, and the handler continues in gotoHemai. Leaving through
 * add-match or back writes the adapter's selection back into the fragment's static lists.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.FbDanguanTouzhuAdapter;
import com.lormevio.adapters.FootBallTouzhuAdapter;
import com.lormevio.stat.StatLogger;
import com.lormevio.data.ApiResponse;
import com.lormevio.database.LotteryOffsaleControl;
import com.lormevio.net.HttpRequestTask2;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.OrderRequestBuilder;
import com.lormevio.utils.OrderRequests;
import com.lormevio.utils.Utility;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TouzhuFbDanguanActivity extends BaseActivity implements View.OnClickListener, FootBallTouzhuAdapter.TouzhuBallCallBack{
	
	private ListView mList;
	private FbDanguanTouzhuAdapter mTouzhuAdapter;
	/**
	 * Created with the activity, so onDestroy always has an instance to unregister.
	 */
	private CloseReceiver mCloseReceiver = new CloseReceiver();

	private Button mTouzhuBtn;
	private Button mMatchAdd;

	private TextView mAwardMoney;
	private TextView mPrice;

	/**
	 * Footer row holding the batch stake editor; showError also uses its top offset to place the
	 * warning toast.
	 */
	private View mPiliangView;
	private EditText mPiliangEdit;
	
	/**
	 * Off-sale game ids, loaded once in onCreate and checked before any order or group-buy screen
	 * is opened.
	 */
	private ArrayList<String> mOffsaleData;

	/**
	 * True only when LOTTERY_TYPE equals "LOTTERY_TYPE_BASKETBALL"; a missing or other type stays
	 * in football mode. It picks which fragment's static selection the screen reads and writes,
	 * and it forces the game type "71".
	 */
	private boolean mIsBasket;
	
    private ProgressDialog mProgressDialog;

	private static final String TAG = "TouzhuFbDanguanActivity";
	private static final boolean DEBUG = false;
	TextView mTitleView;

	/**
	 * One toast is reused, so repeated edits replace its text instead of queuing new toasts.
	 */
	Toast mToast;
	/**
	 * Formatted maximum award, refreshed by onContentChange only while no row needs attention, so
	 * it keeps its last value otherwise. Sent as TOUZHU_MONEY_RANGE and passed to the order
	 * builder.
	 */
	private String mMaxMoney;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_touzhu_danguan);
		mOffsaleData = LotteryOffsaleControl.getInstance(this).getOffsaleGids();
		mIsBasket=false;
		Intent intent=getIntent();
		if(intent!=null){
			String type=intent.getStringExtra("LOTTERY_TYPE");
			if(!TextUtils.isEmpty(type)){
				if(type.equals("LOTTERY_TYPE_BASKETBALL"))
					mIsBasket=true;
			}else{
				mIsBasket=false;
			}
		}
		// Must run before the adapter is built, because the adapter takes mList, which initView
		// looks up.
		initView();
		if(mIsBasket){
			// The adapter receives the fragment's static selection collections for the current
			// mode.
			mTouzhuAdapter = new FbDanguanTouzhuAdapter(mList, getLayoutInflater(), BBFragment.SELECTED_MATCHES,
					BBFragment.SELECTED_MATCHES_ID, TouzhuFbDanguanActivity.this,mIsBasket);
		}else{
			mTouzhuAdapter = new FbDanguanTouzhuAdapter(mList, getLayoutInflater(), FbBuycenterFragment.mSelectedMatches,
					FbBuycenterFragment.mSeletcedMatchIds, TouzhuFbDanguanActivity.this,mIsBasket);
		}
		mList.setAdapter(mTouzhuAdapter);
		// Fills the price and award labels for the initial selection.
		onContentChange();

		// One receiver serves two actions; the close action is also broadcast by this activity
		// after an order is saved.
		IntentFilter closeItefilter = new IntentFilter();
		closeItefilter.addAction("com.lormevio.lottery.closeactivity");
		closeItefilter.addAction("com.lormevio.lottery.ACTION_USER_LEVEL_CHANGED");
		registerReceiver(mCloseReceiver, closeItefilter);	
	}

	@Override
	protected void onDestroy() {
		if(mCloseReceiver!=null){
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered, so that case is absorbed here.
			try{
				unregisterReceiver(mCloseReceiver);
			}catch (Exception e) {
				
			}
		}
		super.onDestroy();
	}
	private void initView() {
		mTouzhuBtn = (Button) findViewById(R.id.touzhu_confirm);
		mTouzhuBtn.setOnClickListener(TouzhuFbDanguanActivity.this);
		
		findViewById(R.id.touzhu_hemai_btn).setOnClickListener(TouzhuFbDanguanActivity.this);
		((TextView)findViewById(R.id.label_right)).setVisibility(View.GONE);

		mMatchAdd = (Button) findViewById(R.id.match_add);
		mMatchAdd.setOnClickListener(this);
		findViewById(R.id.top_label_triangle).setVisibility(View.GONE);

		mAwardMoney = (TextView) findViewById(R.id.touzhu_ball_award);
		mPrice = (TextView) findViewById(R.id.touzhu_total_price);

		mTitleView = (TextView) findViewById(R.id.commen_header_back);
		mTitleView.setOnClickListener(TouzhuFbDanguanActivity.this);
		
		// The label shows the count held by the fragment; matchCountChange rewrites it once the
		// adapter reports changes.
		if(mIsBasket){
			mMatchAdd.setText("+ 添加赛事(已选" + BBFragment.SELECTED_MATCHES.size() + "场)");
			mTitleView.setText(getString(R.string.touzhu_jclq_title));
		}else{
			mMatchAdd.setText("+ 添加赛事(已选" + FbBuycenterFragment.mSelectedMatches.size() + "场)");
			mTitleView.setText(getString(R.string.touzhu_football_title));
		}

		// Two footers are added in order: the batch stake row, then the agreement row.
		mList = (ListView) findViewById(R.id.match_list);
		mPiliangView = getLayoutInflater().inflate(R.layout.touzhu_danguan_piliang, mList, false);
		mList.addFooterView(mPiliangView);

		LinearLayout footerView = (LinearLayout)getLayoutInflater().inflate(R.layout.touzhu_xieyi_checkbox, mList, false);
		footerView.setGravity(Gravity.CENTER);
		footerView.findViewById(R.id.touzhu_xieyi_title).setOnClickListener(TouzhuFbDanguanActivity.this);
		mList.addFooterView(footerView);

		View decView = mPiliangView.findViewById(R.id.tv_fbdanguan_piliang_dec);
		View incView = mPiliangView.findViewById(R.id.tv_fbdanguan_piliang_inc);
		mPiliangEdit = (EditText) mPiliangView.findViewById(R.id.et_fbdanguan_piliang_num);
		// The default stake is set before the watcher is attached, so it does not push a stake to
		// the adapter.
		mPiliangEdit.setText("10");

		// The adapter's step listeners edit the text; the boolean gives the direction, and each
		// change runs the watcher below.
		decView.setOnClickListener(new FbDanguanTouzhuAdapter.StepClickListener(mPiliangEdit, false));
		incView.setOnClickListener(new FbDanguanTouzhuAdapter.StepClickListener(mPiliangEdit, true));
		// On finger-up the list and the adapter's focused row (-1 means none) give up focus so the
		// batch field can take it. Returning false lets the EditText still handle the touch for
		// the cursor and keyboard.
		mPiliangEdit.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View touchedView, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					mList.clearFocus();
					mTouzhuAdapter.setFocusPos(-1, false);
					mPiliangEdit.requestFocus();
				}
				return false;
			}
		});
		// Validates the batch stake, caps it, warns on odd or empty values, then applies it to
		// every row.
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (!TextUtils.isEmpty(mPiliangEdit.getText())) {
					try {
						int moneyPerTouzhu = Integer.valueOf(mPiliangEdit.getText().toString());
						// Example: typing 250000 rewrites the field to 199998. That setText runs
						// this watcher again, and the nested pass applies 199998 to the adapter.
						// The outer pass then shows the limit message and returns before reaching
						// the adapter.
						if(moneyPerTouzhu>199998){
							mPiliangEdit.setText(String.valueOf(199998));
							mPiliangEdit.setSelection(mPiliangEdit.getText().length());

							showError("最多199998元", mPiliangEdit);
							return;
						}
						// Odd amounts only get a warning; they are still passed to the adapter
						// below.
						if (moneyPerTouzhu % 2 != 0) {
							showError(getResources().getString(R.string.dg_must_even), mPiliangEdit);
						} else {
							showError(null, mPiliangEdit);
						}
					}catch(Exception e){
						mPiliangEdit.setText(String.valueOf(199998));
						mPiliangEdit.setSelection(mPiliangEdit.getText().length());
						showError("最多199998元", mPiliangEdit);
						return;
					}
				} else {
					// An empty field shows the minimum-money message, and then a stake of 0 is
					// applied below.
					showError(getResources().getString(R.string.dg_min_money), mPiliangEdit);
				}
				int moneyPerTouzhu = 0;
				if(!TextUtils.isEmpty(mPiliangEdit.getText())){
					moneyPerTouzhu = Integer.valueOf(mPiliangEdit.getText().toString());
				}
				mTouzhuAdapter.piliangUpdateTouzhu(moneyPerTouzhu, false);
			}
		};
		mPiliangEdit.addTextChangedListener(watcher);
		// The tag keeps the watcher so onContentChange can detach it while writing the field from
		// code.
		mPiliangEdit.setTag(watcher);
		AppConfig config = AppConfig.getInstance(this);
		int level = config.getUserLevel();
		// Sets the initial labels from the stored level; CloseReceiver updates them when the level
		// changes.
		updateUIByUserLevel(level);
	}

	/**
	 * @param userLevel
	 */
	private void updateUIByUserLevel(int userLevel) {
		// Level 1 or above swaps the confirm label and lets OrderRequests relabel the title. Lower
		// levels only set the button text.
		if (userLevel >= 1) {
			mTouzhuBtn.setText(R.string.makeappointment);
			OrderRequests.replaceBettingLabel(mTitleView);
		}else {
			mTouzhuBtn.setText(R.string.touzhu_confirm);
		}
	}

	private void showError(CharSequence msg, EditText view) {
		// With no toast yet and no message, nothing happens, so clearing a message before any
		// error was shown does nothing.
		if (mToast != null || msg != null) {

			if (mToast != null && msg == null) {
				mToast.cancel();
			}

			if (mToast == null) {
				mToast = Toast.makeText(getApplicationContext(), msg,
						Toast.LENGTH_SHORT);
			} else {
				mToast.setText(msg);
			}

			// x is the field's left edge in screen terms plus half its width, and y is one field
			// height above the field. Example: list top 100, footer top 600, field top 20, height
			// 40 gives y = 680.
			int x = view.getLeft() + ((View) view.getParent()).getLeft()
					+ view.getWidth() / 2;
			int y = mList.getTop() + mPiliangView.getTop() + view.getTop()
					- view.getHeight();
			mToast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
			mToast.show();
		}
	}

	@Override
	public void matchCountChange(int matchCount,int danguancount) {
		// A count of zero means every match was removed: both selection collections are cleared,
		// the change flag is set and the screen closes.
		if(matchCount>0){
			mMatchAdd.setText("+ 添加赛事(已选" + matchCount + "场)");
		}else{
			showToast("请选择比赛！");
			if(mIsBasket){
				BBFragment.SELECTED_MATCHES_ID.clear();
				BBFragment.SELECTED_MATCHES.clear();
				BBFragment.isMatchChanedByUser=true;
			}else{
				FbBuycenterFragment.mSelectedMatches.clear();
				FbBuycenterFragment.mSeletcedMatchIds.clear();
				FbBuycenterFragment.isMatchChanedByUser=true;
			}
			finish();
		}
	}

	@Override
	public void onDanSet() {

	}

	@Override
	public void onContentChange(){
		float[] msg=mTouzhuAdapter.getAllTouzhuMsg();

		// Example: a total of 20 gives "共20元", and the span from 1 to length-1 colours only "20".
		SpannableString priceStr = new SpannableString("共" + (int)msg[0]+"元");
		priceStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.football_selected_num)), 1, priceStr.length()-1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mPrice.setText(priceStr);

		// The award range is shown only when no row needs attention; otherwise a fixed label is
		// shown.
		if(msg[1]==-1){
			mMaxMoney = mFormat.format(msg[3]);
			String jiangjin="理论奖金："+mFormat.format(msg[2])+"~"+mFormat.format(msg[3]);
			// indexOf returns 0 here, so s is the prefix length and the span colours both range
			// figures.
			int index=jiangjin.indexOf("理论奖金：");
			int s=index+"理论奖金：".length();
			SpannableString t=new SpannableString(jiangjin);
			t.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.football_selected_num)), s, jiangjin.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		    mAwardMoney.setText(t);	
		}else{
			mAwardMoney.setText(R.string.touzhu_jiangjin);
		}
		// With exactly one match the batch field mirrors the total price. The watcher is detached
		// so this write does not run validation and piliangUpdateTouzhu again.
		if(mTouzhuAdapter.getSelectedMatches()==1){
			TextWatcher w = (TextWatcher)mPiliangEdit.getTag();
			mPiliangEdit.removeTextChangedListener(w);
			mPiliangEdit.setText(String.valueOf((int)msg[0]));
			mPiliangEdit.addTextChangedListener(w);
		}
	}
	/**
	 * Maps FbBuycenterFragment.sDanguanPos 0 to 5 to a game type code. Any other position returns
	 * null, which the off-sale checks treat as not off sale.
	 */
	private String getTouzhuType(){
		String type=null;
		switch(FbBuycenterFragment.sDanguanPos){
		case 0:
			type="72";
			break;
		case 1:
			type="90";
			break;
		case 2:
			type="91";
			break;
		case 3:
			type="93";
			break;
		case 4:
			type="92";
			break;
		case 5:
			type="70";
			break;
		}
		return type;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_right:
			saveOrder();
			break;

		case R.id.touzhu_confirm:
			StatLogger.logEvent(getApplicationContext(), "40", "1");
			// The checks run in order: at least one match, network, rows needing attention, then
			// off-sale status.
			if (mTouzhuAdapter.getSelectedMatches() < 1) {
				Toast.makeText(TouzhuFbDanguanActivity.this,
						getString(R.string.touzhu_atleasetone), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!Utility.isNetworkAvailable(TouzhuFbDanguanActivity.this)) {
				Toast.makeText(TouzhuFbDanguanActivity.this,
						getString(R.string.network_not_connected), Toast.LENGTH_SHORT)
						.show();
				return;
			}

			float[] msg=mTouzhuAdapter.getAllTouzhuMsg();
			// A row needs correction: it is focused and scrolled into view when off screen,
			// otherwise the list is redrawn so the focus shows. The order is not placed.
			if(msg[1]!=-1){
				int pos=(int)msg[1];
				mTouzhuAdapter.setFocusPos(pos, true);
				if(mList.getFirstVisiblePosition()>pos||mList.getLastVisiblePosition()<pos){					
					mList.setSelection(pos);
				}else{
					mTouzhuAdapter.notifyDataSetChanged();
				}
				return;
			}

			String[] touzhuInfos = mTouzhuAdapter.getTouzhuCode();
			// Off-sale status is looked up with "71" in basketball mode and getTouzhuType() otherwise.
			String offsaleType = mIsBasket ? "71" : getTouzhuType();
			// The order is blocked only when the off-sale list is loaded, the type is non-empty
			// and the list contains it.
			if(mOffsaleData!=null&&!TextUtils.isEmpty(offsaleType)&&mOffsaleData.contains(offsaleType)){
				showToast(getString(R.string.lottery_offsale_hint));
				return;
			}
			String touzhuCode = touzhuInfos[0];
			Intent tzIntent = new Intent();
			tzIntent.putExtra("JINGCAI_TYPE_FB_DANGUAN", true);
			tzIntent.putExtra("JINGCAI_TYPE_IS2X1", false);
			tzIntent.putExtra("key_is_jingcai", true);
			// The extras fix play "1*1", multiple 1 and one period. The price comes from msg[0],
			// and the bet count equals the number of selected matches.
			tzIntent.putExtra("jingcai_play_info", "1*1");
			tzIntent.putExtra("jingcai_touzhu_info", touzhuCode);
			tzIntent.putExtra("touzhucode",touzhuInfos[1]);
			tzIntent.putExtra("matchids",touzhuInfos[2]);
			if(mIsBasket)
				tzIntent.putExtra("key_type", "71");
			else
				tzIntent.putExtra("key_type", getTouzhuType());
			tzIntent.putExtra("touzhu_total_bei", String.valueOf(1));
			tzIntent.putExtra("touzhu_total_price", (int)msg[0]);
			tzIntent.putExtra("touzhu_total_zhu", mTouzhuAdapter.getSelectedMatches());
			tzIntent.putExtra("key_dingdan_title", "自购-支付");
			tzIntent.putExtra("touzhu_zhuijia", false);
			tzIntent.putExtra("touzhu_total_qi", 1);
			tzIntent.putExtra("key_dingdan_source", 20);
			tzIntent.putExtra("TOUZHU_MONEY_RANGE", mMaxMoney);
			// A non-empty token goes to DingDanActivity; otherwise the same extras go to
			// LoginActivity with login_source 20.
			if(! TextUtils.isEmpty(AppConfig.getInstance(TouzhuFbDanguanActivity.this).getAtlToken())){
				tzIntent.setClass(TouzhuFbDanguanActivity.this,
						DingDanActivity.class);
			}else{
				tzIntent.putExtra("login_source", 20);
				tzIntent.setClass(TouzhuFbDanguanActivity.this, LoginActivity.class);
			}
			startActivity(tzIntent);
			break;
		// The group-buy path skips the row and off-sale checks here. It requests group detail in
		// the background, and gotoHemai runs them after a code 139 success.
		case R.id.touzhu_hemai_btn:
			StatLogger.logEvent(getApplicationContext(), "40", "0");
			if (mTouzhuAdapter.getSelectedMatches() < 1) {
				Toast.makeText(TouzhuFbDanguanActivity.this,
						getString(R.string.touzhu_atleasetone), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!Utility.isNetworkAvailable(TouzhuFbDanguanActivity.this)) {
				Toast.makeText(TouzhuFbDanguanActivity.this,
						getString(R.string.network_not_connected), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			String type="";
			if(mIsBasket){
				type="71";
			}else{
				type=getTouzhuType();
			}
			
			OrderRequests.requestGroupDetail(this, mHandler, type);
			showLoadingProgress();
			break;
			
		// The clear before addAll and putAll replaces the fragment's selection instead of merging
		// it. The user-change flag is set before finishing.
		case R.id.match_add:
			StatLogger.logEvent(getApplicationContext(), "40", "2");
			if(mIsBasket){
				BBFragment.SELECTED_MATCHES.clear();
				BBFragment.SELECTED_MATCHES.addAll(mTouzhuAdapter.getSelectMes());
				BBFragment.SELECTED_MATCHES_ID.clear();
				BBFragment.SELECTED_MATCHES_ID.putAll(mTouzhuAdapter.getSelectedIds());
				BBFragment.isMatchChanedByUser=true;
				finish();
			}else{
				FbBuycenterFragment.mSelectedMatches.clear();
				FbBuycenterFragment.mSelectedMatches.addAll(mTouzhuAdapter.getSelectMes());
				FbBuycenterFragment.mSeletcedMatchIds.clear();
				FbBuycenterFragment.mSeletcedMatchIds.putAll(mTouzhuAdapter.getSelectedIds());
				FbBuycenterFragment.isMatchChanedByUser=true;
				finish();
			}		
			break;
			
		// Back does the same as add-match, so edits made on this screen are kept when the user
		// returns.
		case R.id.commen_header_back:
			StatLogger.logEvent(getApplicationContext(), "40", "5");
			if(mIsBasket){
				BBFragment.SELECTED_MATCHES.clear();
				BBFragment.SELECTED_MATCHES.addAll(mTouzhuAdapter.getSelectMes());
				BBFragment.SELECTED_MATCHES_ID.clear();
				BBFragment.SELECTED_MATCHES_ID.putAll(mTouzhuAdapter.getSelectedIds());
				BBFragment.isMatchChanedByUser=true;
				finish();
			}else{
				FbBuycenterFragment.mSelectedMatches.clear();
				FbBuycenterFragment.mSelectedMatches.addAll(mTouzhuAdapter.getSelectMes());
				FbBuycenterFragment.mSeletcedMatchIds.clear();
				FbBuycenterFragment.mSeletcedMatchIds.putAll(mTouzhuAdapter.getSelectedIds());
				FbBuycenterFragment.isMatchChanedByUser=true;
				finish();
			}
			break;
		case R.id.touzhu_xieyi_title:
			StatLogger.logEvent(getApplicationContext(), "40", "3");
			Intent intent=new Intent(this,TouzhuXieyiActivity.class);
			// NEW_TASK is set on an activity-context launch; the agreement URL comes from
			// AppConfig.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppConfig config = AppConfig.getInstance(TouzhuFbDanguanActivity.this);
			intent.putExtra("url", config.getUserAgreementUrl());
			startActivity(intent);		
			break;
		}
	}
	
	/**
	 * Repeats the confirm checks with the off-sale condition inverted, then opens
	 * CreateHemaiActivity with source 22. Unlike confirm, it sends no money range and checks no
	 * login token.
	 */
	private void gotoHemai(){		
		float[] msg=mTouzhuAdapter.getAllTouzhuMsg();
		if(msg[1]!=-1){
			int pos=(int)msg[1];
			mTouzhuAdapter.setFocusPos(pos, true);
			if(mList.getFirstVisiblePosition()>pos||mList.getLastVisiblePosition()<pos){					
				mList.setSelection(pos);
			}else{
				mTouzhuAdapter.notifyDataSetChanged();
			}
		}else{
			String offsaleType = mIsBasket ? "71" : getTouzhuType();
			if(mOffsaleData==null||TextUtils.isEmpty(offsaleType)||!mOffsaleData.contains(offsaleType)){
				String[] touzhuInfos = mTouzhuAdapter.getTouzhuCode();
				String touzhuCode = touzhuInfos[0];
				Intent tzIntent=new Intent(this, CreateHemaiActivity.class);
				tzIntent.putExtra("JINGCAI_TYPE_FB_DANGUAN", true);
				tzIntent.putExtra("JINGCAI_TYPE_IS2X1", false);
				tzIntent.putExtra("key_is_jingcai", true);
				tzIntent.putExtra("jingcai_play_info", "1*1");
				tzIntent.putExtra("jingcai_touzhu_info", touzhuCode);
				tzIntent.putExtra("touzhucode",touzhuInfos[1]);
				tzIntent.putExtra("matchids",touzhuInfos[2]);
				if(mIsBasket)
					tzIntent.putExtra("key_type", "71");
				else
					tzIntent.putExtra("key_type", getTouzhuType());
				tzIntent.putExtra("touzhu_total_bei", String.valueOf(1));
				tzIntent.putExtra("touzhu_total_price", (int)msg[0]);
				tzIntent.putExtra("touzhu_total_zhu", mTouzhuAdapter.getSelectedMatches());
				tzIntent.putExtra("key_dingdan_title", "合买-支付");
				tzIntent.putExtra("touzhu_zhuijia", false);
				tzIntent.putExtra("touzhu_total_qi", 1);
				tzIntent.putExtra("key_dingdan_source", 22);
				startActivity(tzIntent);
			}else{
				showToast(getString(R.string.lottery_offsale_hint));
			}
		}
	}

	/**
	 * Needs network and a logged-in user (otherwise a login dialog appears) and no row needing
	 * attention. The save request then reports back through the handler with what 9 or 2.
	 */
	private void saveOrder() {
		if (!Utility.isNetworkAvailable(TouzhuFbDanguanActivity.this)) {
			showToast("无网络连接");
			return;
		}
		if (!AppConfig.getInstance(TouzhuFbDanguanActivity.this).isAtlLoggedIn()) {
			gotoLogin();
			return;
		}
		float[] msg=mTouzhuAdapter.getAllTouzhuMsg();
		if(msg[1]!=-1){
			int pos=(int)msg[1];
			mTouzhuAdapter.setFocusPos(pos, true);
			if(mList.getFirstVisiblePosition()>pos||mList.getLastVisiblePosition()<pos){					
				mList.setSelection(pos);
			}else{
				mTouzhuAdapter.notifyDataSetChanged();
			}
		}else{
			mProgressDialog = Utility.createProgressDialog(TouzhuFbDanguanActivity.this);
			String type="";
			if(mIsBasket){
				type="71";
			}else{
				type=getTouzhuType();
			}
		    HttpRequestTask2 task = new HttpRequestTask2(TouzhuFbDanguanActivity.this, mHandler, null, getReqCodeByType(type),
				false,false,true);
		    task.execute();
		}
	}
	
	/**
	 * Created during field initialisation on the UI thread, so it handles results on the main
	 * looper.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// group buy detail result
			case 139:
				// Progress is hidden for any 139 reply. Only status 0 with code 0 continues to
				// gotoHemai; any other reply shows the server message.
				hideLoadingProgress();
				if (msg.obj instanceof ApiResponse) {
					ApiResponse response=(ApiResponse) msg.obj;
					if(response.status==0){
						if(response.code==0){
							gotoHemai();
						}else{
							showToast(response.message);
						}
					}else{
						showToast(response.message);					
					}
				}
				break;
			// save order result
			case 9:
				// For code 9 the reply is a three-element array: result, saved id and message. An
				// array of any other length is ignored once the dialog is closed.
				if (null != mProgressDialog && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				String[] ret = (String[]) msg.obj;
				if (null != ret && ret.length == 3) {
					if ("0".equals(ret[0])) {
						// 保存成功，转到详情界面
						showToast("保存成功");
						String hemaiId = ret[1];
						String lID=mIsBasket?"71":getTouzhuType();
						Intent intent = new Intent();
						intent.setClass(TouzhuFbDanguanActivity.this, DingDanFBDetailActivity.class);
						intent.putExtra("key_detail_gid", lID);
						intent.putExtra("key_detail_hid", hemaiId);
						startActivity(intent);
						// The close broadcast reaches this activity's own CloseReceiver too, which
						// finishes it after the detail screen starts.
						sendBroadcast(new Intent("com.lormevio.lottery.closeactivity"));
						FragmentUserCenter.needRefresh=true;
					} else {
						// An empty server message falls back to a generic save-failure text.
						String msg1 = ret[2];
						if(TextUtils.isEmpty(msg1)){
							msg1="保存订单失败";
						}
						showToast(msg1);
					}
				}
				break;
			// save order failed
			case 2:
				if (null != mProgressDialog && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				showToast("保存订单失败");
				break;

			default:
				break;

			}
		};
	};
	/**
	 * Two fixed decimals, for example 12.5 becomes "12.50". It is an instance initializer, so it
	 * is ready before onCreate uses it.
	 */
	private DecimalFormat mFormat = new DecimalFormat("0.00");
	
	/**
	 * Builds the save-order string from the adapter's codes and total price. For example, a bet
	 * code "a=b" is passed as "a^^b". The builder's "upay=0" is then rewritten to "upay=1".
	 */
	String getReqCodeByType(String type){
		int totalZhu=0;
		String[] touzhuInfos = mTouzhuAdapter.getTouzhuCode();
		float[] msg=mTouzhuAdapter.getAllTouzhuMsg();
		String touzhuCode = touzhuInfos[0];
		touzhuCode = touzhuCode.replaceAll("=", "^^");
		totalZhu = mTouzhuAdapter.getSelectedMatches();	
		String order = OrderRequestBuilder.buildJingcaiDanguanCode(TouzhuFbDanguanActivity.this, type, "",String.valueOf(1)
				, touzhuCode, touzhuInfos[2],touzhuInfos[1], (int) msg[0],
				false, "", "", 0, 0, 0, 0, 0, null, totalZhu,mMaxMoney);			
		order = order.replace("upay=0", "upay=1");
		return order;
	}

	private void gotoLogin() {
		// tBuilder is local and starts as null, so every call builds and shows a new dialog.
		PopTextDialog.Builder tBuilder = null;
		if (tBuilder == null) {
			tBuilder = new PopTextDialog.Builder(TouzhuFbDanguanActivity.this);
			tBuilder.setTitle("温馨提示").setShowClose(true);
			tBuilder.setMessage(getString(R.string.saveorder_gotologin));
			tBuilder.setPositiveButton(getString(R.string.login),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent();
							intent.setClass(TouzhuFbDanguanActivity.this, LoginActivity.class);
							// NEW_TASK is set on the login launch, as on the agreement page.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							TouzhuFbDanguanActivity.this.startActivity(intent);
						}
					});
			tBuilder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		tBuilder.create().show();
	}

    /**
     * The close action marks both fragments as changed and finishes. A level change reads
     * KEY_USER_LEVEL, defaulting to 0, and relabels the screen.
     */
    class CloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
            if("com.lormevio.lottery.closeactivity".equals(action)) {
                FbBuycenterFragment.isMatchChaned = true;
                BBFragment.isMatchChaned = true;
                finish();
            } else if("com.lormevio.lottery.ACTION_USER_LEVEL_CHANGED".equals(action)){
				int level = intent.getIntExtra("KEY_USER_LEVEL", 0);
				updateUIByUserLevel(level);
			}
        }
    }
}
