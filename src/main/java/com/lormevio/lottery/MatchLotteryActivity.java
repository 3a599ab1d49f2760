package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.FragmentKeepAdapter;
import com.lormevio.interfaces.IFilterGameListener;
import com.lormevio.stat.StatLogger;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioSwitchTitle;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The screen of a 北京单场 game (LotteryBeiDanActivity, LotteryShengfuGuoguanActivity): as the
 * football screen, a ViewPager under a switch title, here of four pages, 0 buy page, 1 group buys
 * (合买), 2 draw results, 3 rules, with one header whose label follows the page. FOCUS_KAIJIANG
 * opens the results, focus_hemai the group buys and FLAG_NEEDTOUZHU the buy page.
 */
public abstract class MatchLotteryActivity extends BaseActivity implements View.OnClickListener,
		LormevioSwitchTitle.PageChangeListener, LormevioGridMenu.MenuSelectedCallbak {

	static final int POS_BUY = 0;
	static final int POS_HEMAI = 1;
	static final int POS_RESULT = 2;
	static final int POS_RULES = 3;

	private static final String[] TABS = { "投注", "合买", "开奖", "玩法" };

	private TextView mLabel;
	private ImageView mLabelImg;
	private ImageView mFilterView;
	private LormevioSwitchTitle mSwitchTitle;
	private LormevioGridMenu mPlayMenu;
	private Fragment mBuycenter;
	/** The gids whose group buys the 合买 page lists. */
	private final String mHemaiGids;
	private final String mRulesUrl;

	protected MatchLotteryActivity(String hemaiGids, String rulesUrl) {
		mHemaiGids = hemaiGids;
		mRulesUrl = rulesUrl;
	}

	/** The buy page; it also filters the matches when it is an IFilterGameListener. */
	protected abstract Fragment createBuyPage();

	protected abstract Fragment createResultPage();

	/** The play types of the header menu, or null where the game has one play. */
	protected abstract String[] getPlayNames();

	/** The label of the buy page. */
	protected abstract String getPlayLabel();

	protected void onPlaySelected(Fragment buycenter, int pos) {
	}

	protected int getPlayPos() {
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_lottery_football);
		initView();
		Intent intent = getIntent();
		if (intent.getBooleanExtra("focus_hemai", false)) {
			mSwitchTitle.refreshPos(POS_HEMAI);
		} else if (intent.getBooleanExtra("FOCUS_KAIJIANG", false)) {
			mSwitchTitle.refreshPos(POS_RESULT);
		} else {
			// a news jump's page: the pages' names as the other lottery screens read them
			int pos = java.util.Arrays.asList("tz", "hm", "kj", "wf").indexOf(intent.getStringExtra("PAGEJUMP_TAB_POS"));
			if (pos >= 0) {
				mSwitchTitle.refreshPos(pos);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null && intent.getBooleanExtra("FLAG_NEEDTOUZHU", false)) {
			mSwitchTitle.refreshPos(POS_BUY);
		}
	}

	private void initView() {
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.topswitch);
		TextView back = (TextView) findViewById(R.id.commen_header_back);
		back.setOnClickListener(this);
		mLabel = (TextView) findViewById(R.id.commen_header_label);
		mLabelImg = (ImageView) findViewById(R.id.top_label_triangle);
		mLabel.setOnClickListener(this);
		mLabelImg.setOnClickListener(this);
		mFilterView = (ImageView) findViewById(R.id.commen_header_filtergame);
		mFilterView.setOnClickListener(this);
		if (getPlayNames() != null) {
			mPlayMenu = new LormevioGridMenu(this, getPlayNames(), this, mLabelImg);
			mPlayMenu.setGridItemSize(2);
		}

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		mBuycenter = createBuyPage();
		fragments.add(mBuycenter);
		DCHemaiFragment hemai = new DCHemaiFragment();
		hemai.setGid(mHemaiGids);
		fragments.add(hemai);
		fragments.add(createResultPage());
		PlayFragment play = new PlayFragment();
		play.setUrl(mRulesUrl);
		fragments.add(play);
		pager.setAdapter(new FragmentKeepAdapter(getSupportFragmentManager(), fragments));
		pager.setOffscreenPageLimit(1);
		mSwitchTitle.setParams(pager, Arrays.asList(TABS), this);
		pageChange(POS_BUY);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.commen_header_back:
				finish();
				break;
			case R.id.top_label_triangle:
			case R.id.commen_header_label:
				if (mPlayMenu != null && mSwitchTitle.getNowPageId() == POS_BUY) {
					mPlayMenu.setSelectedPos(getPlayPos());
					mPlayMenu.showMenu(v);
				}
				break;
			case R.id.commen_header_filtergame:
				if (mBuycenter instanceof IFilterGameListener) {
					((IFilterGameListener) mBuycenter).onFilterClick();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void pageChange(int pos) {
		StatLogger.logEvent(this, "111", "" + pos);
		boolean buy = pos == POS_BUY;
		mLabelImg.setVisibility(buy && mPlayMenu != null ? View.VISIBLE : View.GONE);
		mFilterView.setVisibility(buy ? View.VISIBLE : View.GONE);
		mLabel.setClickable(buy && mPlayMenu != null);
		mLabel.setText(buy ? getPlayLabel() : pos == POS_HEMAI ? "合买" : pos == POS_RESULT ? "开奖" : "玩法规则");
	}

	@Override
	public void onMenuSelected(int pos, View view) {
		onPlaySelected(mBuycenter, pos);
		mLabel.setText(getPlayLabel());
	}
}
