package com.lormevio.adapters;

import android.content.Context;
import android.widget.ExpandableListView;

import com.lormevio.adapters.AbstractTouzhuAdapter.Play;
import com.lormevio.data.BeiDanMatch;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 北单胜负过关购彩列表：按日期分组，每场比赛一行，点“胜 / 负”（让球后）选号；selection string of the
 * codes, "30".
 */
public class ShengfuGuoguanAdapter extends BeiDanAdapter {

	/** 胜负: BeiDanMatch.getSpf() gives the odds of 胜 (sp3) and 负 (sp0). */
	static final Play SF = new Play("SF", "胜负", -1, 2, false, new String[] { "胜", "负" }, "3", "0");

	public ShengfuGuoguanAdapter(Context context, LinkedHashMap<String, ArrayList<BeiDanMatch>> dateMatches,
			String[] dates, ExpandableListView listView, NotifyCallback callBack) {
		super(context, dateMatches, dates, listView, callBack, true, AbstractTouzhuAdapter.CODES, 1, SF);
	}

	/**
	 * Shows the matches of the given dates (in that order) and clears the selections.
	 */
	public void resetData(LinkedHashMap<String, ArrayList<BeiDanMatch>> dateMatches, String[] dates) {
		setMatches(dateMatches, dates);
	}
}
