package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A small clock face that closes the event column of the match centre: its hands show the kick-off
 * time.
 */
public class PBPWatchView extends View {

	private static final int FACE_COLOR = Color.parseColor("#999999");

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mHour;
	private float mMinute;

	public PBPWatchView(Context context) {
		super(context);
		mPaint.setColor(FACE_COLOR);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * Sets the hands: hour 0 to 12 (fractions allowed), minute 0 to 60.
	 */
	public void setTime(float hour, float minute) {
		mHour = hour;
		mMinute = minute;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) - 2;
		if (radius <= 0) {
			return;
		}
		mPaint.setStrokeWidth(Math.max(1f, radius / 8));
		canvas.drawCircle(cx, cy, radius, mPaint);
		// The hour hand moves on with the minutes, e.g. 7:30 points half-way between 7 and 8.
		drawHand(canvas, cx, cy, radius * 0.5f, (mHour + mMinute / 60f) * 30f);
		drawHand(canvas, cx, cy, radius * 0.75f, mMinute * 6f);
	}

	private void drawHand(Canvas canvas, float cx, float cy, float length, float degrees) {
		double angle = Math.toRadians(degrees);
		canvas.drawLine(cx, cy, cx + (float) (length * Math.sin(angle)),
				cy - (float) (length * Math.cos(angle)), mPaint);
	}
}
