/*
 * Hosts the betting screen for a fast-draw lottery. A ViewPager holds four pages: betting, draw
 * results, rankings and play rules. The header changes with the current page, and on the betting
 * page its label opens a grid menu of play types that are passed to the betting fragment. Extras
 * from the launching intent set the initial play type and tab, and the betting-related extras are
 * copied into public static fields for other screens to read. A connectivity receiver, registered
 * in onCreate and removed in onDestroy, forwards network availability to the betting fragment.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.DoubleChromosphereAdapter;
import com.lormevio.stat.StatLogger;
import com.lormevio.data.LotteryLookup;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioGridMenu.MenuSelectedCallbak;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.LormevioSwitchTitle.PageChangeListener;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 时时彩投注主界面
 */
public class ConstantlyActivity extends BaseActivity implements
		OnClickListener, MenuSelectedCallbak, PageChangeListener {
	private final static String TAG = "ConstantlyActivity";
	private final static boolean DEBUG = false;

	public static final String[] DANSHUANG = { "单", "双", "大", "小" };
	/**
	 * Static so that getCurrentPosition can read it without an instance. It holds the pager from
	 * the latest initView.
	 */
	private static ViewPager mViewPager;// 左右滑动viewpager
	private LormevioSwitchTitle mSwitchTitle;// 顶部title

	private CSBuyCenterFragment mCSBuyCenter;// 投注界面
	private KuaiPinChartsFragment mCSLotteryChart;// 排行榜
	private PlayFragment mCSPlay;// 玩法说明界面
	private LotteryResultFragment mResultFragment;// 开奖tab界面

	private String mLotteryType;// 彩种类型，上个界面传过来的
	private String mLotteryName;// 彩种中文名字

	private TextView mBackView;
	private TextView mLabel;
	private ImageView labelTriangle;
	private CSPlayType mPlayType;
	/**
	 * These static fields outlive this activity. Each new intent passed to handleIntent overwrites
	 * the betting-related ones.
	 */
	public static String mCurrentPid;
	public static String mCurrentPool;//奖池
	public static String mCurrentPEndTime;
	public static boolean isFromTozhu = false;
	public static int mOldId = -1;
	public static String mPlay = "";

	private LormevioGridMenu mPopMenu;

	public static String mRed;
	public static String mRed2;
	public static String mBlue;
	public static String mYilou;

	private DoubleChromosphereAdapter mDCAdapter;

	/**
	 * 快频的玩法类型， 值：中文名，位置（从0开始）
	 */
	public enum CSPlayType {
		/**
		 * Each position equals the constant's ordinal in declaration order, from 0 to 9. Because
		 * of this, the index in getNames, the ordinal passed to setSelectedPos and the menuOrder
		 * given to getTypeByPos all refer to the same play type. Keep them aligned when adding
		 * entries.
		 */
		star2zuxuan("二星组选", 0), star3zu3("三星组三", 1), star3zu6("三星组六", 2), star1zhixuan(
				"一星直选", 3), star2zhixuan("二星直选", 4), star3zhixuan("三星直选", 5), star5zhixuan(
				"五星直选", 6), star5tongxuan("五星通选", 7), star2zuxuanhezhi("二星组选和值", 8), daxiaodanshuang(
				"大小单双", 9);
		private String mName;
		private int mPos;

		CSPlayType(String name, int pos) {
			this.mName = name;
			this.mPos = pos;
		}

		public String getName() {
			return mName;
		}

		public int getPos() {
			return mPos;
		}

		/**
		 * 按枚举声明顺序获取玩法名称
		 */
		public static String[] getNames() {
			CSPlayType[] types = CSPlayType.values();
			String[] names = new String[types.length];
			for (int i = 0; i < types.length; i++) {
				names[i] = types[i].getName();
			}
			return names;
		}

		/**
		 * 根据位置获取玩法类型，找不到时返回null
		 */
		public static CSPlayType getTypeByPos(int pos) {
			// Linear scan over the ten constants. An unknown position such as 10 returns null.
			for (CSPlayType playType : CSPlayType.values()) {
				if (playType.mPos == pos) {
					return playType;
				}
			}
			return null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_constantly);
		Bundle bd = getIntent().getExtras();
		mLotteryType = bd.getString("key_type");
		String type = bd.getString("key_play_type");
		String lotterySP = getIntent().getStringExtra(
				"PAGEJUMP_LOTTERY_PLAY_POS");
		String tablabel = getIntent().getStringExtra(
				"PAGEJUMP_TAB_POS");
		// The jump extra wins only if it names a CSPlayType constant. For example, "star3zu6" is
		// used as given, while "foo" falls back to key_play_type.
		if (!TextUtils.isEmpty(lotterySP)) {
			try {
				CSPlayType.valueOf(lotterySP);
			} catch (Exception e) {
				lotterySP = type;
			}
		} else {
			lotterySP = type;
		}
		// With neither extra present, the default is single-star direct selection (star1zhixuan).
		// A non-empty key_play_type goes to valueOf without any check.
		if (TextUtils.isEmpty(lotterySP)) {
			mPlayType = CSPlayType.star1zhixuan;
		} else {
			mPlayType = CSPlayType.valueOf(lotterySP);
		}
		mLotteryName = LotteryLookup.getTypeName(mLotteryType);
		initView();
		// The tab name is mapped to its ordinal in Utility.LOTTERYTAB02. An unknown name is
		// ignored by the empty catch, so the pager stays on page 0.
		if (!TextUtils.isEmpty(tablabel)) {
			try {
				int index = Utility.LOTTERYTAB02.valueOf(tablabel).ordinal();
				mSwitchTitle.refreshPos(index);
			} catch (Exception e) {
			}
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mNetChangedListener, filter);
		// Runs after initView because the FOCUS_KAIJIANG branch uses mSwitchTitle and mLabel.
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if (intent != null) {
			isFromTozhu = intent.getBooleanExtra("from_touzhu", false);
			mPlay = intent.getStringExtra("from_touzhu_play");
			mOldId = intent.getIntExtra("from_touzhu_ids", -1);

			mRed = intent.getStringExtra("key_redball");
			mRed2 = intent.getStringExtra("key_redballtuo");
			mBlue = intent.getStringExtra("key_blueball");
			// The focus extra is removed after use, so handling the same intent again does not
			// jump to the results page a second time. Otherwise the betting extras are removed
			// once they have been copied into the static fields.
			if (intent.getBooleanExtra("FOCUS_KAIJIANG", false)) {
				mSwitchTitle.refreshPos(1);
				mLabel.setText("开奖");
				intent.removeExtra("FOCUS_KAIJIANG");
			} else {
				intent.removeExtra("from_touzhu");
				intent.removeExtra("from_touzhu_play");
				intent.removeExtra("from_touzhu_ids");
				intent.removeExtra("key_redball");
				intent.removeExtra("key_blueball");
			}
		}
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.topswitch);
		List<String> titles = java.util.Arrays.asList(getResources()
				.getStringArray(R.array.LotteryTitles));
		mSwitchTitle.setParams(mViewPager, titles, this);
		initFragments();

		mBackView = (TextView) findViewById(R.id.commen_header_back);
		mBackView.setOnClickListener(this);
		labelTriangle = (ImageView) findViewById(R.id.top_label_triangle);
		mLabel = (TextView) findViewById(R.id.commen_header_label);
		mPopMenu = new LormevioGridMenu(this, CSPlayType.getNames(),this, labelTriangle);
		mPopMenu.setSelectedPos(mPlayType.ordinal());
		mLabel.setOnClickListener(this);
		labelTriangle.setOnClickListener(this);
		findViewById(R.id.commen_header_zoushitu).setOnClickListener(this);

		mLabel.setText(LotteryLookup.getTypeNameAlt(mPlayType.name()));
		mBackView.setText(mLotteryName);
	}

	/**
	 * 获取实例
	 */
	private void initFragments() {
		mCSBuyCenter = new CSBuyCenterFragment();
		
		mCSLotteryChart=new KuaiPinChartsFragment();
		mCSLotteryChart.setGid(mLotteryType);
		mCSPlay = new PlayFragment();
		// Only lottery types "04" and "20" get a rules page URL. Any other type leaves the rules
		// page with none set.
		if (mLotteryType.equals("04")) {
			mCSPlay.setUrl("http://www.lottery.example/mbhtml/lotteryrules/ssc.html");
		} else if (mLotteryType.equals("20")) {
			mCSPlay.setUrl("http://www.lottery.example/mbhtml/lotteryrules/jxssc.html");
		}
		
		mResultFragment = new LotteryResultFragment();
		Bundle bd = new Bundle();
		bd.putString("gid", mLotteryType);
		bd.putBoolean("canExpand", false);
		mResultFragment.setArguments(bd);
		// The order of this list fixes the page indexes: 0 betting, 1 results, 2 rankings, 3
		// rules. pageChange, the FOCUS_KAIJIANG branch and getCurrentPosition all rely on these
		// indexes.
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(mCSBuyCenter);
		fragments.add(mResultFragment);
		fragments.add(mCSLotteryChart);
		fragments.add(mCSPlay);

		mDCAdapter = new DoubleChromosphereAdapter(
				getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mDCAdapter);
		// Keeps one neighbouring page on each side alive, so pages further away can have their
		// views rebuilt when swiped back to.
		mViewPager.setOffscreenPageLimit(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commen_header_back:
			StatLogger.logEvent(ConstantlyActivity.this, "90", "0");
			finish();
			break;
		case R.id.commen_header_label:
		case R.id.top_label_triangle:
			StatLogger.logEvent(ConstantlyActivity.this, "90", "1");
			mPopMenu.showMenu(v);
			break;
		case R.id.commen_header_zoushitu:
			startActivity(new Intent(this,LotteryTrendConstantlyActivity.class)
					.putExtra(KuaiThreeTrendActivity.TREND_LOTTERY_PID, mLotteryType));
			
			break;
		default:
			break;
		}
	}
	private BroadcastReceiver mNetChangedListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action registered in onCreate is the same string as CONNECTIVITY_ACTION. The
			// betting fragment is notified only if it has been created.
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (mCSBuyCenter!=null) {
					mCSBuyCenter.netChangedCallBack(Utility
							.isNetworkAvailable(getApplicationContext()));
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate. Without this call the receiver would stay
		// registered after the screen is gone.
		unregisterReceiver(mNetChangedListener);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returns true for every key, so all key-up events are consumed here, and back finishes
		// the screen.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return true;
	}

	/**
	 * 获取viewPage所处当前位置
	 * 
	 * @return 返回位置 0投注，1开奖，2排行榜，3玩法说明
	 */
	public static int getCurrentPosition() {
		// Works only after initView has assigned mViewPager.
		return mViewPager.getCurrentItem();
	}

	@Override
	public void onMenuSelected(int menuOrder, View v) {
		// menuOrder is the menu index, which equals the CSPlayType position. The label changes
		// only when a type is found, but the betting fragment receives the lookup result in every
		// case.
		mPlayType = CSPlayType.getTypeByPos(menuOrder);
		if (mPlayType != null) {
			mLabel.setText(mPlayType.getName());
		}
		mCSBuyCenter.setPlayType(mPlayType);
	}

	@Override
	public void pageChange(int page) {
		// Logs event "91" with the page index, for example "2" when the rankings page opens.
		StatLogger.logEvent(ConstantlyActivity.this, "91", "" + page);
		switch (page) {
		case 0:
			// Only the betting page re-enables the play-type menu and restores the play-type
			// label. It also passes the current play type to the betting fragment again.
			mLabel.setClickable(true);
			labelTriangle.setVisibility(View.VISIBLE);
			// 玩法
			mLabel.setText(LotteryLookup.getTypeNameAlt(mPlayType.name()));
			mBackView.setText(mLotteryName);
			mCSBuyCenter.setPlayType(mPlayType);
			break;
		case 1:
			mLabel.setClickable(false);
			mLabel.setText("开奖");
			mBackView.setText(LotteryLookup.getTypeName(mLotteryType));
			labelTriangle.setVisibility(View.GONE);
			break;
		case 2:
			mLabel.setClickable(false);
			mLabel.setText("排行榜");
			mBackView.setText(LotteryLookup.getTypeName(mLotteryType));
			labelTriangle.setVisibility(View.GONE);
			break;
		case 3:
			mLabel.setClickable(false);
			mLabel.setText("玩法规则");
			mBackView.setText(mLotteryName);
			labelTriangle.setVisibility(View.GONE);
			break;
		default:
			mLabel.setClickable(false);
			labelTriangle.setVisibility(View.GONE);
			break;
		}
	}
}
