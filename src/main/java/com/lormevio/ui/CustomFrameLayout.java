package com.lormevio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lormevio.utils.Utility;

/**
 * Root of the match chat: while the soft keyboard is up (inShowingInputMethod, set by the screen
 * from its input's focus), a touch on the content closes the keyboard.
 */
public class CustomFrameLayout extends FrameLayout {

	public static boolean inShowingInputMethod = false;

	public CustomFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View focus = findFocus();
		if (inShowingInputMethod && ev.getAction() == MotionEvent.ACTION_DOWN && focus != null
				&& !isInside(focus, ev)) {
			Utility.hideSoftInput(getContext(), focus);
			inShowingInputMethod = false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean isInside(View view, MotionEvent ev) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		float x = ev.getRawX();
		float y = ev.getRawY();
		return x >= location[0] && x < location[0] + view.getWidth() && y >= location[1]
				&& y < location[1] + view.getHeight();
	}
}
