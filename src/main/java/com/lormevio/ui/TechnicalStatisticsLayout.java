package com.lormevio.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.utils.Utility;

/**
 * The technical statistics of a match: one row per statistic with the home value, its name and the
 * away value, over a bar split in the ratio of the two values.
 */
public class TechnicalStatisticsLayout extends LinearLayout {

	/** The statistics in the order of PBPTechnicalStatistics' rows. */
	private static final String[] NAMES = { "射门", "射正", "犯规", "角球", "越位", "黄牌", "红牌", "扑救",
			"控球率" };
	private static final int HOME_COLOR = Color.parseColor("#E85A4F");
	private static final int AWAY_COLOR = Color.parseColor("#4A90D9");
	private static final int EMPTY_COLOR = Color.parseColor("#E5E5E5");
	private static final int TEXT_COLOR = Color.parseColor("#333333");

	public TechnicalStatisticsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Shows the rows: data[i] is {home, away} of statistic i. Possession (the last row) is shown
	 * as a percentage.
	 */
	public void setData(Integer[][] data) {
		removeAllViews();
		for (int i = 0; i < data.length && i < NAMES.length; i++) {
			int home = data[i][0];
			int away = data[i][1];
			String suffix = i == NAMES.length - 1 ? "%" : "";
			LinearLayout values = new LinearLayout(getContext());
			values.addView(text(home + suffix, Gravity.LEFT));
			values.addView(text(NAMES[i], Gravity.CENTER));
			values.addView(text(away + suffix, Gravity.RIGHT));
			addView(values);

			LinearLayout bar = new LinearLayout(getContext());
			int height = Utility.dipToPixels(getContext(), 4);
			if (home + away > 0) {
				bar.addView(part(HOME_COLOR, home, height));
				bar.addView(part(AWAY_COLOR, away, height));
			} else {
				bar.addView(part(EMPTY_COLOR, 1, height));
			}
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
			params.bottomMargin = Utility.dipToPixels(getContext(), 8);
			addView(bar, params);
		}
	}

	private TextView text(String value, int gravity) {
		TextView view = new TextView(getContext());
		view.setText(value);
		view.setGravity(gravity);
		view.setTextColor(TEXT_COLOR);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		view.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return view;
	}

	private View part(int color, int weight, int height) {
		View view = new View(getContext());
		view.setBackgroundColor(color);
		view.setLayoutParams(new LayoutParams(0, height, weight));
		return view;
	}
}
