/*
 * Lists recommended jingcai matches split over four tabs. BestTeamActivity loads the matches and
 * calls onTeamsLoaded, which keeps all of them in mAll and shows the current tab. A tab click
 * filters mAll again without reloading, and tab pos shows the bets whose type id is pos + 1.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lormevio.adapters.BestTeamAdapter;
import com.lormevio.data.BallBet;
import com.lormevio.ui.LormevioSwitchTitle;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 竞彩推荐 (jump code 14): the recommended jingcai matches, one tab per recommendation type (1 to
 * 4); PAGEJUMP_TAB_POS names the tab to open ("0" to "3"). A match opens the football buy page.
 */
public class LotteryRecommendActivity extends BestTeamActivity implements View.OnClickListener,
		LormevioSwitchTitle.OnClickCallback {

	private final ArrayList<BallBet> mAll = new ArrayList<BallBet>();
	private BestTeamAdapter mAdapter;
	private LormevioSwitchTitle mTabs;
	private int mTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery_recommend);
		findViewById(R.id.commen_header_back).setOnClickListener(this);
		try {
			// The tab extra is clamped to 0..3: "7" opens tab 3 and "-2" opens tab 0. A missing or
			// non-numeric value throws and falls back to 0.
			mTab = Math.max(0, Math.min(3, Integer.parseInt(getIntent().getStringExtra("PAGEJUMP_TAB_POS"))));
		} catch (Exception e) {
			mTab = 0;
		}
		mTabs = (LormevioSwitchTitle) findViewById(R.id.topswitch);
		mTabs.setParams(Arrays.asList(getString(R.string.recommend_tab_1), getString(R.string.recommend_tab_2),
				getString(R.string.recommend_tab_3), getString(R.string.recommend_tab_4)), this);
		mAdapter = new BestTeamAdapter(getLayoutInflater(), null);
		ListView list = (ListView) findViewById(R.id.recommend_list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every item opens the football buy page the same way; the clicked match is not
				// passed on.
				Intent intent = new Intent(LotteryRecommendActivity.this, LotteryFootballActivity.class);
				intent.putExtra("FLAG_NEEDTOUZHU", true);
				startActivity(intent);
			}
		});
		mTabs.refreshPos(mTab);
		loadTeams();
	}

	@Override
	protected void onTeamsLoaded(ArrayList<BallBet> bets) {
		mAll.clear();
		mAll.addAll(bets);
		// Reapplying the current tab keeps a tab chosen before the data arrived.
		onTitleClick(mTab);
	}

	@Override
	public void onTitleClick(int pos) {
		mTab = pos;
		ArrayList<BallBet> shown = new ArrayList<BallBet>();
		for (BallBet bet : mAll) {
			if (bet.getTypeId() == pos + 1) {
				shown.add(bet);
			}
		}
		mAdapter.setData(shown);
		// The empty view shows whenever the filtered list for this tab has no match.
		findViewById(R.id.recommend_empty).setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
