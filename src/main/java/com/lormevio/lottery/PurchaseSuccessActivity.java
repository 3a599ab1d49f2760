/*
 * Shows the screen after a lottery payment succeeds and sends the user on to the matching order
 * detail page. onCreate binds the views and reads the order context from the launching Intent in
 * initValues. It then relabels texts for users whose level is 1 or more and starts an HTTP request
 * whose result comes back through the handler, possibly revealing a promotional activity link.
 * Clicks go through onClick, which picks a destination by view id. gotoDetail chooses the detail
 * screen from the source code, the jingcai flag and the period count stored earlier, so initValues
 * must run before any click.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lormevio.stat.StatLogger;
import com.lormevio.data.ActivityInfo;
import com.lormevio.data.BindingInfo;
import com.lormevio.net.HttpRequestThread;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;

import java.io.Serializable;

/**
 * 支付成功界面
 * 
 */
public class PurchaseSuccessActivity extends BaseActivity {

	private static final String TAG = "PurchaseSuccessActivity";

	private static final boolean DEBUG = false;

	/**
	 * Rendered with Html.fromHtml into the binding prompt; the underlined, colored tail looks like
	 * a link, while the click itself is dispatched by onClick under R.id.gotoBinding.
	 */
	private String mHtml = "根据有关部门最新规定，不绑定手机号和身份证将无法领奖！请及时<u><font color=\"#ff912f\">完善账户信息>></font></u>";

	/**
	 * Message codes the handler reacts to: success carries an ActivityInfo in msg.obj, and failure
	 * is ignored.
	 */
	public static final int MSG_CHECK_SUCCESS = 100;

	public static final int MSG_CHECK_FAILED = 101;

	private ActivityInfo activityInfo;

	Button gotoDetail;
	Button gotoTouzhu;

	TextView title;

	/**
	 * Order source from the extra key_dingdan_source, defaulting to 0; gotoDetail acts only on 20,
	 * 22 or 23, so any other value makes the detail button do nothing.
	 */
	private int DINGDAN_SOURCE;

	private boolean isJingcai;
	private boolean isRewardOptimize;

	private String gid;
	private String hid;

	/**
	 * Period count from the extra qicount, default 0; above 1 a non-jingcai order of source 20
	 * opens the chase detail screen.
	 */
	private int qicount;
	private int totalZhuihaoPrice;

	// 提示是否绑定手机号的模块
	View safety_tip;
	
	TextView successTip1;
	TextView successTip2;

	private BindingInfo bindingInfo;

	View activityArea;

	/**
	 * Kept so loadData can interrupt a request that is still running before starting a new one.
	 */
	private HttpRequestThread thread;

	/**
	 * Receives the request result; messages arriving after isStop() reports true are dropped, so a
	 * stopped screen's views are left untouched.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (isStop()) {
				return;
			}

			switch (msg.what) {
			case MSG_CHECK_SUCCESS: {
				// A success message may still carry null; then only a log line is written and the
				// activity area keeps its current visibility.
				activityInfo = (ActivityInfo) msg.obj;

				if (activityInfo == null) {
					Log.i(TAG, "没有获取到活动信息");
				} else {
					activityArea.setVisibility(View.VISIBLE);
					activityText.setText(activityInfo.getTitle());
				}
			}
				break;
			case MSG_CHECK_FAILED:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		// Without an Intent no layout is inflated; the user sees a toast and the screen closes.
		if (intent != null) {
			setContentView(R.layout.activity_purchasesuccess);

			gotoDetail = (Button) findViewById(R.id.gotoDetail);
			gotoTouzhu = (Button) findViewById(R.id.gotoTouzhu);
			
			successTip1 = (TextView) findViewById(R.id.successtip1);
			successTip2 = (TextView) findViewById(R.id.successtip2);

			safety_tip = findViewById(R.id.safetyTip);

			activityArea = findViewById(R.id.activityArea);

			activityText = (TextView) findViewById(R.id.activityInfo);
			// setFlags replaces every paint flag, so antialiasing has to be switched back on right
			// after the underline is set.
			activityText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			activityText.getPaint().setAntiAlias(true);

			// Must come after safety_tip is bound, because initValues may make that view visible.
			initValues(intent);

			title = (TextView) findViewById(R.id.label_center);
			title.setText("付款成功");
			title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// Runs after the title lookup, since it may overwrite the title text.
			updateUIByUserLevel();

			loadData();
		} else {
			showToast("打开出错了");
			finish();
		}
	}

	/**
	 * At level 0 or below the default purchase texts stay; at 1 or higher the buttons, the title
	 * and both tips switch to appointment strings.
	 */
	private void updateUIByUserLevel() {
		int level = AppConfig.getInstance(this).getUserLevel();

		if (level >= 1) {
			gotoDetail.setText(R.string.viewappointmentdetail);
			gotoTouzhu.setText(R.string.continueappointment);

			title.setText(R.string.appointmentorder);

			successTip1.setText(R.string.successtip1);
			successTip2.setText(R.string.successtip2);
		}
	}

