package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a TrendChart, dragged around with a finger when it is larger than the view. It opens at
 * the chart's bottom, where the latest issues and the number picking rows are.
 */
public class LottoTrendView extends View {

	private TrendChart mChart;
	private float mOffsetX;
	private float mOffsetY;
	private final GestureDetector mGestureDetector;

	public LottoTrendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollChart(mOffsetX + distanceX, mOffsetY + distanceY);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (mChart != null) {
					mChart.onTap(e.getX() + mOffsetX, e.getY() + mOffsetY);
				}
				return true;
			}
		});
	}

	public void setChart(TrendChart chart) {
		mChart = chart;
		onChartChanged();
	}

	/**
	 * The chart has new contents: shows its bottom left corner.
	 */
	void onChartChanged() {
		scrollChart(0, Float.MAX_VALUE);
	}

	private void scrollChart(float x, float y) {
		float maxX = mChart == null ? 0 : Math.max(0, mChart.getWidth() - getWidth());
		float maxY = mChart == null ? 0 : Math.max(0, mChart.getHeight() - getHeight());
		mOffsetX = Math.max(0, Math.min(x, maxX));
		mOffsetY = Math.max(0, Math.min(y, maxY));
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		scrollChart(mOffsetX, Float.MAX_VALUE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mChart == null) {
			return;
		}
		canvas.save();
		canvas.translate(-mOffsetX, -mOffsetY);
		mChart.draw(canvas);
		canvas.restore();
	}
}
