package com.lormevio.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * One-line text of a buy-centre cell that rolls through several contents (jackpot, promotion…):
 * TextSwitcherManager calls changeText() every few seconds for each switcher it holds.
 */
public class LotteryTextSwitcher extends TextSwitcher implements ViewSwitcher.ViewFactory {

	private CharSequence[] mContents;
	private int mIndex;

	public LotteryTextSwitcher(Context context) {
		this(context, null);
	}

	public LotteryTextSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFactory(this);
		// The next text comes up from below while the current one leaves upwards.
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		in.setDuration(300);
		out.setDuration(300);
		setInAnimation(in);
		setOutAnimation(out);
	}

	@Override
	public View makeView() {
		TextView tv = new TextView(getContext());
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tv.setTextColor(0xFFE53935);
		return tv;
	}

	/**
	 * Shows the first content at once; changeText() then rolls through the others.
	 */
	public void setContents(CharSequence[] contents) {
		mContents = contents;
		mIndex = 0;
		setCurrentText(contents != null && contents.length > 0 ? contents[0] : "");
	}

	/**
	 * Shows one fixed text; changeText() leaves it as it is.
	 */
	public void setTextWithountAnim(CharSequence text) {
		mContents = null;
		mIndex = 0;
		setCurrentText(text);
	}

	/**
	 * Moves on to the next content, animated; nothing happens with fewer than two contents.
	 */
	public void changeText() {
		if (mContents == null || mContents.length < 2) {
			return;
		}
		mIndex = (mIndex + 1) % mContents.length;
		setText(mContents[mIndex]);
	}
}
