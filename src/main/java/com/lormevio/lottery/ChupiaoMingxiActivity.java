/*
 * Shows the ticket-issue detail list for one bet, located by the gid and hid extras, with a footer
 * holding the summed "tax" amount. onCreate reads the extras, builds the views and starts a
 * BetDetailTask. The task reports back through mHandler. A message with what 0 fills the list and
 * hides the loading view; any other message shows its text and closes the screen. The notice text
 * depends on the game type that LotteryLookup returns for gid.
 */
package com.lormevio.lottery;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.ChupiaoMingxiAdapter;
import com.lormevio.data.LotteryLookup;
import com.lormevio.net.BetDetailTask;
import com.lormevio.ui.InnerListView;
import com.lormevio.ui.LoadingBall;
import com.lormevio.utils.AppConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 投注的出票明细
 */

public class ChupiaoMingxiActivity extends BaseActivity implements
		OnClickListener {
	private final static String TAG = "ChupiaoMingxiActivity";
	private final static boolean DEBUG = false;

	private ChupiaoMingxiAdapter mAdapter;
	/**
	 * Kept so that loadData starts a new task only when none is running.
	 */
	private BetDetailTask mGetCpmxThread;
	private String mGid;
	private String mHid;
	private TextView tvSum;
	private LoadingBall pbLoading;
	private View vContent;

	/**
	 * Receives results from BetDetailTask on the main thread. Messages are ignored once isStop()
	 * reports true, so the views are not touched after the screen has stopped.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (isStop()) {
				return;
			}
			switch (msg.what) {
			case 0:
				// A null or non-list payload still clears the loading state, which leaves an empty
				// list visible.
				if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
					setData((ArrayList<HashMap<String, String>>) msg.obj);
				}
				setLoading(false);
				break;
			default:
				if (msg.obj != null) {
					Toast.makeText(ChupiaoMingxiActivity.this, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
				}
				finish();
				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGid = getIntent().getStringExtra("key_detail_gid");
		mHid = getIntent().getStringExtra("key_detail_hid");
		if (TextUtils.isEmpty(mGid) || TextUtils.isEmpty(mHid)) {
			Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
			finish();
		}
		setContentView(R.layout.activity_chupiaomingxi);
		initView();
		loadData();

	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		findViewById(R.id.v_cpmx_header).setBackgroundResource(R.color.fb_color_top_bg);
		((TextView)findViewById(R.id.label_center)).setText("出票明细");
		findViewById(R.id.label_center).setOnClickListener(this);
		InnerListView innerListView = (InnerListView) findViewById(R.id.lv_cpmx_content);
		mAdapter = new ChupiaoMingxiAdapter(getLayoutInflater());
		innerListView.setAdapter(mAdapter);
		tvSum = (TextView) findViewById(R.id.tv_cpmx_sum);
		TextView tvNotice = (TextView) findViewById(R.id.wv_cpmx_notice);
		int gametype=LotteryLookup.getBallGameType(mGid);
		StringBuilder str=new StringBuilder();
		str.append("<p>温馨提示：<br>");
		// Game type 1 and game type 2 each get their own first tip. Any other value shows a toast
		// and finishes the screen, but the rest of initView still runs.
		if(gametype==1){
			str.append("1、方案奖金为所有明细奖金总和，每条明细中的赔率值为实际出票票面赔率，以此作为算奖依据，比赛场次取消时，算奖赔率值按1.0计算");
		}else if(gametype==2){
			str.append("1、方案奖金为所有明细奖金总和，每条明细中的赔率值、让分值、预设总分为实际出票票面值，以此作为算奖依据，比赛场次取消时，算奖赔率值按1.0计算");
		}else{
			Toast.makeText(this, "无出票明细！", Toast.LENGTH_SHORT).show();
			finish();
		}
		str.append("<br>2、官方计算竞彩奖金时先计算单注的奖金，并根据“四舍六入五成双”的原则保留2位小数，然后再乘以中奖倍数即为总奖金");
		tvNotice.setText(Html.fromHtml((str.toString())));
		pbLoading = (LoadingBall) findViewById(R.id.pb_cpmx_loading);
		vContent = findViewById(R.id.v_cpmx_content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.label_center:
			finish();
			break;

		}
	}

	/**
	 * Sums the "tax" field of every row. A row whose value is not a number is skipped, not counted
	 * as zero. The adapter gets the full list either way.
	 */
	private void setData(ArrayList<HashMap<String, String>> data) {
		float sum = 0;
		for (HashMap<String, String> hashMap : data) {
			try {
				float tax = Float.valueOf(hashMap.get("tax"));
				sum += tax;

			} catch (NumberFormatException e) {
			}
		}
		// "#.##" keeps at most two decimals and drops trailing zeros. For example, rows 10.5 and
		// 2.456 sum to about 12.956 and show as "￥12.96", and a sum of 2.0 shows as "￥2".
		DecimalFormat format = new DecimalFormat("#.##");
		tvSum.setText("￥" + format.format(sum));
		mAdapter.setData(data);
	}

	/**
	 * 获取数据
	 */
	private void loadData() {

		// Guards against starting a second request while one is running.
		if (mGetCpmxThread == null || !mGetCpmxThread.isRunning()) {
			if (mGetCpmxThread != null && mGetCpmxThread.isRunning()) {
				mGetCpmxThread.onFinished();
			}
			mGetCpmxThread = null;
			// The query URL from AppConfig is passed to the task in the token position.
			String token = AppConfig.getInstance(this).getQueryCastDetailUrl();
			mGetCpmxThread = new BetDetailTask(this, mHandler, token, mGid, mHid);
			mGetCpmxThread.execute();
			// Shown before any result arrives. The handler switches it off on success, and any
			// other message finishes the screen instead.
			setLoading(true);
		}
	}

	private void setLoading(boolean loading) {
		if (loading) {
			pbLoading.setVisibility(View.VISIBLE);
			vContent.setVisibility(View.GONE);
		} else {
			pbLoading.setVisibility(View.GONE);
			vContent.setVisibility(View.VISIBLE);
		}
	}
}
