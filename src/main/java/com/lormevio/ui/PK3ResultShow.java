/*
 * Builds three bordered card TextViews once in the constructor, then setResult rewrites their text
 * and colour from a comma-separated result string. Each code is split into a suit index and a rank
 * index that pick from the two lookup arrays. Any missing, too short, non-numeric or out-of-range
 * code falls back to a grey "?".
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A 快乐扑克3 draw as three playing cards. The result holds three comma-separated cards, each
 * written as the suit code (1 黑桃, 2 红桃, 3 梅花, 4 方块, as PK3BuyCenterFragment numbers them)
 * followed by the rank 1–13: "101,213,312" is ♠A ♥K ♣Q. Without a result the cards show "?".
 */
public class PK3ResultShow extends LinearLayout {

	/**
	 * The order matters: suit index = code's first digit minus one, and the red test in setResult
	 * relies on ♥ and ♦ sitting at the odd indexes 1 and 3.
	 */
	private static final String[] SUITS = { "♠", "♥", "♣", "♦" };
	private static final String[] RANKS = { "A", "2", "3", "4", "5", "6", "7", "8", "9", "10",
			"J", "Q", "K" };
	private static final int CARDS = 3;

	private final TextView[] mCards = new TextView[CARDS];

	public PK3ResultShow(Context context) {
		this(context, null);
	}

	public PK3ResultShow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		float density = context.getResources().getDisplayMetrics().density;
		for (int i = 0; i < CARDS; i++) {
			TextView card = new TextView(context);
			card.setGravity(Gravity.CENTER);
			card.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(0xFFFFFFFF);
			bg.setStroke((int) density, 0xFFBDBDBD);
			bg.setCornerRadius(3 * density);
			card.setBackgroundDrawable(bg);
			LayoutParams lp = new LayoutParams((int) (26 * density), (int) (34 * density));
			if (i > 0) {
				lp.leftMargin = (int) (4 * density);
			}
			addView(card, lp);
			mCards[i] = card;
		}
		// Starts every card as the grey "?" placeholder until a result arrives.
		setResult(null);
	}

	public void setResult(String result) {
		String[] codes = TextUtils.isEmpty(result) ? new String[0] : result.split(",");
		for (int i = 0; i < CARDS; i++) {
			// Results with fewer than three codes leave the remaining cards as "", which is then
			// shown as "?".
			String code = i < codes.length ? codes[i].trim() : "";
			int suit = -1;
			int rank = -1;
			// A code needs at least one suit digit and one rank digit, so "4" alone is rejected.
			if (code.length() >= 2) {
				try {
					suit = Integer.parseInt(code.substring(0, 1)) - 1;
					// The rank is everything after the first character, e.g. "410" gives suit 3
					// (♦) and rank 9 ("10").
					rank = Integer.parseInt(code.substring(1)) - 1;
				} catch (NumberFormatException e) {
					// Resetting suit makes the range check below reject the card even when only
					// the rank failed to parse.
					suit = -1;
				}
			}
			if (suit < 0 || suit >= SUITS.length || rank < 0 || rank >= RANKS.length) {
				mCards[i].setText("?");
				mCards[i].setTextColor(0xFF9E9E9E);
			} else {
				mCards[i].setText(SUITS[suit] + RANKS[rank]);
				// Hearts and diamonds are red.
				mCards[i].setTextColor(suit % 2 == 1 ? 0xFFE53935 : 0xFF212121);
			}
		}
	}

	/**
	 * Replaces the white rounded GradientDrawable on all three cards.
	 */
	public void setPokeBg(int resId) {
		for (TextView card : mCards) {
			card.setBackgroundResource(resId);
		}
	}
}
