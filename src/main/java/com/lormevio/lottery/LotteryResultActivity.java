/*
 * Shows a pull-to-refresh list of lottery results and opens a per-game screen when a row is
 * tapped. The list starts from whatever LotteryResultControl returns, and onCreate then asks the
 * list to refresh. onRefresh submits a LotteryResultTask, and the task's reply arrives on mHander.
 * A success reply swaps in a new list and adapter. Every handled reply ends the refresh through
 * onLoad. A row tap maps the row's game id to an activity class and starts it with FOCUS_KAIJIANG
 * set to true. Tapping the title finishes the screen.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.adapters.LotteryResultAdapter;
import com.lormevio.stat.StatLogger;
import com.lormevio.data.LotteryResult;
import com.lormevio.database.LotteryResultControl;
import com.lormevio.net.LotteryResultTask;
import com.lormevio.net.RequestExecutor;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;

public class LotteryResultActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private final static String TAG = "LotteryResultActivity";
	private final static boolean DEBUG = false;

	/**
	 * Extra key put with the value true on every intent that a result row starts.
	 */
	public final static String FOCUS_KAIJIANG = "FOCUS_KAIJIANG";

	private XListView mLotteryList;
	private SharedPreferences.Editor mEditor;
	private SharedPreferences mSp;
	private Context mContext;

	/**
	 * Preference key whose string is shown as the list's refresh time. This class only reads it,
	 * with "" as the default.
	 */
	private final static String LAST_UPDATE_TIME_KEY = "lastupdatetime";

	/**
	 * Held per instance, so each screen's click listener always reads the latest list assigned
	 * to that screen.
	 */
	private volatile ArrayList<LotteryResult> mResult;

	private LotteryResultAdapter mLotteryAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.fragment_lottery_result);

		mContext = this;

		// getPreferences is scoped to this activity, so this key does not mix with other
		// activities' preferences.
		mSp = getPreferences(MODE_PRIVATE);
		mEditor = mSp.edit();

		mLotteryList = (XListView) findViewById(R.id.lottery_list);

		mResult = LotteryResultControl.getInstance(mContext).getAllResults();

		// Falls back to an empty list so the adapter and the click listener never start with null.
		if (mResult == null) {
			mResult = new ArrayList<LotteryResult>();
		}

		mLotteryAdapter = new LotteryResultAdapter(LayoutInflater.from(mContext), mResult);

		mLotteryList.setAdapter(mLotteryAdapter);

		mLotteryList.setXListViewListener(this);

		mLotteryList.setPullLoadEnable(true);
		// Pull-load is enabled but the footer load-more is switched off, and onLoadMore is empty.
		mLotteryList.setFooterLoadMoreEnabled(false);
		// 上次更新时间
		mLotteryList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));

		TextView tv_title = (TextView) findViewById(R.id.label_center);
		tv_title.setText(getString(R.string.lottery_result));
		tv_title.setOnClickListener(this);

		// Puts the list into refresh as soon as the screen is built, before any user pull.
		mLotteryList.HandleRefresh();

		mLotteryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// Position 0 is taken by the list's header row, so positions shift by one. For
				// example, tapping the first result gives position 1, which reads mResult.get(0).
				if (mResult != null && position > 0 && mResult.get(position - 1) != null) {
					String type = mResult.get(position - 1).getGameId();
					// The event is logged before the null check, so rows with a null game id are
					// logged too.
					StatLogger.logEvent(mContext, "24", type);
					if (type != null) {
						Intent intent = new Intent();
						if (type.equals("85")) {
							intent.setClass(mContext, LotteryBeiDanActivity.class);
						} else if (type.equals("70")) {
							intent.setClass(mContext, LotteryFootballActivity.class);
						} else if (type.equals("71")) {
							intent.setClass(mContext, BasketBallActivity.class);
						} else if (type.equals("01")) {
							intent.setClass(mContext, DoubleChromosphereActivity.class);
						} else if (type.equals("50")) {
							intent.setClass(mContext, BigLotteryActivity.class);
						} else if (type.equals("52")) {
							intent.setClass(mContext, Arrange5Activity.class);
						} else if (type.equals("07")) {
							intent.setClass(mContext, QiLeCaiLotteryActivity.class);
						} else if (type.equals("51")) {
							intent.setClass(mContext, SevenStarActivity.class);
						} else if (type.equals("81")) {
							intent.setClass(mContext, LotteryZCActivity.class);
							// The ids "81" and "80" both open LotteryZCActivity. They differ only
							// in the static pot field, set to 1 here and 0 below, which must be
							// assigned before startActivity.
							LotteryZCActivity.pot = 1;
						} else if (type.equals("80")) {
							intent.setClass(mContext, LotteryZCActivity.class);
							LotteryZCActivity.pot = 0;
						} else if (type.equals("03") || type.equals("53")) {
							// Some ids also pass key_type and a fixed key_play_type to the target
							// screen.
							intent.setClass(mContext, ThreeDActivity.class);
							intent.putExtra("key_type", type);
							intent.putExtra("key_play_type", "zhixuan");
						} else if (type.equals("20") || type.equals("04")) {
							intent.setClass(mContext, ConstantlyActivity.class);
							intent.putExtra("key_type", type);
							intent.putExtra("key_play_type", "star1zhixuan");
						} else if (type.equals("55") || type.equals("54")
								|| type.equals("57") || type.equals("56")) {
							intent.setClass(mContext, ElevenFiveActivity.class);
							intent.putExtra("key_type", type);
							intent.putExtra("key_play_type", "renxuan8");
						} else if (type.equals("06") || type.equals("08")
								|| type.equals("09")) {
							intent.setClass(mContext, KuaiThreeActivity.class);
							intent.putExtra("key_type", type);
						} else if (type.equals("84")) {
							intent.setClass(mContext, LotteryShengfuGuoguanActivity.class);
						} else if (type.equals("58")) {
							intent.setClass(mContext, HappyPoker3Activity.class);
							intent.putExtra("key_type", type);
							intent.putExtra("key_play_type", "renxuan1");
						} else {
							// Ids not listed above open nothing.
							return;
						}
						intent.putExtra(FOCUS_KAIJIANG, true);
						mContext.startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Ends both the refresh and load-more states, hides the header, and shows the stored update
	 * time again.
	 */
	private void onLoad() {
		mLotteryList.stopRefresh();
		mLotteryList.stopLoadMore();
		mLotteryList.HideHeader();
		mLotteryList.setRefreshTime(mSp.getString(LAST_UPDATE_TIME_KEY, ""));
	}

	@Override
	public void onLoadMore() {
		// 不需要实现
	}

	@Override
	public void onRefresh() {
		// The results URL from AppConfig is handed to the task as its session key.
		String sessionKey = AppConfig.getInstance(mContext).getLotteryResultsUrl();
		// The task reports back through mHander with the codes 0, 1, 2 or 4.
		LotteryResultTask task = new LotteryResultTask(this, mHander, sessionKey);
		RequestExecutor.getInstance().submit(task);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Replies that arrive while isStop() is true are dropped entirely, including the
			// onLoad call.
			if (!isStop()) {
				switch (msg.what) {
				// load success
				case 0:
					// Builds a new adapter over the new list. Because mResult is reassigned, later
					// row taps index into the fresh data.
					mResult = (ArrayList<LotteryResult>) msg.obj;
					mLotteryAdapter = new LotteryResultAdapter(LayoutInflater.from(mContext), mResult);
					mLotteryList.setAdapter(mLotteryAdapter);
					onLoad();
					break;
				// load failed
				case 2:
					Toast.makeText(LotteryResultActivity.this, R.string.error_loaddatafailed,
							Toast.LENGTH_SHORT).show();
					onLoad();
					break;
				// network error
				case 1:
					Toast.makeText(LotteryResultActivity.this, R.string.error_network,
							Toast.LENGTH_SHORT).show();
					onLoad();
					break;
				// network not connected
				case 4:
					Toast.makeText(LotteryResultActivity.this, R.string.network_not_connected,
							Toast.LENGTH_SHORT).show();
					onLoad();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}

		}

	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		// Tapping the title closes the screen.
		case R.id.label_center:
			finish();
			break;

		default:
			break;
		}

	}

}
