package com.lormevio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lormevio.adapters.AbstractTouzhuAdapter.Play;
import com.lormevio.data.FootballMatch;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 北京单场让球胜平负购彩列表：按日期分组，每场比赛一行，点“胜 / 平 / 负”选号。
 * <p>
 * Also the base of the other BeiDan lists (比分, 总进球, 半全场, 上下单双, 胜负过关). They work as
 * the jingcai lists do (FootBallAdapter: selections are item id -> selection string, at most 15
 * matches), but a BeiDan play is on sale while its odds are there (the match XML carries no
 * isale), and a row shows the 场次 number and, in 让球 plays, the home team's handicap.
 */
public class BeiDanAdapter extends FootBallAdapter {

	/** 让球胜平负: spf holds the odds of 胜, 平, 负 after the handicap in close. */
	static final Play RQSPF = new Play("SPF", "让球胜平负", -1, 3, false,
			new String[] { "胜", "平", "负" }, "3", "1", "0");

	private final boolean mRangqiu;
	/**
	 * False while the constructor fills the list: the owner is not told of the selections before
	 * it has built its own views.
	 */
	private boolean mReady;

	public BeiDanAdapter(Context context, HashSet<String> matches,
			LinkedHashMap<String, ArrayList<FootballMatch>> dateFbs, String[] dates,
			ExpandableListView listView, NotifyCallback callBack) {
		this(context, dateFbs, dates, listView, callBack, true, AbstractTouzhuAdapter.CODES, 1, RQSPF);
	}

	BeiDanAdapter(Context context, Map<String, ? extends List<? extends LotteryFootBall>> dateFbs,
			String[] dates, ExpandableListView listView, NotifyCallback callBack, boolean rangqiu, int style,
			int rowPlays, Play... plays) {
		super(context, listView, callBack, style, rowPlays, plays);
		mRangqiu = rangqiu;
		setMatches(dateFbs, dates);
		mReady = true;
	}

	/**
	 * Shows the matches of the given dates (in that order) and clears the selections; the leagues
	 * are taken from the matches themselves.
	 */
	public void resetData(HashSet<String> matches, LinkedHashMap<String, ArrayList<FootballMatch>> dateFbs,
			String[] dates) {
		setMatches(dateFbs, dates);
	}

	void setMatches(Map<String, ? extends List<? extends LotteryFootBall>> dateFbs, String[] dates) {
		if (dateFbs == null || dates == null) {
			return;
		}
		LinkedHashMap<String, ArrayList<LotteryFootBall>> map = new LinkedHashMap<String, ArrayList<LotteryFootBall>>();
		for (Map.Entry<String, ? extends List<? extends LotteryFootBall>> entry : dateFbs.entrySet()) {
			map.put(entry.getKey(), new ArrayList<LotteryFootBall>(entry.getValue()));
		}
		resetData(map, dates);
	}

	@Override
	public void notifyDataSetChanged() {
		if (mReady) {
			super.notifyDataSetChanged();
		}
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		LotteryFootBall match = (LotteryFootBall) getChild(groupPosition, childPosition);
		((TextView) view.findViewById(R.id.match_num)).setText(match.getItemid());
		String close = match.getClose() == null ? "" : match.getClose().trim();
		if (mRangqiu && !TextUtils.isEmpty(close) && !"0".equals(close)) {
			((TextView) view.findViewById(R.id.match_teams)).setText(match.getHn() + "("
					+ (close.startsWith("-") || close.startsWith("+") ? close : "+" + close) + ") VS "
					+ match.getGn());
		}
		return view;
	}
}
