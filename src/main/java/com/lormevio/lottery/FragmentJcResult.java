/*
 * Keeps the last data handed over in fields and redraws the whole list from them in render. Each
 * update method replaces its part of the state and calls render. onCreateView renders whatever
 * arrived before the view existed. After onDestroyView, updates are only stored until the next
 * view is created.
 */
package com.lormevio.lottery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.DingDanFBDetailInfo;
import com.lormevio.data.PageParams;
import com.lormevio.ui.FBTouzhuDetailView;

import java.util.ArrayList;

/**
 * 竞彩订单详情里的投注内容列表（对阵、单关、奖金优化）<br/>
 * The host hands it the data through the update methods; the list shows what was handed last: the
 * pass types and multiple, each match (场次, teams, picks, score; a 单关 match as the table of its
 * bets, FBTouzhuDetailView) and the prize-optimised combinations (name, bet, multiple).
 */
public class FragmentJcResult extends BaseFragment {

	private String mGid;
	/** 查看比分，没有比分直播的彩种为null */
	private View.OnClickListener mZhiboClicker;

	private final ArrayList<DingDanFBDetailInfo> mMatches = new ArrayList<DingDanFBDetailInfo>();
	private boolean mIsDanguan;
	private boolean mIsJingcai2X1;
	private boolean mIsYczs;

	/** 奖金优化的组合 */
	private final ArrayList<PageParams> mJjyhList = new ArrayList<PageParams>();
	private boolean mHasZeroCombination;
	private boolean mIsJjyh;

	/** 过关方式 */
	private String mGuoguan;
	/** 总倍数 */
	private String mTotalBei;

	private View mRoot;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// render here shows any state that was set before the view was created.
		mRoot = inflater.inflate(R.layout.jc_result, container, false);
		render();
		return mRoot;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// With no root, later updates only store their data until a new view exists.
		mRoot = null;
	}

	public void initView(String gid, View.OnClickListener zhiboClicker) {
		mGid = gid;
		mZhiboClicker = zhiboClicker;
		render();
	}

	/** Shows what was handed last; before the view exists it waits for onCreateView. */
	private void render() {
		if (mRoot == null) {
			return;
		}
		TextView zhibo = (TextView) mRoot.findViewById(R.id.jc_result_zhibo);
		// The score link appears only when initView passed a listener.
		zhibo.setVisibility(mZhiboClicker != null ? View.VISIBLE : View.GONE);
		zhibo.setOnClickListener(mZhiboClicker);

		StringBuilder guoguan = new StringBuilder();
		// 一场制胜 takes precedence over 2选1. Example: yczs, guoguan "2串1", totalBei "5" and jjyh give
		// "一场制胜  过关方式：2串1  5倍  奖金优化". A 单关 order prints 单关 whatever mGuoguan holds.
		if (mIsYczs) {
			guoguan.append("一场制胜  ");
		} else if (mIsJingcai2X1) {
			guoguan.append("2选1  ");
		}
		guoguan.append("过关方式：").append(mIsDanguan ? "单关" : TextUtils.isEmpty(mGuoguan) ? "" : mGuoguan);
		if (!TextUtils.isEmpty(mTotalBei)) {
			guoguan.append("  ").append(mTotalBei).append("倍");
		}
		if (mIsJjyh) {
			guoguan.append("  奖金优化");
		}
		((TextView) mRoot.findViewById(R.id.jc_result_guoguan)).setText(guoguan);

		LayoutInflater inflater = LayoutInflater.from(mRoot.getContext());
		LinearLayout list = (LinearLayout) mRoot.findViewById(R.id.jc_result_list);
		// Rows are rebuilt from scratch on each render, so repeated updates do not stack
		// duplicates.
		list.removeAllViews();
		for (DingDanFBDetailInfo match : mMatches) {
			// A match with its own plays becomes a 单关 bet table. Any other match gets one row with
			// teams, picks and the score, or 未开赛 when there is no result.
			if (!match.getPlays().isEmpty()) {
				FBTouzhuDetailView bets = new FBTouzhuDetailView(mRoot.getContext());
				bets.resetData(match.getName(), match.getHn(), match.getGn(), match.getPlays());
				list.addView(bets);
				continue;
			}
			View row = inflater.inflate(R.layout.jc_result_item, list, false);
			setText(row, R.id.jc_result_name, match.getName());
			setText(row, R.id.jc_result_teams, match.getHn() + " VS " + match.getGn());
			setText(row, R.id.jc_result_codes, match.getCcodes());
			setText(row, R.id.jc_result_score, TextUtils.isEmpty(match.getResult()) ? "未开赛" : match.getResult());
			list.addView(row);
		}

		LinearLayout jjyh = (LinearLayout) mRoot.findViewById(R.id.jc_result_jjyh_list);
		jjyh.removeAllViews();
		// The heading shows only for a prize-optimised order that has at least one combination.
		mRoot.findViewById(R.id.jc_result_jjyh_title).setVisibility(mIsJjyh && !mJjyhList.isEmpty()
				? View.VISIBLE : View.GONE);
		for (PageParams comb : mJjyhList) {
			View row = inflater.inflate(R.layout.jc_result_item, jjyh, false);
			setText(row, R.id.jc_result_name, comb.getName());
			setText(row, R.id.jc_result_teams, "");
			setText(row, R.id.jc_result_codes, comb.getValue());
			// Combination rows reuse the match layout: the bet sits in the picks column and the
			// multiple from getPageIndex in the score column.
			setText(row, R.id.jc_result_score, comb.getPageIndex() + "倍");
			jjyh.addView(row);
		}
		// The hint appears only for prize-optimised orders that contain a zero-prize combination.
		if (mHasZeroCombination && mIsJjyh) {
			TextView hint = new TextView(mRoot.getContext());
			hint.setText("含奖金为0的组合");
			jjyh.addView(hint);
		}
	}

	/**
	 * Null becomes an empty string, so absent fields show blank.
	 */
	private static void setText(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text == null ? "" : text);
	}

	/**
	 * 单关的投注内容
	 */
	public void updateDanguanList(ArrayList<DingDanFBDetailInfo> list) {
		// Single-match mode overrides the pass text; the 2选1 and 一场制胜 flags stay as they were.
		mIsDanguan = true;
		mMatches.clear();
		mMatches.addAll(list);

		render();
	}

	/**
	 * 过关的对阵
	 */
	public void updateDuizhenList(ArrayList<DingDanFBDetailInfo> list, boolean isJingcai2X1, boolean isYczs) {
		mIsDanguan = false;
		mIsJingcai2X1 = isJingcai2X1;
		mIsYczs = isYczs;
		mMatches.clear();
		mMatches.addAll(list);

		render();
	}

	/**
	 * 奖金优化的组合
	 */
	public void updateJJYHList(ArrayList<PageParams> list, boolean hasZeroCombination) {
		// Handing over combinations turns prize optimisation on; a later updateGuoguanMsg can
		// switch it off again.
		mIsJjyh = true;
		mHasZeroCombination = hasZeroCombination;
		mJjyhList.clear();
		mJjyhList.addAll(list);

		render();
	}

	public void updateGuoguanMsg(String guoguan, String totalBei, boolean isYczs, boolean isJjyh) {
		mGuoguan = guoguan;
		mTotalBei = totalBei;
		mIsYczs = isYczs;
		mIsJjyh = isJjyh;

		render();
	}
}
