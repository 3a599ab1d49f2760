package com.lormevio.ui;

import android.content.Context;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.AttributeSet;

/**
 * Thin page-loading bar of the web screens. show() and hide() are delayed as the support
 * ContentLoadingProgressBar does them, so that a fast page load does not flash the bar.
 */
public class ContentLoadingSmoothProgressBar extends ContentLoadingProgressBar {

	public ContentLoadingSmoothProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
