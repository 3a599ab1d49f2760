package com.lormevio.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Counts a number from one value to another over the animation's duration: on each frame the
 * listener gets the current value, from + (to - from) times the interpolated time. The view it
 * runs on is not moved or changed; the listener shows the number.
 */
public class NumberAnimation extends Animation {

	/**
	 * Gets the number of each frame (it hides Animation.AnimationListener in this class).
	 */
	public interface AnimationListener {
		void onAnimation(float currentNumber);
	}

	private final float mFrom;
	private final float mTo;
	private final AnimationListener mListener;

	public NumberAnimation(float from, float to, AnimationListener listener) {
		mFrom = from;
		mTo = to;
		mListener = listener;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (mListener != null) {
			mListener.onAnimation(mFrom + (mTo - mFrom) * interpolatedTime);
		}
	}
}
