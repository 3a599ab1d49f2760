/*
 * Shows one match in a three-page pager whose tabs and pages follow each other both ways, under a
 * header filled from PBPTopData. Data comes in by two paths that end in the same methods: the
 * first load posts to mHandler (135 header, 133 events, 131 statistics), and ScoreService's
 * broadcasts carry the same kinds of data. showTop and mActions' update methods therefore take
 * repeated calls. showTop sets mStatus, which event updates pass on, so events that arrive before
 * any header carry -1. The receiver is registered before initTopData starts the service, and
 * onDestroy unregisters it and stops the service.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.adapters.DoubleChromosphereAdapter;
import com.lormevio.data.MatchStatus;
import com.lormevio.data.OddsItem;
import com.lormevio.data.PBPEvent;
import com.lormevio.data.PBPTechnicalStatistics;
import com.lormevio.data.PBPTopData;
import com.lormevio.net.PbpEventTask;
import com.lormevio.net.PbpStatisticsRequest;
import com.lormevio.net.PbpTopRequest;
import com.lormevio.service.ScoreService;
import com.lormevio.ui.FbSpChangePopupWindow;
import com.lormevio.utils.AppConfig;

import java.util.ArrayList;

/**
 * 单场比赛的赛况（直播、赔率、评论）: the header with the teams and the score, and the pages 评论
 * (FootballCommentFragment), 赛况 (PBPActionsFragment) and 指数 (PBPLostFragment), opened on the
 * page that extra from_touzhu names. The header, events and statistics are read once on opening
 * (PbpTopRequest, PbpEventTask, PbpStatisticsRequest), then ScoreService polls them and broadcasts
 * each change. The home team leads to its matches, the title bar's right button to the odds
 * history.
 */
public class PlayByPlayActivity extends BaseActivity implements View.OnClickListener {

	/** 当前比赛的彩种id，赔率和直播数据按它请求 */
	public static String mGid;

	/**
	 * Index of the 赛况 page in the pages list: comments are 0, actions 1, odds 2.
	 */
	private static final int PAGE_ACTIONS = 1;

