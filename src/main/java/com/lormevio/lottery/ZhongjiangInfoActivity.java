/*
 * Shows the list of ticket or prize details for one draw. `onCreate` reads the lottery type, draw
 * id, draw description, code and state from the intent extras, sets the title, and calls
 * `getKjData`. `getKjData` starts a `TicketRecordRequest` that reports back through `mHandler`.
 * Message 55 carries the list, which `showDetailMsg` binds to the `ListView` through a
 * `ZhongjiangInfoAdapter`. Codes 1 and 2 hide the progress bar and show an error toast.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.adapters.ZhongjiangInfoAdapter;
import com.lormevio.data.PrizeDetail;
import com.lormevio.net.TicketRecordRequest;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;

/**
 * 中奖详单页
 */
public class ZhongjiangInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private final static boolean DEBUG = false;
	@SuppressWarnings("unused")
	private static final String TAG = "ZhongjiangInfoActivity";
	/**
	 * Keys for the intent extras that the caller must supply; `onCreate` reads all five.
	 */
	public static final String ZHONGJIANGINFO_TYPE = "key_zhongjianginfo_type";
	public static final String ZHONGJIANGINFO_PID = "key_zhongjianginfo_pid";
	public static final String ZHONGJIANGINFO_PIDDIS = "key_zhongjianginfo_piddis";
	public static final String ZHONGJIANGINFO_CODE = "key_zhongjianginfo_code";
	public static final String ZHONGJIANGINFO_STATE = "key_zhongjianginfo_state";

	private ListView mListView;

	private String mLotteryType;
	private String mCurrentPid;
	private String mPidDes;
	private String mKaijiangnum;
	private String mState;

	private TicketRecordRequest mDoGetZjThread;
	private ProgressBar mProgressBar;

	/**
	 * Bound to the UI thread's `Looper`, so the request's results can update views directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
			case 2:
				mProgressBar.setVisibility(View.INVISIBLE);
				if(msg.obj != null){
					// Empty text or the literal "null" falls back to the generic request-error
					// string. A null object shows no toast.
					if (!TextUtils.isEmpty(msg.obj.toString())
							&& !"null".equals(msg.obj.toString())) {
						showToast(msg.obj.toString());
					} else {
						showToast(getString(R.string.exception_request_data));
					}
				}
				break;
			case 55:
				mProgressBar.setVisibility(View.INVISIBLE);
				// Unchecked cast: a message with code 55 must carry an `ArrayList<PrizeDetail>`.
				ArrayList<PrizeDetail> datalist = (ArrayList<PrizeDetail>) msg.obj;
				showDetailMsg(datalist);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhongjiang_info);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras, every field stays null, and the title concatenation then renders "null"
		// before the suffix.
		if (bundle != null) {
			mLotteryType = bundle.getString(ZHONGJIANGINFO_TYPE);
			mCurrentPid = bundle.getString(ZHONGJIANGINFO_PID);
			mPidDes = bundle.getString(ZHONGJIANGINFO_PIDDIS);
			mKaijiangnum = bundle.getString(ZHONGJIANGINFO_CODE);
			mState = bundle.getString(ZHONGJIANGINFO_STATE);
		}
		mListView = (ListView) findViewById(R.id.zhongjiang_info_touzhulist);

		TextView titleview = (TextView) findViewById(R.id.zhongjiang_info_title);
		titleview.setText(mPidDes + "投注列表");

		findViewById(R.id.close_btn).setOnClickListener(this);

		mProgressBar = (ProgressBar) findViewById(R.id.zhongjianginfo_progressbar);
		getKjData();
	}

	private void getKjData() {

		// A new request starts only when none exists or the previous one is no longer running.
		if (mDoGetZjThread == null
				|| (mDoGetZjThread != null && !mDoGetZjThread.isRunning())) {
			if (mDoGetZjThread != null && mDoGetZjThread.isRunning()) {
				mDoGetZjThread.onFinished();
			}
			mDoGetZjThread = null;
			// The URL from `AppConfig` is passed along with the code, lottery type and draw id.
			String mAppSecret = AppConfig.getInstance(this).getTqueryUrl();
			mDoGetZjThread = new TicketRecordRequest(this, mHandler,
					mAppSecret, mKaijiangnum, mLotteryType, mCurrentPid);

			mDoGetZjThread.execute();
		}

	}

	private void showDetailMsg(ArrayList<PrizeDetail> datalist) {
		// The adapter also receives the lottery type and state, so the rows can render by lottery
		// and draw status.
		ZhongjiangInfoAdapter adapter = new ZhongjiangInfoAdapter(this,
				datalist, mLotteryType, mState);
		mListView.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_btn:
			finish();
			break;

		}
	}

}
