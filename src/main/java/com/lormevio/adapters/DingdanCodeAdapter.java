package com.lormevio.adapters;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.LotteryLookup;
import com.lormevio.data.LotteryRecord;
import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The bet codes (投注号码) of an order, one row per LotteryRecord: play name and numbers. When the
 * draw is known ("01,02,...|07", blue part optional), the numbers it hit stay red / blue and the
 * others turn grey. Vertical rows put the play name above the numbers.
 */
public class DingdanCodeAdapter extends BaseAdapter {

	private static final int MISS_COLOR = 0xFF999999;

	private final Context mContext;
	private final LayoutInflater mInflater;
	private ArrayList<LotteryRecord> mRecords;
	private final Set<String> mDrawnRed;
	private final Set<String> mDrawnBlue;
	private boolean mNeedVertical;

	/**
	 * @param drawCode the drawn numbers, or null / empty before the draw
	 */
	public DingdanCodeAdapter(Context context, ArrayList<LotteryRecord> records, String drawCode) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mRecords = records;
		if (TextUtils.isEmpty(drawCode)) {
			mDrawnRed = null;
			mDrawnBlue = null;
		} else {
			String[] parts = drawCode.split("\\|");
			mDrawnRed = numbers(parts[0]);
			mDrawnBlue = parts.length > 1 ? numbers(parts[1]) : Collections.<String>emptySet();
		}
	}

	private static Set<String> numbers(String code) {
		return new HashSet<String>(Arrays.asList(code.trim().split("[,\\s]+")));
	}

	public void setNeedVertical(boolean needVertical) {
		mNeedVertical = needVertical;
		notifyDataSetChanged();
	}

	/**
	 * Shows these records instead (kept, not copied).
	 */
	public void notifyDataSetChanged(ArrayList<LotteryRecord> records) {
		mRecords = records;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mRecords == null ? 0 : mRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return mRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.codelist_item_view, parent, false);
		LotteryRecord record = mRecords.get(position);
		((LinearLayout) ViewFinder.find(v, R.id.codelist_item_main)).setOrientation(
				mNeedVertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		((TextView) ViewFinder.find(v, R.id.codelist_play_type)).setText(playName(record));
		((TextView) ViewFinder.find(v, R.id.codelist_code_value)).setText(
				codeText(mContext, record, record.getLotteryType(), mDrawnRed, mDrawnBlue));
		return v;
	}

	/**
	 * The play name of a record: its display name when parsed from an order, else the name of its
	 * play key ("putong" gives 普通投注), else "".
	 */
	static String playName(LotteryRecord record) {
		if (!TextUtils.isEmpty(record.getExtraInfo())) {
			return record.getExtraInfo();
		}
		String name = LotteryLookup.getTypeName(record.getPlayType());
		return name == null ? "" : name;
	}

	/**
	 * Only these lotteries keep blue balls in the blue field; the others keep the prize there.
	 */
	private static boolean hasBlueBalls(String lotteryType) {
		return "01".equals(lotteryType) || "50".equals(lotteryType) || "07".equals(lotteryType);
	}

	/**
	 * The numbers of a record: red part (胆 in brackets before the 拖), then "| " and the blue part
	 * for lotteries with blue balls (lotteryType). With drawn sets given, numbers not drawn are
	 * grey.
	 */
	static CharSequence codeText(Context context, LotteryRecord record, String lotteryType,
			Set<String> drawnRed, Set<String> drawnBlue) {
		int red = context.getResources().getColor(R.color.ball_color_default);
		int blue = context.getResources().getColor(R.color.ball_color_blue);
		SpannableStringBuilder sb = new SpannableStringBuilder();
		String red2 = record.getRed2();
		if (!TextUtils.isEmpty(red2) && red2.trim().matches("[\\d\\s]+")) {
			appendPart(sb, record.getRed(), red2, red, drawnRed);
		} else {
			appendPart(sb, null, record.getRed(), red, drawnRed);
		}
		if (hasBlueBalls(lotteryType)
				&& !(TextUtils.isEmpty(record.getBlue()) && TextUtils.isEmpty(record.getExtra()))) {
			sb.append(" | ");
			if (TextUtils.isEmpty(record.getExtra())) {
				appendPart(sb, null, record.getBlue(), blue, drawnBlue);
			} else {
				appendPart(sb, record.getBlue(), record.getExtra(), blue, drawnBlue);
			}
		}
		return sb;
	}

	/**
	 * Drawn numbers "01,02,03|07" as text: the part before "|" red, the part after it blue.
	 */
	static CharSequence drawText(Context context, String drawCode) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		if (TextUtils.isEmpty(drawCode)) {
			return sb;
		}
		String[] parts = drawCode.split("\\|");
		appendNumbers(sb, parts[0].replace(',', ' '),
				context.getResources().getColor(R.color.ball_color_default), null);
		if (parts.length > 1) {
			sb.append(" | ");
			appendNumbers(sb, parts[1].replace(',', ' '),
					context.getResources().getColor(R.color.ball_color_blue), null);
		}
		return sb;
	}

	/**
	 * Appends "(dan) numbers", the dan part only when not empty.
	 */
	private static void appendPart(SpannableStringBuilder sb, String dan, String numbers, int color,
			Set<String> drawn) {
		if (!TextUtils.isEmpty(dan) && !TextUtils.isEmpty(dan.trim())) {
			sb.append("(");
			appendNumbers(sb, dan, color, drawn);
			sb.append(") ");
		}
		appendNumbers(sb, numbers, color, drawn);
	}

	private static void appendNumbers(SpannableStringBuilder sb, String numbers, int color,
			Set<String> drawn) {
		if (TextUtils.isEmpty(numbers)) {
			return;
		}
		String[] items = numbers.trim().split("\\s+");
		for (int i = 0; i < items.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			int start = sb.length();
			sb.append(items[i]);
			int c = drawn == null || drawn.contains(items[i]) ? color : MISS_COLOR;
			sb.setSpan(new ForegroundColorSpan(c), start, sb.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
