/*
 * Fills each draw row of the panel. bindNumbers joins the numbers with spaces and colours the
 * newest row with the ball colour and the others with the plain result colour. Once setPaly has
 * given a play, it also fills the third column through describeKuai3. setPaly does not redraw.
 */
package com.lormevio.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lormevio.data.LotteryResult2;
import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 高频彩（11选5、快3）购彩页下拉面板里的近期开奖：期号、开奖号码；快3 按玩法再显示和值或号码形态。
 */
public class DcInnerAdapter extends InnerResultAdapter {

	private final boolean mLatestFirst;
	/**
	 * 快3玩法（KtPlayType 的名字），null 时不显示第三列。
	 */
	private String mPlay;

	/**
	 * results is shown as it is filled by its owner; latestFirst tells whether the newest draw is the
	 * first row (else the last), which is marked. lotteryType names the game of the draws.
	 */
	public DcInnerAdapter(LayoutInflater inflater, ArrayList<LotteryResult2> results, boolean latestFirst,
			String lotteryType) {
		super(inflater, results);
		mLatestFirst = latestFirst;
	}

	/**
	 * 快3玩法：hezhi 显示和值，其余显示号码形态（三同号、二同号、三连号、三不同）。
	 */
	public void setPaly(String play) {
		mPlay = play;
	}

	@Override
	protected void bindNumbers(View row, int position, String[] numbers) {
		// The newest row is index 0 when mLatestFirst is set, else the last index; with 10 rows
		// and latestFirst false, that is position 9.
		boolean latest = position == (mLatestFirst ? 0 : getCount() - 1);
		TextView code = (TextView) row.findViewById(R.id.inner_item_code);
		TextView extra = (TextView) row.findViewById(R.id.inner_item_extra);
		code.setText(TextUtils.join(" ", numbers));
		int color = row.getResources().getColor(latest ? R.color.ball_color_default : R.color.result_text_color);
		code.setTextColor(color);
		extra.setVisibility(mPlay == null ? View.GONE : View.VISIBLE);
		extra.setText(mPlay == null ? "" : describeKuai3(numbers));
	}

	private String describeKuai3(String[] numbers) {
		int[] dice = new int[numbers.length];
		int sum = 0;
		try {
			for (int i = 0; i < numbers.length; i++) {
				dice[i] = Integer.parseInt(numbers[i]);
				sum += dice[i];
			}
		} catch (NumberFormatException e) {
			// A number that is not an integer blanks the third column.
			return "";
		}
		// The sum shows for the hezhi play and also for any draw that is not three dice, e.g. 3 5
		// 6 gives 和值14.
		if ("hezhi".equals(mPlay) || dice.length != 3) {
			return "和值" + sum;
		}
		// Sorting puts equal dice next to each other: 2 5 2 becomes 2 2 5 (二同号), and 4 2 3 becomes
		// 2 3 4 (三连号).
		Arrays.sort(dice);
		if (dice[0] == dice[2]) {
			return "三同号";
		} else if (dice[0] == dice[1] || dice[1] == dice[2]) {
			return "二同号";
		} else if (dice[0] + 1 == dice[1] && dice[1] + 1 == dice[2]) {
			return "三连号";
		}
		return "三不同";
	}
}
