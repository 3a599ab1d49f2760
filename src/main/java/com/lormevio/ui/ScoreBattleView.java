package com.lormevio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.lottery.R;

/**
 * The line-ups of a match, home on the left and away on the right: starting players (首发),
 * substitutes (替补) and players out (伤停), each under its title.
 */
public class ScoreBattleView extends LinearLayout {

	private static final String[] TITLES = { "首发", "替补", "伤停" };

	public ScoreBattleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Shows the three pairs of lists (home, away); a list may be null. A section whose two lists
	 * are both empty is left out.
	 */
	public void updateData(String[] sfPlayerA, String[] sfPlayerB, String[] tbPlayerA,
			String[] tbPlayerB, String[] weakPlayerA, String[] weakPlayerB) {
		removeAllViews();
		String[][] home = { sfPlayerA, tbPlayerA, weakPlayerA };
		String[][] away = { sfPlayerB, tbPlayerB, weakPlayerB };
		for (int i = 0; i < TITLES.length; i++) {
			int rows = Math.max(size(home[i]), size(away[i]));
			if (rows == 0) {
				continue;
			}
			addRow(TITLES[i], "", true);
			for (int row = 0; row < rows; row++) {
				addRow(name(home[i], row), name(away[i], row), false);
			}
		}
	}

	private void addRow(String left, String right, boolean title) {
		View row = LayoutInflater.from(getContext()).inflate(R.layout.score_player_item, this,
				false);
		TextView hostView = (TextView) row.findViewById(R.id.hostname);
		TextView guestView = (TextView) row.findViewById(R.id.gustname);
		hostView.setText(left);
		guestView.setText(right);
		if (title) {
			// A section title spans the row, centred over both columns.
			hostView.setTextColor(getResources().getColor(R.color.score_credit_title_color));
			hostView.setGravity(android.view.Gravity.CENTER);
			guestView.setVisibility(View.GONE);
		}
		addView(row);
	}

	private static int size(String[] players) {
		return players == null ? 0 : players.length;
	}

	private static String name(String[] players, int index) {
		return index < size(players) ? players[index].trim() : "";
	}
}
