/*
 * Runs a feedback screen: a grid of category tags, a short list of feedback posts, an input box
 * for new posts, and praise toggles on list items. DebunkListTask and DebunkPublishThread do the
 * network work and report back through mHandler by message code. The handler then updates the list
 * adapter, the DebunkControl cache and the stored tag string. onCreate registers the login
 * receiver, then builds views, then loads data; initData needs mList and getDebunkList needs
 * mConfig, both set in initView. Actions without a token open a login dialog, and a login
 * broadcast requests the list again.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.DebunkListAdapter;
import com.lormevio.adapters.DebunkListAdapter.DebunkCallBack;
import com.lormevio.adapters.DebunkTagAdapter;
import com.lormevio.data.DebunkData;
import com.lormevio.database.DebunkControl;
import com.lormevio.net.DebunkListTask;
import com.lormevio.net.DebunkPublishThread;
import com.lormevio.receiver.LoginReceiver;
import com.lormevio.receiver.LoginReceiver.OnLoginCallBack;
import com.lormevio.ui.CustomInputView;
import com.lormevio.ui.CustomInputView.OnButtonClickListener;
import com.lormevio.ui.ExpandGridView;
import com.lormevio.ui.InnerListView;
import com.lormevio.ui.PopTextDialog;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class DebunkActivity extends BaseActivity implements OnClickListener,DebunkCallBack,OnLoginCallBack,OnButtonClickListener{
	/**
	 * Entries are "id:name" pairs split by ';'. They are used only while preferences hold no tag
	 * string from the server; a grid click splits an entry on ':' into its numeric id and display
	 * name.
	 */
	private static final String INITAL_TAGS = "1:安全/密码;2:银行卡;3:充值/提款;4:购彩记录;5:派奖/兑奖;6:红包;7:合买;8:其他;9:吐个槽";
	private static final String TAG = "BaseActivity";
	/**
	 * Sample posts filled by the static block below; initData shows them only when DebunkControl
	 * returns a null cached list.
	 */
	private static final List<DebunkData> INITAL_DEBUNKS = new ArrayList<DebunkData>();

	static {
		DebunkData data = new DebunkData();
		data.setId("1");
		data.setContent("当期任九只有结果没有对阵表，不人性化。想点击详情都没有，只有历史期的。要改改");
		data.setUserId("20");
		data.setPhoneBrand("HTC");
		data.setTime("2014.05.28 10:10");
		data.setOsVersion("4.1.2");
		data.setPhoneModel("HTC-W816");
		data.setPraiseCount("10");
		data.setCompany("南方航空");
		INITAL_DEBUNKS.add(data);

		data = new DebunkData();
		data.setId("2");
		data.setContent("如果在这里买双色球中一等奖委托你们带领我我怎么领奖呀");
		data.setUserId("20");
		data.setPhoneBrand("LG");
		data.setTime("2014.05.28 08:10");
		data.setOsVersion("2.3.7");
		data.setPhoneModel("G2");
		data.setPraiseCount("100");
		data.setCompany("东方航空");
		INITAL_DEBUNKS.add(data);
	}

	private InnerListView mList;
	private DebunkListAdapter mListAdapter;
	private CustomInputView mInputView;
	private DebunkListTask mDoDebunkTask;
	private ImageView mMe;
	private AppConfig mConfig;
	private DebunkControl mDebunkControl;
	/**
	 * Item targeted by the last onMsgBack call; handler cases 11 and 21 change this same object
	 * when the server answers, so it links the request to its result.
	 */
	private DebunkData mCallBackChanged;
	private DebunkPublishThread mDoToastThread;
	private LoginReceiver mRefreshReceiver;
	private ExpandGridView mTagGrid;
	/**
	 * Preference key in the "AppStartInfo" file that holds the last tag string received in message
	 * 72.
	 */
	private static final String DEBUNK_TAG = "DEBUNK_TAG";
	/**
	 * Intent extra read in onCreate and onNewIntent; when true, initView shows the "new" variant
	 * of the me icon.
	 */
	public static final String DEBUNK_TAG_NEW = "DEBUNK_TAG_NEW";
	private DebunkTagAdapter mTagAdapter;
	private SharedPreferences mSp;
	private Editor mEditor;
	private String mSharedFileName = "AppStartInfo";
	private boolean mIsNewHint;
	private PopTextDialog.Builder mDialog;
	ProgressDialog mProgressDialog;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// When isStop() reports true the message is dropped before any dialog or toast call,
			// so late network replies do not touch the screen.
			if (isStop())
				return;
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// request failed
				mProgressDialog.dismiss();
				mProgressDialog.cancel();
				// A null obj shows no toast at all; an empty text falls back to the generic
				// load-failure string.
				if (null != msg.obj) {
					if (TextUtils.isEmpty(msg.obj.toString())) {
						Toast.makeText(DebunkActivity.this, getString(R.string.data_load_faild), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(DebunkActivity.this, msg.obj.toString(),	Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 0:
				// feedback published
				mProgressDialog.dismiss();
				Toast.makeText(DebunkActivity.this, getString(R.string.debunk_toast_success), Toast.LENGTH_SHORT).show();
				if(mInputView!=null){
					mInputView.setText("");
				}
				break;
			case 71:
				// feedback list loaded
				if(null != msg.obj &&(msg.obj instanceof ArrayList)){
					updateList((ArrayList<DebunkData>) msg.obj);
				}
				break;
			case 11:
				// praise added
				mProgressDialog.dismiss();
				Toast.makeText(DebunkActivity.this, getString(R.string.debunk_toast_zansuccess), Toast.LENGTH_SHORT).show();
				if(mCallBackChanged!=null){
					mCallBackChanged.setPraised(true);
					// The count string is parsed, incremented and stored back as text, e.g. "10"
					// becomes "11"; a non-numeric count would throw NumberFormatException here.
					mCallBackChanged.setPraiseCount(""+(Integer.valueOf(mCallBackChanged.getPraiseCount())+1));
					// The same object goes to the adapter and to the database, so the visible row
					// and the cache hold matching praise state.
					mListAdapter.updateItem(mCallBackChanged);
					mDebunkControl.updateDebunk(mCallBackChanged);
				}
				break;
			case 63:
				// user not logged in
				mProgressDialog.dismiss();
				showToast(getString(R.string.debunk_not_login));
				gotoLogin();
				break;
			case 19:
				// reply published
				mProgressDialog.dismiss();
				Toast.makeText(DebunkActivity.this, getString(R.string.debunk_toast_reply_success), Toast.LENGTH_SHORT).show();				
				break;
			case 21:
				// praise withdrawn
				mProgressDialog.dismiss();
				Toast.makeText(DebunkActivity.this, getString(R.string.debunk_toast_dismiss_success), Toast.LENGTH_SHORT).show();
				if(mCallBackChanged!=null){
					mCallBackChanged.setPraised(false);
					// Mirror of case 11: "100" becomes "99" and the praised flag is cleared.
					mCallBackChanged.setPraiseCount(""+(Integer.valueOf(mCallBackChanged.getPraiseCount())-1));
					mListAdapter.updateItem(mCallBackChanged);
					mDebunkControl.updateDebunk(mCallBackChanged);
				}
				break;
			case 72:
				// tag list loaded
				if(null != msg.obj &&(msg.obj instanceof String) && !TextUtils.isEmpty(msg.obj.toString())){
					mEditor.putString(DEBUNK_TAG, msg.obj.toString());
					mEditor.commit();
					mTagAdapter.resetData(msg.obj.toString());
				}
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debunk);
		if(getIntent()!=null){
			mIsNewHint = getIntent().getBooleanExtra(DEBUNK_TAG_NEW, false);
		}
		// Order matters: initData uses views and mConfig created by initView.
		initBroadcast();
		initView();
		initData();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent!=null){
			mIsNewHint = intent.getBooleanExtra(DEBUNK_TAG_NEW, false);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initBroadcast.
		if(mRefreshReceiver!=null){
			unregisterReceiver(mRefreshReceiver);
		}
	}
	private void  initBroadcast(){
		mRefreshReceiver = new LoginReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.lormevio.lottery.loginsuccess");
		registerReceiver(mRefreshReceiver, mFilter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// mDebunkControl is set in initData, so this runs on every resume, including the first,
		// and reloads the list from the cache that updateList and praise results write; an empty
		// or null cache leaves the adapter as is.
		if(mDebunkControl!=null){
			ArrayList<DebunkData> debunks =mDebunkControl.getCachedList();
			if(debunks!=null && debunks.size()>0){
				mListAdapter.resetData(debunks);
			}
		}
	}
	private void initView() {
		findViewById(R.id.play_tone).setOnClickListener(this);
		TextView mLabelCenter = (TextView) findViewById(R.id.label_center);
		mLabelCenter.setText(getString(R.string.debunk_title));
		mLabelCenter.setOnClickListener(this);
		// Same view as the one given a click listener above; the icon choice below depends on
		// mIsNewHint.
		mMe = (ImageView) findViewById(R.id.play_tone);
		mMe.setVisibility(View.VISIBLE);
		mMe.setImageResource(R.drawable.debunk_me);
		mMe.setOnClickListener(this);
		if(mIsNewHint){
			mMe.setImageResource(R.drawable.debunk_me_new);
		}else{
			mMe.setImageResource(R.drawable.debunk_me);
		}
		mInputView = (CustomInputView) findViewById(R.id.inputview);
		mInputView.setOnButtonClickListener(this);
		mTagGrid = (ExpandGridView) findViewById(R.id.topgrid);
		// Mode 0 is Context.MODE_PRIVATE.
		mSp = getSharedPreferences(mSharedFileName, 0);
		mEditor = mSp.edit();
		mTagAdapter = new DebunkTagAdapter(DebunkActivity.this,mSp.getString(DEBUNK_TAG, INITAL_TAGS));
		mTagGrid.setAdapter(mTagAdapter);
		mTagGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For "3:充值/提款", tags[0] is "3", passed as integer 3, and tags[1] is the name
				// extra.
				String[] tags= mTagAdapter.getTag(position).split(":");
				if(tags!=null && tags.length>=1){
					try{
						Intent intent = new Intent(DebunkActivity.this,DebunkListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("DEBUNK_TAG", Integer.valueOf(tags[0]));
						intent.putExtra("DEBUNK_TAG_NAME", tags[1]);
						startActivity(intent);
					}catch(NumberFormatException e){
						Log.e(TAG, e.toString());
					}
				}
			}
		});
		mList = (InnerListView) findViewById(R.id.taglist);
		((TextView) findViewById(R.id.loadmore)).setOnClickListener(this);
		// Dialog is created and hidden at once so that request paths can just call show().
		mProgressDialog = Utility.createProgressDialogWithText(this,getString(R.string.debunk_fb_toast));	
		mProgressDialog.dismiss();
		mConfig = AppConfig.getInstance(this);
	}

	private void initData() {
		mDebunkControl = DebunkControl.getInstance(this);
		ArrayList<DebunkData> debunks =mDebunkControl.getCachedList();
		// Only null falls back to the samples; a non-null empty list is shown as is.
		if(debunks==null){
			mListAdapter = new DebunkListAdapter(this, INITAL_DEBUNKS,this,false);
		}else{
			mListAdapter = new DebunkListAdapter(this, debunks,this,false);
		}
		
		mList.setAdapter(mListAdapter);
		// Offline, no request is started and the list keeps cached or sample items.
		if(!Utility.isNetworkAvailable(this)){
			Toast.makeText(DebunkActivity.this, getString(R.string.network_not_connected),	Toast.LENGTH_SHORT).show();
		}else{
			getDebunkList();
		}
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.play_tone:
			// Opening the personal screen resets the icon, clearing the new-item hint.
			mMe.setImageResource(R.drawable.debunk_me);
			Intent intent = new Intent();
			intent.setClass(this, DebunkMyActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.loadmore:
			intent = new Intent(this,DebunkListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		}
	}

	private void submitMessage() {
		// Trimming first makes whitespace-only input count as empty.
		String msg = mInputView.getText().trim();
		if (TextUtils.isEmpty(msg)) {
			Toast.makeText(this, getString(R.string.debunk_toast_hint), Toast.LENGTH_SHORT).show();
			return;
		}
		String token = AppConfig.getInstance(this).getAtlToken();
		// Login is checked before length, so a user without a token gets the login dialog even for
		// text that is too long.
		if(TextUtils.isEmpty(token)){
			gotoLogin();
			return;
		}
		// Limit is 1000 characters of the trimmed text.
		if(msg.length()>1000){
			Toast.makeText(this, getString(R.string.debunk_toast_maxsize)+1000+"字符", Toast.LENGTH_SHORT).show();
			return;
		}
		// Keyboard is hidden before the network check, so it closes even when sending fails.
		Utility.hideSoftInput(this, mInputView.getInputView());
		if (!Utility.isNetworkAvailable(this)) {
			Toast.makeText(DebunkActivity.this, getString(R.string.network_not_connected),Toast.LENGTH_SHORT).show();
			return;
		}else{
			mProgressDialog.show();
			mProgressDialog.setTitle("小九正在努力反馈...");	
			// Type 1 sends the message text itself as the "token" argument.
			publishDebunkWithToken(msg,1);
		}
	}
	
	private void updateList(ArrayList<DebunkData> debunklist)
	{
		if(debunklist!=null){
			mListAdapter.resetData(debunklist);
			// Saving with the list lets initData and onResume show these items on the next visit
			// without a network call.
			DebunkControl.getInstance(this).saveList(debunklist, true);
		}
	}
	private void getDebunkList(){
		// Only one list request runs at a time: while the stored task runs, this call starts
		// nothing.
		if (mDoDebunkTask==null || !mDoDebunkTask.isRunning()) {
			if(mDoDebunkTask!=null && mDoDebunkTask.isRunning()){
				mDoDebunkTask.onFinished();
				mDoDebunkTask = null;
			}
			String url = mConfig.getQueryFeedbackListUrl();
			mDoDebunkTask = new DebunkListTask(this, mHandler, url,false,-1, -1, "1", "3", null);
			mDoDebunkTask.execute();
		}
	}

	
	@Override
	public void onMsgBack(int type,DebunkData data) {
		// The token check happens only when online; offline, the toast is shown and execution
		// still goes on to store data and run the switch.
		if(Utility.isNetworkAvailable(this)){
			String token = AppConfig.getInstance(this).getAtlToken();
			if(TextUtils.isEmpty(token)){
				gotoLogin();
				return;
			}
		}else{
			Toast.makeText(DebunkActivity.this, getString(R.string.network_not_connected),Toast.LENGTH_SHORT).show();
		}
		mCallBackChanged = data;
		// Types 2 and 3 send the item's id; any other type only records mCallBackChanged.
		switch(type){
		case 2:
			mProgressDialog.show();
			publishDebunkWithToken(data.getId(),2);	
			break;
		case 3:
			mProgressDialog.show();
			publishDebunkWithToken(data.getId(),3);	
			break;
		}
	}
	
	/**
	 * "token" carries the typed message for type 1 and the item's id for types 2 and 3.
	 */
	private void publishDebunkWithToken(String token,int type){
		// new feedback (type 1) needs text
		if(TextUtils.isEmpty(token) && type == 1){
			return;
		}
		// Same single-run guard as getDebunkList: while a publish thread runs, a new submit or
		// praise starts nothing.
		if (mDoToastThread==null || !mDoToastThread.isRunning()) {
			if(mDoToastThread!=null && mDoToastThread.isRunning()){
				mDoToastThread.onFinished();
				mDoToastThread = null;
			}
			String _url = AppConfig.getInstance(this).getFeedbackUrl();
			mDoToastThread = new DebunkPublishThread(this, mHandler, _url, token, type, null);
			mDoToastThread .execute();
		}
	}
	
	private void gotoLogin(){
		 // The builder is made once and reused; each call creates and shows a new dialog from it.
		 if(mDialog==null){
			mDialog = new PopTextDialog.Builder(this);
			mDialog.setTitle("温馨提示").setShowClose(true);
			mDialog.setMessage(getString(R.string.debunk_gotologin));
			mDialog.setPositiveButton(getString(R.string.login), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent = new Intent();
					intent.setClass(DebunkActivity.this, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
			mDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		mDialog.create().show();
	}
	
	@Override
	public void onLoginSuccess() {
		// A login broadcast received by mRefreshReceiver triggers a fresh list request.
		getDebunkList();
	}
	@Override
	public void onInputButtonClick(View view) {
		// The input view's send button routes here, so all posting goes through submitMessage's
		// checks.
		submitMessage();
	}
}
