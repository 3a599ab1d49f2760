package com.lormevio.lottery;

import android.content.Intent;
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
import com.lormevio.data.LotteryLookup;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioGridMenu.MenuSelectedCallbak;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.LormevioSwitchTitle.PageChangeListener;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The screen of a number lottery, laid out as ConstantlyActivity and Arrange5Activity lay theirs:
 * a pager with the buy page, the 合买 list (lotteries drawn once a day), the draw results, the
 * ranking and the rules; the play type menu on the header label and the trend link. A subclass
 * gives its lottery's buy page, play types, rules page and trend screen.
 */
public abstract class NumberLotteryActivity extends BaseActivity implements OnClickListener,
		MenuSelectedCallbak, PageChangeListener {

	protected String mLotteryType;
	protected String mLotteryName;
	/** Position of the chosen play type in playNames(). */
	protected int mPlayPos;
	protected ViewPager mPager;
	protected Fragment mBuyPage;

	private LormevioSwitchTitle mSwitchTitle;
	private TextView mBackView;
	private TextView mLabel;
	private ImageView mTriangle;
	private ImageView mZoushitu;
	private LormevioGridMenu mPopMenu;
	private String[] mPageLabels;

	/** The gid when the caller gives none. */
	protected abstract String defaultType();

	/** Names of the play types in menu order; null when the lottery has one play. */
	protected abstract String[] playNames();

	/** Menu position of the play type that key_play_type names (null or unknown: the default). */
	protected abstract int playPos(String playType);

	protected abstract Fragment createBuyPage();

	/** The buy page switches to the play type at the menu position. */
	protected abstract void onPlaySelected(int pos);

	protected abstract String rulesUrl();

	/** The trend screen of the lottery, or null when it has none. */
	protected Intent trendIntent() {
		return null;
	}

	/** A lottery drawn once a day has a 合买 page and a 数字彩 ranking. */
	protected boolean isDaily() {
		return false;
	}

	/** Reads the extras of a bet to edit (from the basket, an order or a trend chart). */
	protected void readBetExtras(Intent intent) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold,
				R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_kuaithree);
		Intent intent = getIntent();
		mLotteryType = intent.getStringExtra("key_type");
		if (TextUtils.isEmpty(mLotteryType)) {
			mLotteryType = defaultType();
		}
		mLotteryName = LotteryLookup.getTypeName(mLotteryType);
		mPlayPos = playPos(intent.getStringExtra("key_play_type"));
		readBetExtras(intent);
		initView();
		if (intent.getBooleanExtra("FOCUS_KAIJIANG", false)) {
			mSwitchTitle.refreshPos(isDaily() ? 2 : 1);
		}
	}

	private void initView() {
		mPager = (ViewPager) findViewById(R.id.pager);
		mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.topswitch);
		int titles = isDaily() ? R.array.LotteryTitlesNoFst : R.array.LotteryTitles;
		mPageLabels = isDaily() ? new String[] { null, "合买", "开奖", "排行榜", "玩法规则" }
				: new String[] { null, "开奖", "排行榜", "玩法规则" };
		mSwitchTitle.setParams(mPager, Arrays.asList(getResources().getStringArray(titles)), this);

		mBackView = (TextView) findViewById(R.id.commen_header_back);
		mBackView.setOnClickListener(this);
		mBackView.setText(mLotteryName);
		mLabel = (TextView) findViewById(R.id.commen_header_label);
		mTriangle = (ImageView) findViewById(R.id.top_label_triangle);
		mZoushitu = (ImageView) findViewById(R.id.commen_header_zoushitu);
		mZoushitu.setOnClickListener(this);
		String[] names = playNames();
		if (names != null) {
			mPopMenu = new LormevioGridMenu(this, names, this, mTriangle);
			mPopMenu.setSelectedPos(mPlayPos);
			mLabel.setOnClickListener(this);
			mTriangle.setOnClickListener(this);
		}
		initFragments();
		pageChange(0);
	}

	private void initFragments() {
		mBuyPage = createBuyPage();
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(mBuyPage);
		if (isDaily()) {
			DCHemaiFragment hemai = new DCHemaiFragment();
			hemai.setGid(mLotteryType);
			fragments.add(hemai);
		}
		LotteryResultFragment results = new LotteryResultFragment();
		Bundle b = new Bundle();
		b.putString(LotteryResultFragment.PARA_GID, mLotteryType);
		b.putBoolean(LotteryResultFragment.PARA_CAN_EXPAND, isDaily());
		results.setArguments(b);
		fragments.add(results);
		KuaiPinChartsFragment chart = isDaily() ? new ShuZiChartFragment() : new KuaiPinChartsFragment();
		chart.setGid(mLotteryType);
		fragments.add(chart);
		PlayFragment rules = new PlayFragment();
		rules.setUrl(rulesUrl());
		fragments.add(rules);
		mPager.setAdapter(new DoubleChromosphereAdapter(getSupportFragmentManager(), fragments));
		mPager.setOffscreenPageLimit(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commen_header_back:
			finish();
			break;
		case R.id.commen_header_label:
		case R.id.top_label_triangle:
			mPopMenu.showMenu(v);
			break;
		case R.id.commen_header_zoushitu:
			startActivity(trendIntent());
			break;
		default:
			break;
		}
	}

	@Override
	public void onMenuSelected(int pos, View v) {
		mPlayPos = pos;
		mPopMenu.setSelectedPos(pos);
		mLabel.setText(playNames()[pos]);
		onPlaySelected(pos);
	}

	@Override
	public void pageChange(int page) {
		boolean buy = page == 0;
		String[] names = playNames();
		mLabel.setClickable(buy && names != null);
		mTriangle.setVisibility(buy && names != null ? View.VISIBLE : View.GONE);
		mZoushitu.setVisibility(buy && trendIntent() != null ? View.VISIBLE : View.GONE);
		if (buy) {
			mLabel.setText(names != null ? names[mPlayPos] : "");
		} else if (page < mPageLabels.length) {
			mLabel.setText(mPageLabels[page]);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}
}
