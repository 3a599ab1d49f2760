/*
 * Shows default tiles at once, then replaces them with the server's counts when the request
 * thread's reply reaches the handler. The thread is interrupted when the screen is destroyed. The
 * current list, and whether it is still the default, go with a 全部合买 tap to HemaiActivity. Every
 * other entry opens its own screen.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.HemaiCenterData;
import com.lormevio.data.LotteryDescItem;
import com.lormevio.database.LotteryDescControl;
import com.lormevio.net.RequestThread;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;

/**
 * 合买中心: the three sports lotteries' tiles with their open group buys, 全部合买 (the other
 * lotteries, HemaiActivity), the initiators' rankings, a random pick, the eight labels, the rules and
 * the user's follow plans.
 */
public class HemaiCenterActivity extends BaseActivity implements View.OnClickListener {

	private static final String RULES_URL = "http://www.lottery.example/mbhtml/lotteryrules/hemai.html";

	/** The label views in the order of HemaiListLabelActivity's label types "1" to "8". */
	private static final int[] LABEL_IDS = { R.id.hm_renqiwang, R.id.hm_zhongdajiang,
			R.id.hm_fanjianggao, R.id.hm_shouqihao, R.id.hm_shuzicai, R.id.hm_jingjicai,
			R.id.hm_dadanwang, R.id.hm_gaohuoyue };

	/**
	 * There are three tiles, so at most three lotteries are shown.
	 */
	private static final int[] TILE_IDS = { R.id.v_hm_item_1, R.id.v_hm_item_2, R.id.v_hm_item_3 };

	private ArrayList<HemaiCenterData> mCenterData;
	/**
	 * True until the server's list arrives; HemaiActivity is told whether the counts it receives
	 * are real or the zero defaults.
	 */
	private boolean mIsDefData = true;
	private RequestThread mThread;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// What 81 carries the served list, which replaces the default tiles. What 1 and 2 show
			// their message, or a load-failure text when there is none.
			if (msg.what == 81 && msg.obj != null) {
				mIsDefData = false;
				showTiles((ArrayList<HemaiCenterData>) msg.obj);
			} else if (msg.what == 1 || msg.what == 2) {
				Toast.makeText(HemaiCenterActivity.this, msg.obj == null
						? getString(R.string.error_loaddatafailed) : msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hemai_center);
		TextView title = (TextView) findViewById(R.id.label_center);
		title.setText("合买中心");
		title.setOnClickListener(this);
		for (int id : new int[] { R.id.hm_all, R.id.hm_order_hot, R.id.hm_mingren, R.id.hm_random,
				R.id.hm_play, R.id.hm_my_dingzhi }) {
			findViewById(id).setOnClickListener(this);
		}
		for (int id : LABEL_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		// Defaults first, so the tiles are filled before the request answers.
		showTiles(FragmentHemai.getDefHemaiCenterData());
		mThread = new RequestThread(this, mHandler, AppConfig.getInstance(this).getTohmcenterUrl());
		mThread.start();
	}

	@Override
	protected void onDestroy() {
		// Interrupts the request thread when the screen goes away.
		mThread.interrupt();
		super.onDestroy();
	}

	/** The first three served lotteries that this phone knows go to the tiles. */
	private void showTiles(ArrayList<HemaiCenterData> list) {
		mCenterData = list;
		ArrayList<LotteryDescItem> descs = LotteryDescControl.getInstance(this).getAllDescs();
		int tile = 0;
		for (HemaiCenterData data : list) {
			// Lotteries with no local description are skipped and use no tile. Example: with gids
			// 70, 85, 71 and 01 and no description for 70, the tiles show 85, 71 and 01.
			LotteryDescItem desc = HemaiActivity.findLotteryDataByGid(descs, data.getGid());
			if (desc != null && tile < TILE_IDS.length) {
				HemaiActivity.showTile(this, findViewById(TILE_IDS[tile++]), data, desc);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = new Intent();
		if (id == R.id.label_center) {
			finish();
			return;
		} else if (id == R.id.hm_all) {
			intent.setClass(this, HemaiActivity.class);
			intent.putExtra(HemaiActivity.HEMAI_COUNT_INFO, mCenterData);
			intent.putExtra(HemaiActivity.HEMAI_DEF_DATA, mIsDefData);
		} else if (id == R.id.hm_order_hot) {
			intent.setClass(this, HemaiHotUserActivity.class);
		} else if (id == R.id.hm_mingren) {
			intent.setClass(this, MingrenChartActivity.class);
		} else if (id == R.id.hm_random) {
			intent.setClass(this, HemaiRandomActivity.class);
		} else if (id == R.id.hm_play) {
			intent.setClass(this, HemaiPlayActivity.class);
			intent.putExtra("url", RULES_URL);
		} else if (id == R.id.hm_my_dingzhi) {
			intent.setClass(this, WodeDingzhiActivity.class);
		} else {
			// A label tap passes its type as position plus one (the third label gives "3") and the
			// label's own text as the name.
			for (int i = 0; i < LABEL_IDS.length; i++) {
				if (LABEL_IDS[i] == id) {
					intent.setClass(this, HemaiListLabelActivity.class);
					intent.putExtra(HemaiListLabelActivity.LABEL_KEY, String.valueOf(i + 1));
					intent.putExtra(HemaiListLabelActivity.LABEL_KEY_NAME, ((TextView) v).getText().toString());
				}
			}
		}
		startActivity(intent);
	}
}
