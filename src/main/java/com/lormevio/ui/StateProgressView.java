package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress of an order through its three stages, 提交 → 出票 → 开奖: a line through three nodes,
 * coloured up to the current stage and on by the given percent towards the next. The start time
 * is written under the first node, the draw time (when displayed) under the last, the status text
 * above the current node.
 */
public class StateProgressView extends View {

	private static final String[] STAGES = { "方案提交", "出票成功", "开奖" };
	private static final int COLOR_ACTIVE = 0xFFFF8F00;
	private static final int COLOR_NORMAL = 0xFFD6D6D6;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;

	/** Current stage, 1 to 3; 0 when unknown. */
	private int mState;
	/** Percent of the way from the current stage to the next. */
	private int mPercent;
	private String mStatusText;
	private String mStartTime;
	private String mKaijiangTime;
	private boolean mShowKaijiangTime;
	private Drawable mNormalDrawable;
	private Drawable mActiveDrawable;

	public StateProgressView(Context context) {
		this(context, null);
	}

	public StateProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * @param state   stage reached, "1" to "3"
	 * @param percent "0" to "100", the way towards the next stage
	 * @param text    status line shown over the current stage
	 */
	public void setStateProgressInfo(String state, String percent, String text) {
		mState = Math.max(0, Math.min(STAGES.length, parse(state)));
		mPercent = Math.max(0, Math.min(100, parse(percent)));
		mStatusText = text;
		invalidate();
	}

	public void setStartTime(String time) {
		mStartTime = time;
		invalidate();
	}

	public void setKaijiangTime(String time) {
		mKaijiangTime = time;
		invalidate();
	}

	public void displayKaijiangTime() {
		mShowKaijiangTime = true;
		invalidate();
	}

	public void hidKaijiangTime() {
		mShowKaijiangTime = false;
		invalidate();
	}

	/**
	 * Icons of the nodes not yet reached and of those reached.
	 */
	public void setDrawableId(int normalId, int activeId) {
		mNormalDrawable = getResources().getDrawable(normalId);
		mActiveDrawable = getResources().getDrawable(activeId);
		invalidate();
	}

	private static int parse(String value) {
		try {
			return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(Math.max(getSuggestedMinimumHeight(), (int) (72 * mDensity)),
						heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = STAGES.length;
		float step = getWidth() / (float) count;
		float lineY = getHeight() * 0.42f;
		float radius = 6 * mDensity;
		// Line: grey all along, coloured up to the current stage plus the percent of the next gap.
		mPaint.setStrokeWidth(2 * mDensity);
		mPaint.setColor(COLOR_NORMAL);
		canvas.drawLine(step / 2, lineY, getWidth() - step / 2, lineY, mPaint);
		if (mState > 0) {
			float end = step / 2 + step * (mState - 1);
			if (mState < count) {
				end += step * mPercent / 100f;
			}
			mPaint.setColor(COLOR_ACTIVE);
			canvas.drawLine(step / 2, lineY, end, lineY, mPaint);
		}
		mPaint.setTextSize(12 * mDensity);
		for (int i = 0; i < count; i++) {
			float x = step / 2 + step * i;
			boolean reached = i < mState;
			Drawable icon = reached ? mActiveDrawable : mNormalDrawable;
			if (icon != null) {
				int r = (int) (radius * 1.5f);
				icon.setBounds((int) x - r, (int) lineY - r, (int) x + r, (int) lineY + r);
				icon.draw(canvas);
			} else {
				mPaint.setColor(reached ? COLOR_ACTIVE : COLOR_NORMAL);
				canvas.drawCircle(x, lineY, radius, mPaint);
			}
			mPaint.setColor(reached ? 0xFF333333 : 0xFF999999);
			float textY = lineY + radius * 2 + mPaint.getTextSize();
			canvas.drawText(STAGES[i], x, textY, mPaint);
			String time = null;
			if (i == 0) {
				time = mStartTime;
			} else if (i == count - 1 && mShowKaijiangTime) {
				time = mKaijiangTime;
			}
			if (!TextUtils.isEmpty(time)) {
				mPaint.setColor(0xFF999999);
				canvas.drawText(time, x, textY + mPaint.getTextSize() * 1.2f, mPaint);
			}
		}
		if (mState > 0 && !TextUtils.isEmpty(mStatusText)) {
			mPaint.setColor(COLOR_ACTIVE);
			canvas.drawText(mStatusText, step / 2 + step * (mState - 1), lineY - radius * 2, mPaint);
		}
	}
}