	private void initValues(Intent intent) {
		// 是否是竞彩
		isJingcai = intent.getBooleanExtra("jingcai", false);
		isRewardOptimize = intent.getBooleanExtra("rewardoptimize", false);
		// 订单来源
		DINGDAN_SOURCE = intent.getIntExtra("key_dingdan_source", 0);
		gid = intent.getStringExtra("key_detail_gid");
		hid = intent.getStringExtra("key_detail_hid");

		Serializable bink = intent.getSerializableExtra("bindinfo");

		// The tip is shown when the ID-card value is non-empty and either the ID-card value or the
		// mobile-binding value differs from "1". For example, idcard "0" with mobbind "1" shows
		// it, and an empty idcard never does.
		if (bink != null && bink instanceof BindingInfo) {
			bindingInfo = (BindingInfo) bink;

			if (bindingInfo != null) {
				if ((!TextUtils.isEmpty(bindingInfo.getIdcard()) && !"1"
						.equals(bindingInfo.getIdcard()))
						|| (!TextUtils.isEmpty(bindingInfo.getIdcard()) && !"1"
								.equals(bindingInfo.getMobbind()))) {
					TextView gotoBinding = (TextView) findViewById(R.id.gotoBinding);
					gotoBinding.setText(Html.fromHtml(mHtml));
					safety_tip.setVisibility(View.VISIBLE);
				}
			}
		}

		qicount = intent.getIntExtra("qicount", 0);
	
		totalZhuihaoPrice = intent.getIntExtra("totalprice", 0);
	}

	/**
	 * Does nothing when no network is available, so no activity info is requested.
	 */
	private void loadData() {
		if (Utility.isNetworkAvailable(this)) {

			// Interrupting the old thread first means one request's result at a time is expected
			// by the handler.
			if (thread != null && thread.isRunning()) {
				thread.interrupt();
			}

			thread = new HttpRequestThread(this, handler, AppConfig.getInstance(this).getDomain()
					+ "/user/afterPay.go");
			thread.start();
		}
	}

	/**
	 * Dispatches by view id: binding opens settings on the safety section, the two buttons go to
	 * order detail or back to the lottery page, and the activity text opens the web page.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		// 完善绑定
		case R.id.gotoBinding:
			Intent intent = new Intent();
			intent.setClass(this, SettingsActivity.class);
			intent.putExtra("source",
					"safetysetting");
			startActivity(intent);
			break;
		case R.id.gotoDetail:
			gotoDetail();
			break;
		case R.id.gotoTouzhu:
			// 跳转到彩种界面，彩种由gid给定
			Utility.openLotteryPage(this, gid);

			// Closes this screen after opening the lottery page, so returning does not land on the
			// payment result again.
			finish();

			break;
		case R.id.activityInfo:
			gotoActivityPage();
			break;
		}
	}

	private void gotoDetail() {
		// Routing by source. For example, source 20, not jingcai, qicount 3 opens
		// ZhuihaoItemDetailActivity with key_total_qi "3" and the total price as a string. With
		// qicount 1 it opens DingdanDetailActivity instead.
		if (DINGDAN_SOURCE == 20) {
			StatLogger.logEvent(this, "05", gid);

			if (isJingcai) {
				if (gid.equals("98")) {
					Intent intentt = new Intent(this,
							DingdanDetailActivity.class);
					intentt.putExtra("key_detail_source",
							20);
					if ("10000".equals(gid)) {
						intentt.putExtra("key_detail_gid",
								"70");
					} else {
						intentt.putExtra("key_detail_gid", gid);
					}
					intentt.putExtra("key_detail_hid", hid);
					startActivity(intentt);
				} else {
					Intent intentt = new Intent(this,
							DingDanFBDetailActivity.class);
					// A gid of "10000" is forwarded as "70"; any other gid passes through
					// unchanged.
					if ("10000".equals(gid)) {
						intentt.putExtra("key_detail_gid",
								"70");
					} else {
						intentt.putExtra("key_detail_gid", gid);
					}
					intentt.putExtra("key_detail_hid", hid);

					intentt.putExtra("key_detail_source",
							20);
					intentt.putExtra("key_detail_youhua", isRewardOptimize);
					startActivity(intentt);

				}
			} else {
				// 普通彩种
				// 追号
				if (qicount > 1) {
					Intent intentt = new Intent(this,
							ZhuihaoItemDetailActivity.class);
					intentt.putExtra("key_gid", gid);
					intentt.putExtra("key_hid", hid);
					intentt.putExtra("key_total_qi", String.valueOf(qicount));
					intentt.putExtra("key_state", "进行中");
					intentt.putExtra("key_total_money",
							String.valueOf(totalZhuihaoPrice));
					intentt.putExtra("key_detail_source",
							20);
					startActivity(intentt);
				} else {

					Intent intentt = new Intent(this,
							DingdanDetailActivity.class);
					intentt.putExtra("key_detail_source",
							20);
					intentt.putExtra("key_detail_gid", gid);
					intentt.putExtra("key_detail_hid", hid);

					startActivity(intentt);
				}
			}
		} else if (DINGDAN_SOURCE == 22) {
			StatLogger.logEvent(this, "07", gid);

			// 合买订单
			Intent intentt = new Intent(this, HemaiDetailActivity.class);
			if ("10000".equals(gid)) {
				intentt.putExtra("key_detail_gid", "70");
			} else {
				intentt.putExtra("key_detail_gid", gid);
			}
			intentt.putExtra("key_detail_hid", hid);
			intentt.putExtra("key_detail_source",
					22);
			startActivity(intentt);
		} else if (DINGDAN_SOURCE == 23) {
			Intent intentt = new Intent(this, HemaiDetailActivity.class);
			intentt.putExtra("key_detail_gid", gid);
			intentt.putExtra("key_detail_hid", hid);
			intentt.putExtra("key_detail_source",
					21);
			startActivity(intentt);
		}
	}
	
	/**
	 * Uses the url and title of the ActivityInfo stored by the handler's success branch.
	 */
	private void gotoActivityPage() {
		Intent intents = new Intent(this, WebActivity.class);
		intents.putExtra("key_dingdan_chongzhi_wap_url", activityInfo.getUrl());
		intents.putExtra("WEBPAGE_TITLE", activityInfo.getTitle());
		intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intents);
	}

	TextView activityText;
}
