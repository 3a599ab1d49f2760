/*
 * Keeps a badge count per tab, keyed by child index, and paints a red circle with the count over
 * each tab whose count is above 0, after the base class has drawn. Every change to a count calls
 * invalidate so the next draw shows it.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

/**
 * LormevioSwitchTitle whose tabs can carry a count in a red badge (the number of followed matches
 * on the score tabs). A count of 0 shows no badge.
 */
public class LormevioBadgedSwitchTitle extends LormevioSwitchTitle {

	private final SparseIntArray mBadges = new SparseIntArray();
	private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;

	public LormevioBadgedSwitchTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mBadgePaint.setColor(0xFFE53935);
		mTextPaint.setColor(0xFFFFFFFF);
		mTextPaint.setTextSize(10 * mDensity);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void increaseBadgeAtPosition(int position) {
		// A missing key reads as 0 from SparseIntArray, so the first increase gives 1.
		mBadges.put(position, mBadges.get(position) + 1);
		invalidate();
	}

	public void decreaseBadgeAtPosition(int position) {
		// Floors at 0, so extra decreases leave a 0 entry, which draws no badge.
		mBadges.put(position, Math.max(0, mBadges.get(position) - 1));
		invalidate();
	}

	public void hideBadgeAtPosition(int position) {
		mBadges.delete(position);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float radius = 8 * mDensity;
		for (int i = 0; i < getChildCount(); i++) {
			int count = mBadges.get(i);
			if (count <= 0) {
				continue;
			}
			View tab = getChildAt(i);
			float cx = tab.getRight() - radius * 1.5f;
			// With density 2 the radius is 16 px, so the centre sits 24 px left of the tab's right
			// edge and 19.2 px below its top.
			float cy = tab.getTop() + radius * 1.2f;
			canvas.drawCircle(cx, cy, radius, mBadgePaint);
			String text = count > 99 ? "99+" : String.valueOf(count);
			// Ascent is negative, so this baseline centres the digits on cy.
			canvas.drawText(text, cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
		}
	}
}
