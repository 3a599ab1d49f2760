package com.lormevio.ui;

import android.content.Context;

import com.lormevio.data.TrendData;
import com.lormevio.lottery.KuaiThreeTrendActivity.AnalyseType;
import com.lormevio.lottery.KuaiThreeTrendActivity.PlayType;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * 快3 trend chart. The analyse type decides the number columns, whose miss counts come from each
 * row's "red" (基本走势: the numbers 1–6, 和值: the sums 3–18, the distributions: their forms).
 * Under the distributions the numbers of the play type can be picked: their indexes are what
 * KuaiThreeTrendActivity turns into a bet (和值 index 0 is the sum 3; 三同号 and 三不同号 have an
 * extra last item, 通选 and 连号).
 */
public class KuaiThreeTrendChart extends TrendChart {

	public interface SelectedChangeListener {
		void onSelectedChange(TreeSet<Integer> selects);
	}

	private static final String[] DICE = { "1", "2", "3", "4", "5", "6" };
	private static final String[] SUMS = { "3", "4", "5", "6", "7", "8", "9", "10", "11", "12",
			"13", "14", "15", "16", "17", "18" };
	private static final String[] TRIPLES = { "111", "222", "333", "444", "555", "666" };
	private static final String[] PAIRS = { "11", "22", "33", "44", "55", "66" };

	private SelectedChangeListener mListener;
	private ArrayList<TrendData> mData = new ArrayList<TrendData>();
	private PlayType mPlayType = PlayType.hezhi;
	private AnalyseType mAnalyseType = AnalyseType.lottery;

	public KuaiThreeTrendChart(Context context, LottoTrendView view) {
		super(context, view);
	}

	public void setOnSelectedChangeListener(SelectedChangeListener listener) {
		mListener = listener;
	}

	public void updateData(ArrayList<TrendData> data, PlayType playType, AnalyseType analyseType) {
		mData = data == null ? new ArrayList<TrendData>() : data;
		mPlayType = playType;
		setAnalyseType(analyseType);
	}

	/**
	 * Rebuilds the chart for this analysis; what was picked is dropped.
	 */
	public void setAnalyseType(AnalyseType analyseType) {
		mAnalyseType = analyseType;
		String[] numbers;
		switch (analyseType) {
		case hezhi:
			numbers = SUMS;
			break;
		case santonghao:
			numbers = TRIPLES;
			break;
		case ertonghao:
			numbers = PAIRS;
			break;
		default:
			numbers = DICE;
			break;
		}
		boolean basic = analyseType == AnalyseType.lottery;
		setTable(basic ? new String[] { "开奖号", "和值" } : new String[] { "开奖号" }, numbers);
		for (TrendData row : mData) {
			String balls = row.getBalls();
			String[] texts = basic ? new String[] { balls, row.getSum() } : new String[] { balls };
			addRow(row.getType(), row.getPid(), texts, row.getRed());
		}
		// Picking only goes with a distribution, as the screen's confirm bar does.
		if (basic || analyseType == AnalyseType.ertonghao || mPlayType == null) {
			setSelectRows(new String[0], new String[0][]);
		} else {
			setSelectRows(new String[] { "选号" }, new String[][] { getPickLabels(mPlayType) });
		}
		refresh();
	}

	private static String[] getPickLabels(PlayType playType) {
		switch (playType) {
		case hezhi:
			return SUMS;
		case santonghao:
			return new String[] { "111", "222", "333", "444", "555", "666", "通选" };
		case ertonghao:
			return PAIRS;
		case sanbutonghao:
			return new String[] { "1", "2", "3", "4", "5", "6", "连号" };
		default:
			return DICE;
		}
	}

	public TreeSet<Integer> getSelects() {
		return getSelected(0);
	}

	@Override
	protected void onSelectionChanged() {
		if (mListener != null) {
			mListener.onSelectedChange(getSelects());
		}
	}
}
