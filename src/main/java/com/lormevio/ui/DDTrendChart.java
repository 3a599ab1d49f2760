package com.lormevio.ui;

import android.content.Context;
import android.text.TextUtils;

import com.lormevio.data.TrendData;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * 双色球 / 大乐透 trend chart: one column per red (front) number, then one per blue (back) number,
 * whose miss counts come from each row's "red" and "blue"; under them the red and the blue
 * numbers can be picked. The picks are the numbers' indexes (0 is the number 01).
 */
public class DDTrendChart extends TrendChart {

	public interface ISelectedChangeListener {
		void onSelectedChange(TreeSet<Integer> red, TreeSet<Integer> blue);
	}

	private ISelectedChangeListener mListener;

	public DDTrendChart(Context context, LottoTrendView view) {
		super(context, view);
	}

	public void setSelectedChangeListener(ISelectedChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the rows of a lottery: "50" is 大乐透 (front 01–35, back 01–12), any other 双色球 (red
	 * 01–33, blue 01–16). What was picked is dropped.
	 */
	public void updateData(String lotteryType, ArrayList<TrendData> data) {
		boolean dlt = "50".equals(lotteryType);
		String[] reds = numbers(dlt ? 35 : 33);
		String[] blues = numbers(dlt ? 12 : 16);
		String[] columns = new String[reds.length + blues.length];
		System.arraycopy(reds, 0, columns, 0, reds.length);
		System.arraycopy(blues, 0, columns, reds.length, blues.length);
		setTable(new String[0], columns);
		if (data != null) {
			for (TrendData row : data) {
				addRow(row.getType(), row.getPid(), null, joinMisses(row.getRed(), reds.length, row.getBlue()));
			}
		}
		setSelectRows(new String[] { dlt ? "前区" : "红球", dlt ? "后区" : "蓝球" },
				new String[][] { reds, blues });
		mInitOk = true;
		refresh();
		onSelectionChanged();
	}

	private static String[] numbers(int count) {
		String[] numbers = new String[count];
		for (int i = 0; i < count; i++) {
			numbers[i] = (i < 9 ? "0" : "") + (i + 1);
		}
		return numbers;
	}

	/**
	 * The red misses, padded with empty columns to redCount so the blue ones stay under their
	 * numbers, then the blue misses.
	 */
	private static String joinMisses(String red, int redCount, String blue) {
		String[] reds = TextUtils.isEmpty(red) ? new String[0] : red.split(",");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < redCount; i++) {
			sb.append(i < reds.length ? reds[i].trim() : "").append(',');
		}
		sb.append(blue == null ? "" : blue);
		return sb.toString();
	}

	@Override
	protected void onSelectionChanged() {
		if (mListener != null) {
			mListener.onSelectedChange(getSelected(0), getSelected(1));
		}
	}
}
