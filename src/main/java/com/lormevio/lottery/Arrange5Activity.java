/*
 * Hosts five pages for one lottery type in a ViewPager, with a switch title above it. The switch
 * title turns pages and calls back pageChange, which sets the header label, the back text and
 * whether the search and filter icons show. Incoming intents are copied into public static fields
 * that other classes can read, and they may choose a starting tab. A connectivity receiver
 * forwards network availability to the page at index 0, and filter-menu choices go to the page at
 * index 1. initView must run before handleIntent, because handleIntent uses the switch title and
 * the header label that initView creates.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.DoubleChromosphereAdapter;
import com.lormevio.data.LotteryLookup;
import com.lormevio.stat.StatLogger;
import com.lormevio.ui.LormevioFilterMenu;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.utils.Utility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Arrange5Activity extends BaseActivity implements
		View.OnClickListener, LormevioFilterMenu.FilterMenuSelectedCallbak, LormevioSwitchTitle.PageChangeListener {

	private static final boolean DEBUG = false;
	private static final String TAG = "Arrange5Activity";

	/**
	 * Registered in onCreate and unregistered in onDestroy. It ignores every action except the
	 * connectivity change and passes on the availability at the moment the broadcast arrives.
	 */
	private BroadcastReceiver mNetChangedListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (mP5BuyCenter != null) {
					mP5BuyCenter
							.netChangedCallBack(Utility
									.isNetworkAvailable(getApplicationContext()));
				}
			}
		}

	};
	/**
	 * Static so that getCurrentPosition can read it without an instance. It holds the pager of the
	 * most recently created activity.
	 */
	private static ViewPager mViewPager;
	private DoubleChromosphereAdapter mDCAdapter;
	private DCHemaiFragment mHmFragement;

	/**
	 * Index into FILTER_NAMES, so the filter menu starts on the fourth entry.
	 */
	private static final int HM_DEF_POS = 3;
	private LormevioFilterMenu mFilterMenu;
	private LormevioSwitchTitle mSwitchTitle;
	private PlayFragment mP5Play;
	private LotteryResultFragment mResultFragment;
	private ShuZiChartFragment mP5LotteryChart;
	private P5_BuyCenterFragment mP5BuyCenter;

	private String mLotteryName;

	private static final String[] FILTER_NAMES  = new String[]{"返奖率高","进度最快","金额最高","参与人数"};
	private ImageView mHmFilterView;
	private ImageView mSearchView;
	private String mLotteryType;
	private TextView mBackView;
	private TextView mLabel;
	public static String mCurrentPid;
	public static String mCurrentPEndTime;
	public static String mCurrentPool;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_arrange5);
		// One fixed type code feeds the name lookup, the chart gid and the result fragment's
		// arguments.
		mLotteryType = "52";
		mLotteryName = LotteryLookup.getTypeName(mLotteryType);
		// Must come before handleIntent, which calls mSwitchTitle.refreshPos and mLabel.setText
		// and would throw on null fields.
		initView();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetChangedListener, filter);
		handleIntent(getIntent());
		// Runs after handleIntent, so a valid tab name here overrides any tab that handleIntent
		// chose.
		String POS = getIntent().getStringExtra("PAGEJUMP_TAB_POS");
		if(!TextUtils.isEmpty(POS)){
			try {
			// The extra must name a constant of Utility.LOTTERYTAB01, and its ordinal becomes the
			// page index. valueOf throws on an unknown name, and the empty catch then leaves the
			// current page unchanged.
			int indext=Utility.LOTTERYTAB01.valueOf(POS).ordinal();
			mSwitchTitle.refreshPos(indext);
			} catch (Exception e) {
			}
		}
	
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Static betting context that is rewritten on every intent handled. Missing extras give false,
	 * null or -1.
	 */
	public static boolean isFromTozhu;
	public static String mPlay="";
	public static int mOldId=-1;
	public static String mRed;
	public static String mRed2;
	
	public static String mBlue;

	public static String mYilou;
	/**
	 * Called from both onCreate and onNewIntent. FLAG_NEEDTOUZHU selects page 0 first, and
	 * focus_hemai or FOCUS_KAIJIANG can then override it with page 1 or page 2. When neither focus
	 * flag is set, the betting extras are stripped from the intent so later reads of it do not see
	 * them again. The static fields keep the values already read.
	 */
	private void handleIntent(Intent intent) {
		if(intent != null) {
			isFromTozhu = intent.getBooleanExtra("from_touzhu", false);
			mPlay = intent.getStringExtra("from_touzhu_play");
			mOldId = intent.getIntExtra("from_touzhu_ids", -1);
			
			// 红球
			mRed = intent.getStringExtra("key_redball");
			// 红球拖
			mRed2 = intent.getStringExtra("key_redballtuo");
			// 蓝球
			mBlue = intent.getStringExtra("key_blueball");
			
			if(intent.getBooleanExtra("FLAG_NEEDTOUZHU", false)){
				mSwitchTitle.refreshPos(0);
			}
			if(intent.getBooleanExtra("focus_hemai", false)){
				mSwitchTitle.refreshPos(1);
				mLabel.setText("合买");
			}else if(intent.getBooleanExtra("FOCUS_KAIJIANG", false)){
				mSwitchTitle.refreshPos(2);
				mLabel.setText("开奖");
			}else {
				intent.removeExtra("from_touzhu");
				intent.removeExtra("from_touzhu_play");
				intent.removeExtra("from_touzhu_ids");

				intent.removeExtra("key_redball");
				intent.removeExtra("key_blueball");
			}
		}
	}
	/**
	 * Binds the switch title to the pager, fills the pager with fragments, wires the header
	 * buttons and builds the filter menu with its default choice.
	 */
	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.topswitch);
		List<String> mTitles = Arrays
				.asList(getResources().getStringArray(R.array.LotteryTitlesNoFst));
		mSwitchTitle.setParams(mViewPager, mTitles, this);
		
		initFragments();

		mBackView = (TextView) findViewById(R.id.commen_header_back);
		mBackView.setOnClickListener(this);
		
		mLabel = ((TextView) findViewById(R.id.commen_header_label));
		mLabel.setText("");
		mBackView.setText(mLotteryName);
		
		findViewById(R.id.top_label_triangle).setVisibility(View.GONE);
		mSearchView = (ImageView) findViewById(R.id.commen_header_search);
		mSearchView.setOnClickListener(this);
		mHmFilterView = (ImageView) findViewById(R.id.commen_header_filter);
		mHmFilterView.setOnClickListener(this);
		
		mFilterMenu = new LormevioFilterMenu(this, FILTER_NAMES,
				this);
		mFilterMenu.setDefPos(HM_DEF_POS);
	}

	/**
	 * The order added here fixes the page indexes that pageChange, handleIntent and the tab-name
	 * lookup rely on: 0 buy center, 1 hemai, 2 results, 3 chart, 4 rules.
	 */
	private void initFragments() {
		mP5BuyCenter = new P5_BuyCenterFragment();

		mP5LotteryChart = new ShuZiChartFragment();
		mP5LotteryChart.setGid(mLotteryType);
		mResultFragment = new LotteryResultFragment();
		Bundle b =new Bundle();
		b.putString("gid", mLotteryType);
		// The result fragment reads its gid and canExpand from this argument bundle, while the
		// chart and hemai fragments get their gid through setters.
		b.putBoolean("canExpand", true);
		mResultFragment.setArguments(b);

		mP5Play = new PlayFragment();
		mP5Play.setUrl("http://www.lottery.example/mbhtml/lotteryrules/p5.html");

		mHmFragement = new DCHemaiFragment();
		mHmFragement.setGid("52");

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();

		fragments.add(mP5BuyCenter);
		fragments.add(mHmFragement);
		fragments.add(mResultFragment);
		fragments.add(mP5LotteryChart);
		fragments.add(mP5Play);
		
		mDCAdapter = new DoubleChromosphereAdapter(
				getSupportFragmentManager(), fragments);
		
		mViewPager.setAdapter(mDCAdapter);
	}

	@Override
	public void onClick(View v) {
		// Back logs a stat event and then closes the activity. Search opens the search activity
		// keyed by the same type code. Filter shows the menu anchored to the icon that was tapped.
		switch (v.getId()) {
		case R.id.commen_header_back:
			StatLogger.logEvent(getApplicationContext(), "180", "0");
			finish();
			break;
		case R.id.commen_header_search:
			MobclickAgent.onEvent(this, "10019");
			Intent intent = new Intent(this, HemaiSearchActivity.class);
			intent.putExtra("Search_key", "52");
			// NEW_TASK is set on the intent before it is started.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.commen_header_filter:
			MobclickAgent.onEvent(this, "10020");
			mFilterMenu.showMenu(v);
			break;
		default:
			break;
		}
	}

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
		unregisterReceiver(mNetChangedListener);
	}

	/**
	 * Returns true for every key, so all key-up events stop here and only the back key does
	 * anything.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return true;
	}

	/**
	 * Reads the static pager, so it throws if no instance has run initView yet.
	 */
	public static int getCurrentPosition(){
		return mViewPager.getCurrentItem();
	}

	@Override
	public void pageChange(int position) {
		StatLogger.logEvent(getApplicationContext(), "181", ""+position);
		switch (position) {
		case 0:
			mLabel.setClickable(false);
			
			mLabel.setText("");
			
			mBackView.setText(mLotteryName);
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			break;
		case 1:
			mLabel.setClickable(false);
			mLabel.setText("合买");
			mBackView.setText(mLotteryName);
			mSearchView.setVisibility(View.VISIBLE);
			mHmFilterView.setVisibility(View.VISIBLE);
			break;
		case 2:
			mLabel.setClickable(false);
			
			mLabel.setText("开奖");
			
			mBackView.setText("排列五");
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			break;
		case 3:
			mLabel.setClickable(false);
			
			mLabel.setText("排行榜");
			
			mBackView.setText("排列五");
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			break;
		case 4:
			mLabel.setClickable(false);
			
			mLabel.setText("玩法规则");
			
			mBackView.setText("排列五");
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			break;

		default:
			mLabel.setClickable(false);
			mSearchView.setVisibility(View.GONE);
			mHmFilterView.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onFilterMenuSelected(int sortType) {
		// The menu's chosen index is passed to the page-1 fragment as its sort type.
		mHmFragement.setSortType(sortType);
	}
}
