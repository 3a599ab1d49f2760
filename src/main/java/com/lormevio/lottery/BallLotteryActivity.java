/*
 * A subclass fixes the lottery type and rules URL through the constructor. onCreate then reads the
 * starting play and any returned bet from the intent, builds the header, the play and filter
 * menus, and the four pager pages, and picks the page the intent asks for. The order matters:
 * readBet runs before initView because the buy fragment receives mPlayType there, and handleIntent
 * runs after it because it needs mSwitchTitle. onNewIntent repeats the reading and, when a bet
 * comes back, pushes the play and bet into the existing buy fragment. mPlayType is shared by the
 * play menu, the header label and the buy fragment, and each change has to reach all three.
 */
package com.lormevio.lottery;

import android.content.Intent;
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
import com.lormevio.ui.LormevioFilterMenu;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 红蓝球彩种（双色球01、大乐透50、七乐彩07）的投注主界面：选号（DcBuyFragment）、合买、开奖、玩法四页，
 * 顶部可切换玩法，走势图链接打开LottoTrendActivity。每个彩种的界面是本类的子类，只给出彩种和玩法说明地址。
 * <p>
 * The extras its callers put: FOCUS_KAIJIANG / focus_hemai / FLAG_NEEDTOUZHU / PAGEJUMP_TAB_POS
 * choose the page; from_touzhu with key_redball, key_redballtuo, key_blueball, key_blueball2 (大乐透's
 * back 拖), from_touzhu_play and from_touzhu_ids bring a bet back to the buy page (from the basket,
 * an order or a trend chart);
 * key_play_type names the play (a DCPLAYTYPE).
 */
