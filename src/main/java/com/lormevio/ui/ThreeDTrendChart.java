package com.lormevio.ui;

import android.content.Context;

import com.lormevio.data.TrendData;
import com.lormevio.lottery.LotteryTrendThreeDActivity.AnalyseType;
import com.lormevio.lottery.ThreeDActivity.TDPlayType;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * 3D / 排列三 trend chart. Number columns by analyse type: one digit position (numPos 0 个位,
 * 1 十位, 2 百位, from "one", "two", "three"; -1 the sum's last digit, from "blue"), the sums 0–27
 * (sumNum) or the digits 0–9 of 组选 (mulNum), both from "red"; 大小/奇偶 (oddeven) shows the
 * draws' forms as text. The pick rows follow the play type: 组三单式 (numPos
 * LotteryTrendThreeDActivity.ZUSAN_DANSHI_FLAG) picks 不同号 and 同号, the others one row.
 */
public class ThreeDTrendChart extends TrendChart {

	public interface SelectedChangeListener {
		void onSelectedChange(TreeSet<Integer> selected1, TreeSet<Integer> selected2);
	}

	private static final String[] DIGITS = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
	private static final String[] POSITIONS = { "个位", "十位", "百位" };

	private SelectedChangeListener mListener;
	private ArrayList<TrendData> mData = new ArrayList<TrendData>();
	private TDPlayType mPlayType = TDPlayType.zhixuan;
	private AnalyseType mAnalyseType = AnalyseType.oneNum;
	private int mNumPos = -1;

	public ThreeDTrendChart(Context context, LottoTrendView view) {
		super(context, view);
	}

	public void setSelectedChangeListener(SelectedChangeListener listener) {
		mListener = listener;
	}

	/**
	 * With false the chart shows that its data is loading.
	 */
	public void setInitOk(boolean initOk) {
		mInitOk = initOk;
		refresh();
	}

	public int getNumPos() {
		return mNumPos;
	}

	public void updateData(ArrayList<TrendData> data, TDPlayType playType, AnalyseType analyseType,
			int numPos) {
		mData = data == null ? new ArrayList<TrendData>() : data;
		mPlayType = playType;
		mInitOk = true;
		setAnalyseType(analyseType, numPos);
	}

	/**
	 * Rebuilds the chart; what was picked is dropped (updateSelects puts it back).
	 */
	public void setAnalyseType(AnalyseType analyseType, int numPos) {
		mAnalyseType = analyseType;
		mNumPos = numPos;
		String[] numbers = DIGITS;
		String[] texts = { "开奖号" };
		if (analyseType == AnalyseType.sumNum) {
			numbers = new String[28];
			for (int i = 0; i < numbers.length; i++) {
				numbers[i] = String.valueOf(i);
			}
		} else if (analyseType == AnalyseType.oddeven) {
			numbers = new String[0];
			texts = new String[] { "开奖号", "大小", "奇偶" };
		}
		setTable(texts, numbers);
		for (TrendData row : mData) {
			addRow(row.getType(), row.getPid(),
					new String[] { row.getBalls(), row.getBss(), row.getOes() }, getMisses(row));
		}
		setPickRows();
		refresh();
	}

	private String getMisses(TrendData row) {
		if (mAnalyseType == AnalyseType.oneNum) {
			switch (mNumPos) {
			case 0:
				return row.getOne();
			case 1:
				return row.getTwo();
			case 2:
				return row.getThree();
			case -1:
				return row.getBlue();
			default:
				break;
			}
		}
		return row.getRed();
	}

	private void setPickRows() {
		String[] names;
		String[][] labels;
		if (mPlayType == TDPlayType.zu3danshi) {
			names = new String[] { "不同号", "同号" };
			labels = new String[][] { DIGITS, DIGITS };
		} else if (mPlayType == TDPlayType.zhixuan && mNumPos >= 0 && mNumPos < POSITIONS.length) {
			names = new String[] { POSITIONS[mNumPos] };
			labels = new String[][] { DIGITS };
		} else if (mPlayType == TDPlayType.zhixuanhezhi && mAnalyseType == AnalyseType.sumNum) {
			String[] sums = new String[28];
			for (int i = 0; i < sums.length; i++) {
				sums[i] = String.valueOf(i);
			}
			names = new String[] { "和值" };
			labels = new String[][] { sums };
		} else if (mPlayType == TDPlayType.zu3fushi) {
			names = new String[] { "选号" };
			labels = new String[][] { DIGITS };
		} else {
			// 组六 and the 和值 tail have nothing to pick.
			names = new String[0];
			labels = new String[0][];
		}
		setSelectRows(names, labels);
	}

	/**
	 * Shows these picks again (the second set only for 组三单式's 同号 row).
	 */
	public void updateSelects(TreeSet<Integer> selects1, TreeSet<Integer> selects2) {
		setSelected(0, selects1);
		setSelected(1, selects2);
		invalidate();
	}

	@Override
	protected void onSelectionChanged() {
		if (mListener != null) {
			mListener.onSelectedChange(getSelected(0), getSelected(1));
		}
	}
}
