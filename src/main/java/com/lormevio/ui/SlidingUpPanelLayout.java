package com.lormevio.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds two children: the first is the main content, the second a panel lying over its top (the
 * current issue and the recent draws of the number-lottery buy centres). Collapsed, the panel
 * slides up out of sight until only its last child (the handle) shows; expanded, it shows whole.
 * The main content always fills the height below the part of the panel that shows.
 */
public class SlidingUpPanelLayout extends ViewGroup {

	private static final long ANIMATION_TIME = 250;

	/** 0 collapsed, 1 expanded. */
	private float mSlideOffset;
	private boolean mExpanded;
	private ValueAnimator mAnimator;

	public SlidingUpPanelLayout(Context context) {
		this(context, null);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void expandPane() {
		slideTo(true);
	}

	public void collapsePane() {
		slideTo(false);
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	private void slideTo(boolean expanded) {
		mExpanded = expanded;
		float target = expanded ? 1f : 0f;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Before the first layout there is nothing to animate.
		if (getHeight() == 0) {
			mSlideOffset = target;
			requestLayout();
			return;
		}
		mAnimator = ValueAnimator.ofFloat(mSlideOffset, target);
		mAnimator.setDuration(ANIMATION_TIME);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mSlideOffset = (Float) animation.getAnimatedValue();
				requestLayout();
			}
		});
		mAnimator.start();
	}

	/**
	 * Height of the panel that shows when collapsed: its last child, the handle.
	 */
	private int getHandleHeight(View panel) {
		if (panel instanceof ViewGroup && ((ViewGroup) panel).getChildCount() > 0) {
			ViewGroup group = (ViewGroup) panel;
			return group.getChildAt(group.getChildCount() - 1).getMeasuredHeight();
		}
		return 0;
	}

	private int getVisiblePanelHeight(View panel) {
		int handle = getHandleHeight(panel);
		return handle + Math.round((panel.getMeasuredHeight() - handle) * mSlideOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		if (getChildCount() < 2) {
			if (getChildCount() == 1) {
				getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
			return;
		}
		View panel = getChildAt(1);
		panel.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		int mainHeight = Math.max(0, height - getVisiblePanelHeight(panel));
		getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mainHeight, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		View main = getChildAt(0);
		if (main == null) {
			return;
		}
		if (getChildCount() < 2) {
			main.layout(0, 0, width, main.getMeasuredHeight());
			return;
		}
		View panel = getChildAt(1);
		int visible = getVisiblePanelHeight(panel);
		panel.layout(0, visible - panel.getMeasuredHeight(), width, visible);
		main.layout(0, visible, width, visible + main.getMeasuredHeight());
	}
}