	private String mMatchId;
	private String mQihao;
	private String mHomeId;
	private ViewGroup mTabs;
	private ViewPager mPager;
	private PBPActionsFragment mActions;
	private PBPLostFragment mOdds;
	/**
	 * Stays -1 until a header's type parses, and goes back to -1 when a type does not parse.
	 */
	private int mStatus = -1;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 135:
				showTop((PBPTopData) msg.obj);
				break;
			case 133:
				// The events page takes the status as a string, the same way the broadcast path
				// passes it.
				mActions.updateEventData((ArrayList<PBPEvent>) msg.obj, String.valueOf(mStatus));
				break;
			case 131:
				mActions.updaTechnicalData((PBPTechnicalStatistics) msg.obj);
				break;
			}
		}
	};

	/** What ScoreService broadcasts for this match. */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Each broadcast carries its payload in an extra keyed by the action name itself.
			if (ScoreService.ACTION_SINGLE_MATCH_TOP_SCORE.equals(action)) {
				showTop((PBPTopData) intent.getSerializableExtra(action));
			} else if (ScoreService.ACTION_EVENT.equals(action)) {
				ArrayList<PBPEvent> events = intent.getParcelableArrayListExtra(action);
				mActions.updateEventData(events, String.valueOf(mStatus));
			} else if (ScoreService.ACTION_TECHNICAL.equals(action)) {
				mActions.updaTechnicalData((PBPTechnicalStatistics) intent.getSerializableExtra(action));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_by_play);
		// The static field is overwritten on each onCreate of this activity.
		mGid = getIntent().getStringExtra("KEY_GID");
		mMatchId = getIntent().getStringExtra("KEY_MATCH_ID");
		mQihao = getIntent().getStringExtra("qihao");
		String rid = getIntent().getStringExtra("KEY_RID");
		TextView title = (TextView) findViewById(R.id.label_center);
		title.setText("比赛详情");
		// Tapping the title closes the screen.
		title.setOnClickListener(this);
		TextView right = (TextView) findViewById(R.id.label_right);
		right.setText("指数走势");
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(this);
		findViewById(R.id.pbp_home).setOnClickListener(this);

		Bundle args = new Bundle();
		args.putString("itemid", mMatchId);
		args.putString("gid", mGid);
		args.putString("rid", rid);
		args.putString("sid", getIntent().getStringExtra("KEY_SID"));
		args.putString("defaulttab", getIntent().getStringExtra("key_comment_tab"));
		FootballCommentFragment comments = new FootballCommentFragment();
		comments.setArguments(args);
		mActions = new PBPActionsFragment();
		mActions.setItemId(mMatchId);
		mOdds = new PBPLostFragment();
		mOdds.setType(PBPLostFragment.ERUP_DATA);
		mOdds.setItemId(mMatchId);
		mOdds.setQiHaoId(mQihao);
		mOdds.setRid(rid);
		ArrayList<Fragment> pages = new ArrayList<Fragment>();
		pages.add(comments);
		pages.add(mActions);
		pages.add(mOdds);

		mTabs = (ViewGroup) findViewById(R.id.pbp_tabs);
		mPager = (ViewPager) findViewById(R.id.pbp_pager);
		// A limit equal to the page count keeps all three pages alive, so mActions still gets
		// updates while another page is shown.
		mPager.setOffscreenPageLimit(pages.size());
		mPager.setAdapter(new DoubleChromosphereAdapter(getSupportFragmentManager(), pages));
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Tab i opens page i, so the tab views must be in the same order as the pages.
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			final int page = i;
			mTabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(page);
				}
			});
		}
		// The from_touzhu extra is read as a page index; a missing or out-of-range value falls
		// back to 赛况, e.g. 5 or -1 gives 1.
		int page = getIntent().getIntExtra("from_touzhu", PAGE_ACTIONS);
		page = page >= 0 && page < pages.size() ? page : PAGE_ACTIONS;
		mPager.setCurrentItem(page);
		// ViewPager does not report a page that is already current (page 0 at start), so the tab
		// is selected directly.
		selectTab(page);

		IntentFilter filter = new IntentFilter(ScoreService.ACTION_SINGLE_MATCH_TOP_SCORE);
		filter.addAction(ScoreService.ACTION_EVENT);
		filter.addAction(ScoreService.ACTION_TECHNICAL);
		// From API 26 the flags overload registers the receiver as not exported; older versions
		// use the overload without flags.
		if (Build.VERSION.SDK_INT >= 26) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
		// Runs after registration, so the broadcasts that the service sends first are not missed.
		initTopData();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		stopService(new Intent(this, ScoreService.class));
		super.onDestroy();
	}

	private void selectTab(int page) {
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			mTabs.getChildAt(i).setSelected(i == page);
		}
	}

	/**
	 * (Re)loads the match header, events and statistics, and asks ScoreService to poll them and
	 * broadcast what changes.
	 */
	public void initTopData() {
		// With no match id nothing is loaded and the service is not started, so the header keeps
		// its layout text.
		if (TextUtils.isEmpty(mMatchId)) {
			return;
		}
		AppConfig config = AppConfig.getInstance(this);
		// Each URL is the gid's base address followed by the match id and ".xml".
		new PbpTopRequest(this, mHandler, config.getOneRoundDataUrl(mGid) + mMatchId + ".xml").execute();
		new PbpEventTask(this, mHandler, config.getOneRoundEventDataUrl(mGid) + mMatchId + ".xml").execute();
		new PbpStatisticsRequest(this, mHandler, config.getOneRoundJstjDataUrl(mGid) + mMatchId + ".xml").execute();
		// The service gets one start command per kind of data, each naming the match and the gid.
		for (String action : new String[] { ScoreService.ACTION_SINGLE_MATCH_TOP_SCORE, ScoreService.ACTION_EVENT,
				ScoreService.ACTION_TECHNICAL }) {
			Intent intent = new Intent(action);
			intent.setClass(this, ScoreService.class);
			intent.putExtra(ScoreService.ACTION_MATCH_ID, mMatchId);
			intent.putExtra(ScoreService.ACTION_MATCH_GID, mGid);
			startService(intent);
		}
	}

	private void showTop(PBPTopData top) {
		if (top == null) {
			return;
		}
		// mHomeId is only set here, so tapping the home team does nothing until a header has
		// arrived.
		mHomeId = top.getHid();
		((TextView) findViewById(R.id.pbp_home)).setText(top.getHn());
		((TextView) findViewById(R.id.pbp_guest)).setText(top.getGn());
		try {
			mStatus = Integer.parseInt(top.getType());
		} catch (NumberFormatException e) {
			mStatus = -1;
		}
		// The score shows only when the status is not 17 and a home score exists; status 17 with a
		// score of "1" still shows "VS".
		boolean begun = mStatus != 17 && !TextUtils.isEmpty(top.getHsc());
		((TextView) findViewById(R.id.pbp_score)).setText(begun ? top.getHsc() + ":" + top.getAsc() : "VS");
		((TextView) findViewById(R.id.pbp_time)).setText(top.getTime() + "  "
				+ MatchStatus.getMatchStatus(mStatus).name());
		mActions.setStatus(mStatus);
		// The start time is passed on only when the header has one.
		if (!TextUtils.isEmpty(top.getHtime())) {
			mActions.updateStartTime(top.getHtime());
		}
		mActions.updateUI(mStatus);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		case R.id.pbp_home:
			if (!TextUtils.isEmpty(mHomeId)) {
				Intent fight = new Intent(this, FightActivity.class);
				fight.putExtra(FightActivity.MATCH_TID, mHomeId);
				startActivity(fight);
			}
			break;
		case R.id.label_right:
			ArrayList<OddsItem> odds = mOdds.getPeilvData();
			if (odds.isEmpty()) {
				showToast("暂无指数数据");
				break;
			}
			StringBuilder names = new StringBuilder();
			StringBuilder ids = new StringBuilder();
			for (OddsItem item : odds) {
				// Company names and their ids from COMPANY_ID_HM are built as parallel
				// comma-joined lists, e.g. two companies give "X,Y" and their two ids in the same
				// order.
				names.append(names.length() > 0 ? "," : "").append(item.getCompany());
				ids.append(ids.length() > 0 ? "," : "").append(FbSpChangePopupWindow.COMPANY_ID_HM.get(item.getCompany()));
			}
			Intent change = new Intent(this, SpChangeActivity.class);
			change.putExtra(SpChangeActivity.ITEM_ID, mMatchId);
			change.putExtra(SpChangeActivity.CURRENT_QI, mQihao);
			// The first company in the odds list is the one selected when the history opens.
			change.putExtra(SpChangeActivity.COMPANY_NAME, odds.get(0).getCompany());
			change.putExtra(SpChangeActivity.COMPANY_LIST, names.toString());
			change.putExtra(SpChangeActivity.COMPANYID_LIST, ids.toString());
			change.putExtra(SpChangeActivity.SP_TYPE, FbSpChangePopupWindow.PLAY_BY_PLAY_OP_TYPE);
			startActivity(change);
			break;
		}
	}
}
