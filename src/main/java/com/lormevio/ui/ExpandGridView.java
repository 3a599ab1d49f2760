package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Full-height grid (see InnerGridView) that by default draws a thin line between its cells, as the
 * menus in the buy-centre filter popups show them.
 */
public class ExpandGridView extends InnerGridView {

	private final Paint mLinePaint = new Paint();
	private boolean mNeedDrawLine = true;

	public ExpandGridView(Context context) {
		this(context, null);
	}

	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint.setColor(0xFFDDDDDD);
		mLinePaint.setStrokeWidth(1);
	}

	public void setNeedDrawLine(boolean needDrawLine) {
		mNeedDrawLine = needDrawLine;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!mNeedDrawLine || getChildCount() == 0) {
			return;
		}
		int columns = Math.max(1, getNumColumns());
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View cell = getChildAt(i);
			// The right edge between neighbours, the bottom edge under every row but the last.
			if ((i + 1) % columns != 0 && i + 1 < count) {
				canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(),
						mLinePaint);
			}
			if (i + columns < count) {
				canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(),
						mLinePaint);
			}
		}
	}
}
