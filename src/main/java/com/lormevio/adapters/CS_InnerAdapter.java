/*
 * Fills each draw row's number and extra text for InnerResultAdapter. bindNumbers spaces the
 * digits, colours the last mRedNumCount of them red, then sets the extra line from describe. The
 * setters only change fields and never redraw, so the caller sets them before the list is drawn
 * again.
 */
package com.lormevio.adapters;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lormevio.data.LotteryResult2;
import com.lormevio.lottery.R;

import java.util.ArrayList;

/**
 * 时时彩购彩页下拉面板里的近期开奖：期号、五位开奖号（玩法用到的后几位标红）和按玩法的附加信息。
 */
public class CS_InnerAdapter extends InnerResultAdapter {

	private static final int EXTEND_NULL = 0;
	private static final int EXTEND_ZU = 1;
	private static final int EXTEND_HEZHI = 2;
	private static final int EXTEND_DANSHUANG = 3;

	private int mRedNumCount = 5;
	private int mExtend = EXTEND_NULL;

	public CS_InnerAdapter(LayoutInflater inflater, ArrayList<LotteryResult2> results) {
		super(inflater, results);
	}

	/**
	 * 玩法用到的位数：开奖号的后 count 位标红。
	 */
	public void setRedNumCount(int count) {
		mRedNumCount = count;
	}

	public void setDisExtendInfoNull() {
		mExtend = EXTEND_NULL;
	}

	/**
	 * 后三位的组选形态：豹子、组三、组六。
	 */
	public void setDisExtendInfoZu() {
		mExtend = EXTEND_ZU;
	}

	/**
	 * 后两位的和值。
	 */
	public void setDisExtendInfoHezhi() {
		mExtend = EXTEND_HEZHI;
	}

	/**
	 * 后两位的大小单双。
	 */
	public void setDisExtendInfoDanshuang() {
		mExtend = EXTEND_DANSHUANG;
	}

	@Override
	protected void bindNumbers(View row, int position, String[] digits) {
		SpannableStringBuilder code = new SpannableStringBuilder();
		int red = row.getResources().getColor(R.color.ball_color_default);
		for (int i = 0; i < digits.length; i++) {
			int start = code.length();
			code.append(digits[i]).append(i < digits.length - 1 ? " " : "");
			// With digits 1 2 3 4 5 and mRedNumCount 3, i runs from 2 to 4, so 3 4 5 turn red. A
			// count of 5 or more colours all of them and 0 colours none. Each span covers the
			// digit only, not the space after it.
			if (i >= digits.length - mRedNumCount) {
				code.setSpan(new ForegroundColorSpan(red), start, start + digits[i].length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		((TextView) row.findViewById(R.id.inner_item_code)).setText(code);

		TextView extra = (TextView) row.findViewById(R.id.inner_item_extra);
		extra.setVisibility(mExtend == EXTEND_NULL ? View.GONE : View.VISIBLE);
		// The text is set even while the view is hidden; describe gives "" for EXTEND_NULL.
		extra.setText(describe(digits));
	}

	private String describe(String[] digits) {
		// Takes the last three digits for the group check and the last two otherwise, fewer when
		// the draw is shorter. For 1 2 3 4 5 with EXTEND_HEZHI, last is 4 5 and the text is 和值9.
		int[] last = new int[Math.min(mExtend == EXTEND_ZU ? 3 : 2, digits.length)];
		try {
			for (int i = 0; i < last.length; i++) {
				last[i] = Integer.parseInt(digits[digits.length - last.length + i]);
			}
		} catch (NumberFormatException e) {
			// Any digit that is not a number blanks the whole extra text.
			return "";
		}
		switch (mExtend) {
			case EXTEND_ZU:
				if (last.length < 3) {
					return "";
				}
				if (last[0] == last[1] && last[1] == last[2]) {
					return "豹子";
				}
				// 5 5 5 gives 豹子, 1 5 1 gives 组三 (first equals last), and 1 2 3 gives 组六.
				return last[0] == last[1] || last[1] == last[2] || last[0] == last[2] ? "组三" : "组六";
			case EXTEND_HEZHI: {
				int sum = 0;
				for (int d : last) {
					sum += d;
				}
				return "和值" + sum;
			}
			case EXTEND_DANSHUANG: {
				StringBuilder sb = new StringBuilder();
				for (int d : last) {
					// 5 to 9 is 大, and odd is 单, so last digits 4 7 give "小双 大单".
					sb.append(sb.length() > 0 ? " " : "").append(d >= 5 ? "大" : "小").append(d % 2 == 1 ? "单" : "双");
				}
				return sb.toString();
			}
			default:
				return "";
		}
	}
}
