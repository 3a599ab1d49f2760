package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: three lottery balls that swell one after another while the view is shown.
 */
public class LoadingBall extends View {

	private static final int[] COLORS = { 0xFFE53935, 0xFFFF8F00, 0xFF1E88E5 };
	/** One swell of one ball, in ms; the balls follow each other at a third of it. */
	private static final long PERIOD = 900;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;

	public LoadingBall(Context context) {
		this(context, null);
	}

	public LoadingBall(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize((int) (60 * mDensity), widthMeasureSpec),
				resolveSize((int) (24 * mDensity), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellWidth = getWidth() / (float) COLORS.length;
		float maxRadius = Math.min(cellWidth, getHeight()) / 2f * 0.8f;
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < COLORS.length; i++) {
			// Phase 0..1 of this ball; it is largest in the middle of its period.
			float phase = ((now + i * PERIOD / COLORS.length) % PERIOD) / (float) PERIOD;
			float scale = 0.4f + 0.6f * (1f - Math.abs(phase * 2f - 1f));
			mPaint.setColor(COLORS[i]);
			canvas.drawCircle(cellWidth * i + cellWidth / 2f, getHeight() / 2f, maxRadius * scale,
					mPaint);
		}
		// Keeps animating only while it can be seen.
		if (isShown()) {
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == VISIBLE) {
			invalidate();
		}
	}
}