public abstract class BallLotteryActivity extends BaseActivity implements View.OnClickListener,
		LormevioGridMenu.MenuSelectedCallbak, LormevioSwitchTitle.PageChangeListener,
		LormevioFilterMenu.FilterMenuSelectedCallbak {

	/**
	 * Indexes into this array are the sortType values passed on to the hemai page in
	 * onFilterMenuSelected.
	 */
	private static final String[] FILTER_NAMES = new String[]{"返奖率高", "进度最快", "金额最高", "参与人数"};
	/**
	 * Index 3 is "参与人数", the entry the filter menu starts on.
	 */
	private static final int HM_DEF_POS = 3;
	/** Pages in pager order. */
	static final int PAGE_BUY = 0, PAGE_HEMAI = 1, PAGE_RESULT = 2, PAGE_RULES = 3;

	/**
	 * Set once by the subclass. It serves as the gid of the hemai and results pages, the trend
	 * chart's pid, the search key, and the key for playsOf.
	 */
	private final String mLotteryType;
	private final String mRulesUrl;
	private String mLotteryName;

	private ViewPager mViewPager;
	private LormevioSwitchTitle mSwitchTitle;
	private TextView mBackView, mLabel;
	private ImageView mLabelTriangle, mSearchView, mHmFilterView, mTrendView;
	private LormevioGridMenu mPlayMenu;
	private LormevioFilterMenu mFilterMenu;

	private DcBuyFragment mBuyFragment;
	private DCHemaiFragment mHmFragment;
	/**
	 * Starts from key_play_type. readBet replaces it with from_touzhu_play when a bet comes back,
	 * and onMenuSelected replaces it when the user picks a play.
	 */
	private DcBuyFragment.DCPLAYTYPE mPlayType;

	/** The bet brought back by the caller, read by the buy page; mFromTouzhu false when none. */
	boolean mFromTouzhu;
	int mOldId = -1;
	String mRed, mRed2, mBlue, mBlue2;

	/**
	 * Android creates activities through a no-argument constructor, so each subclass supplies one
	 * that calls this with its own fixed values.
	 */
	protected BallLotteryActivity(String lotteryType, String rulesUrl) {
		mLotteryType = lotteryType;
		mRulesUrl = rulesUrl;
	}

	public String getLotteryType() {
		return mLotteryType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_double_chromosphere);
		mLotteryName = LotteryLookup.getTypeName(mLotteryType);
		mPlayType = DcBuyFragment.DCPLAYTYPE.of(getIntent().getStringExtra("key_play_type"));
		readBet(getIntent());
		initView();
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see it instead of the one that created
		// the activity.
		setIntent(intent);
		readBet(intent);
		handleIntent(intent);
		// By now onCreate has already built mBuyFragment. pageChange with the current page updates
		// the header label to the returned play's name when the buy page is showing.
		if (mFromTouzhu) {
			mBuyFragment.setPlayType(mPlayType);
			mBuyFragment.showBet();
			pageChange(mViewPager.getCurrentItem());
		}
	}

	private void readBet(Intent intent) {
		// Every call overwrites all of these fields. An intent without from_touzhu therefore
		// clears an earlier bet's flag, and any absent ball extras become null.
		mFromTouzhu = intent.getBooleanExtra("from_touzhu", false);
		mOldId = intent.getIntExtra("from_touzhu_ids", -1);
		mRed = intent.getStringExtra("key_redball");
		mRed2 = intent.getStringExtra("key_redballtuo");
		mBlue = intent.getStringExtra("key_blueball");
		mBlue2 = intent.getStringExtra("key_blueball2");
		if (mFromTouzhu) {
			mPlayType = DcBuyFragment.DCPLAYTYPE.of(intent.getStringExtra("from_touzhu_play"));
		}
	}

	/**
	 * Opens the page the caller asks for: results, hemai, the buy page, or a LOTTERYTAB01 name.
	 */
	private void handleIntent(Intent intent) {
		// The first flag that is set wins, in this order. Without flags, PAGEJUMP_TAB_POS gives a
		// code: for example, "kj" is index 2, which is PAGE_RESULT. An unknown code gets -1 and
		// leaves the page unchanged.
		if (intent.getBooleanExtra("FOCUS_KAIJIANG", false)) {
			mSwitchTitle.refreshPos(PAGE_RESULT);
		} else if (intent.getBooleanExtra("focus_hemai", false)) {
			mSwitchTitle.refreshPos(PAGE_HEMAI);
		} else if (intent.getBooleanExtra("FLAG_NEEDTOUZHU", false)) {
			mSwitchTitle.refreshPos(PAGE_BUY);
		} else {
			String tab = intent.getStringExtra("PAGEJUMP_TAB_POS");
			if (!TextUtils.isEmpty(tab)) {
				int pos = Arrays.asList("tz", "hm", "kj", "wf").indexOf(tab);
				if (pos >= 0) {
					mSwitchTitle.refreshPos(pos);
				}
			}
		}
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.topswitch);
		mBackView = (TextView) findViewById(R.id.commen_header_back);
		mBackView.setOnClickListener(this);
		mBackView.setText(mLotteryName);
		mLabel = (TextView) findViewById(R.id.commen_header_label);
		mLabelTriangle = (ImageView) findViewById(R.id.top_label_triangle);
		mSearchView = (ImageView) findViewById(R.id.commen_header_search);
		mSearchView.setOnClickListener(this);
		mHmFilterView = (ImageView) findViewById(R.id.commen_header_filter);
		mHmFilterView.setOnClickListener(this);
		mTrendView = (ImageView) findViewById(R.id.commen_header_zoushitu);
		mTrendView.setOnClickListener(this);
		// The trend chart draws 双色球 and 大乐透 only.
		mTrendView.setVisibility("07".equals(mLotteryType) ? View.GONE : View.VISIBLE);

		// names[i] labels plays[i], so the menu position received by onMenuSelected indexes a
		// fresh playsOf call the same way.
		DcBuyFragment.DCPLAYTYPE[] plays = DcBuyFragment.playsOf(mLotteryType);
		String[] names = new String[plays.length];
		for (int i = 0; i < plays.length; i++) {
			names[i] = LotteryLookup.getTypeName(plays[i].name());
		}
		mPlayMenu = new LormevioGridMenu(this, names, this, mLabelTriangle);
		// If the play from the intent is not one of this lottery's plays, indexOf gives -1, and
		// the menu starts on the first entry.
		mPlayMenu.setSelectedPos(Math.max(0, Arrays.asList(plays).indexOf(mPlayType)));
		mLabel.setOnClickListener(this);
		mLabelTriangle.setOnClickListener(this);
		mFilterMenu = new LormevioFilterMenu(this, FILTER_NAMES, this);
		mFilterMenu.setDefPos(HM_DEF_POS);

		mBuyFragment = new DcBuyFragment();
		mBuyFragment.setPlayType(mPlayType);
		mHmFragment = new DCHemaiFragment();
		mHmFragment.setGid(mLotteryType);
		LotteryResultFragment result = new LotteryResultFragment();
		Bundle b = new Bundle();
		b.putString("gid", mLotteryType);
		b.putBoolean("canExpand", true);
		result.setArguments(b);
		PlayFragment rules = new PlayFragment();
		rules.setUrl(mRulesUrl);

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(mBuyFragment);
		fragments.add(mHmFragment);
		fragments.add(result);
		fragments.add(rules);
		// The list order must match the PAGE_ constants, because handleIntent and pageChange pass
		// positions in that order.
		mViewPager.setAdapter(new DoubleChromosphereAdapter(getSupportFragmentManager(), fragments));
		mSwitchTitle.setParams(mViewPager,
				Arrays.asList(getResources().getStringArray(R.array.BallLotteryTitles)), this);
		// Sets up the header for the first page. handleIntent, which runs next in onCreate, may
		// move to another page.
		pageChange(PAGE_BUY);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.commen_header_back) {
			finish();
		} else if (id == R.id.commen_header_label || id == R.id.top_label_triangle) {
			// The play menu opens only on the buy page and only when the lottery has more than one
			// play.
			if (mViewPager.getCurrentItem() == PAGE_BUY && DcBuyFragment.playsOf(mLotteryType).length > 1) {
				mPlayMenu.showMenu(v);
			}
		} else if (id == R.id.commen_header_zoushitu) {
			Intent intent = new Intent(this, LottoTrendActivity.class);
			intent.putExtra(LottoTrendActivity.TREND_LOTTERY_PID, mLotteryType);
			startActivity(intent);
		} else if (id == R.id.commen_header_search) {
			Intent intent = new Intent(this, HemaiSearchActivity.class);
			intent.putExtra("Search_key", mLotteryType);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else if (id == R.id.commen_header_filter) {
			mFilterMenu.showMenu(v);
		}
	}

	@Override
	public void onMenuSelected(int menuOrder, View v) {
		// menuOrder is a position in the names built in initView, so it picks the matching play
		// from playsOf.
		mPlayType = DcBuyFragment.playsOf(mLotteryType)[menuOrder];
		mLabel.setText(LotteryLookup.getTypeName(mPlayType.name()));
		mBuyFragment.setPlayType(mPlayType);
	}

	/**
	 * The play menu and the trend link belong to the buy page, search and filter to the hemai page.
	 */
	@Override
	public void pageChange(int position) {
		boolean buy = position == PAGE_BUY;
		boolean hemai = position == PAGE_HEMAI;
		// When the menu cannot open, the label stops taking taps and the triangle hides. For
		// example, position 2 shows titles[2] with no triangle.
		boolean menu = buy && DcBuyFragment.playsOf(mLotteryType).length > 1;
		mLabel.setClickable(menu);
		mLabelTriangle.setVisibility(menu ? View.VISIBLE : View.GONE);
		mSearchView.setVisibility(hemai ? View.VISIBLE : View.GONE);
		mHmFilterView.setVisibility(hemai ? View.VISIBLE : View.GONE);
		String[] titles = getResources().getStringArray(R.array.BallLotteryTitles);
		mLabel.setText(buy ? LotteryLookup.getTypeName(mPlayType.name()) : titles[position]);
	}

	@Override
	public void onFilterMenuSelected(int sortType) {
		mHmFragment.setSortType(sortType);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back finishes the screen. Returning true for every key marks each key-up event as
		// handled, back or not.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}
}
