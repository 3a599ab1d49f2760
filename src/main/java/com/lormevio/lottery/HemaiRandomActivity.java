/*
 * Shows a list of joint-buy entries fetched from the fate URL held by AppConfig. onCreate builds
 * the views and starts a ListThread that is given mHandler. The exchange button shows the progress
 * dialog and starts another fetch unless the current thread still reports that it is running.
 * mHandler dismisses the dialog on every message, fills the adapter on code 0 and shows a toast
 * for codes 1, 2 and 4. onDestroy dismisses the dialog, interrupts the thread and drops pending
 * handler messages.
 */
package com.lormevio.lottery;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.HmListAdapter;
import com.lormevio.data.JointBuyData;
import com.lormevio.net.ListThread;
import com.lormevio.utils.Utility;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;

public class HemaiRandomActivity extends BaseActivity implements
		View.OnClickListener {

	static private final String TAG = "HemaiRandomActivity";
	static private final boolean DEBUG = false;
	
	private Button mExchangeView;
	private TextView mTitleView;
	
	private ListView mListView;
	
	private ProgressDialog mProgressDialog;
	
	private HmListAdapter mAdapter;
	
	private ListThread mThread;
	/**
	 * The first load starts without showing the dialog; only the exchange button calls show()
	 * before binding a thread.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hemairandom);
		initView();
		mProgressDialog = Utility.createProgressDialog(this);
		// Being cancelable lets the back key close the dialog while the fetch keeps going.
		mProgressDialog.setCancelable(true);
		bindThread();
	}
	
	private void initView() {
		mTitleView = (TextView)findViewById(R.id.label_center);
		mTitleView.setText("随缘");
		mTitleView.setOnClickListener(this);
		
		mExchangeView = (Button)findViewById(R.id.hemairandom_exchange);
		mExchangeView.setOnClickListener(this);

		mListView = (ListView)findViewById(R.id.hemairandom_list);
		mAdapter = new HmListAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onDestroy() {
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
		// Passing null removes every pending message, so a result queued after destruction never
		// reaches the dialog or adapter.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.hemairandom_exchange:
			mProgressDialog.show();
			bindThread();
			break;
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on the UI thread. The dialog is dismissed first for every code, including
	 * ones no case handles.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mProgressDialog.dismiss();
			switch(msg.what) {
			case 2:
				Toast.makeText(HemaiRandomActivity.this, getString(R.string.error_loaddatafailed), Toast.LENGTH_SHORT).show();
				break;
			case 0:
				// Code 0 requires msg.obj to be an ArrayList of JointBuyData; any other type
				// throws ClassCastException at this cast.
				ArrayList<JointBuyData> list = (ArrayList<JointBuyData>)msg.obj;
				showListData(list);
				break;
			case 1:
				// The network check comes first, so when the device is offline the text carried by
				// the message is never shown.
				if(!Utility.isNetworkAvailable(HemaiRandomActivity.this)) {
					Toast.makeText(HemaiRandomActivity.this, getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
					return;
				}
				// String.valueOf turns a null obj into the text "null", which the next test treats
				// like empty text, falling back to the generic network error.
				String exceptionString = String.valueOf(msg.obj);
				if(!TextUtils.isEmpty(exceptionString) && !"null".equals(exceptionString)) {
					Toast.makeText(HemaiRandomActivity.this, exceptionString, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(HemaiRandomActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				Toast.makeText(HemaiRandomActivity.this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	private void showListData(ArrayList<JointBuyData> list) {
		mAdapter.resetData(list);
		mAdapter.notifyDataSetChanged();
	}
	
	private void bindThread() {
		// With no thread, or one no longer running, a new fetch starts. A click during a running
		// fetch keeps that thread, and the dialog it shows is closed by that thread's next
		// message.
		if (mThread == null || !mThread.isRunning()) {
			if (mThread != null) {
				mThread.interrupt();
				mThread = null;
			}

			AppConfig config = AppConfig.getInstance(this);
			String url = config.getFateUrl();
			mThread = new ListThread(mHandler, this, url);
			mThread.start();
		}
	}
}
