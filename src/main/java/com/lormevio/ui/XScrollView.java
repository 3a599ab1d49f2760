package com.lormevio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView with XListView's pull-to-refresh header over its content. The content is the one
 * child given in the layout; the header is put above it when the layout has been inflated.
 */
public class XScrollView extends ScrollView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final XListViewHeader mHeader;
	private OnRefreshListener mListener;
	private boolean mAllowScroll = true;

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new XListViewHeader(context, new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onRefresh();
				}
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A ScrollView holds one child: header and content go into a column that takes its place.
		LinearLayout column = new LinearLayout(getContext());
		column.setOrientation(LinearLayout.VERTICAL);
		column.addView(mHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		if (getChildCount() > 0) {
			View content = getChildAt(0);
			removeViewAt(0);
			column.addView(content, content.getLayoutParams());
		}
		addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * Ends the refresh that the pull started.
	 */
	public void onRefreshComplete() {
		mHeader.stopRefresh();
	}

	/**
	 * With false the view no longer scrolls or pulls; its children still get their touches.
	 */
	public void setAllowScroll(boolean allowScroll) {
		mAllowScroll = allowScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mAllowScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mAllowScroll) {
			return false;
		}
		if (mHeader.onTouch(ev, getScrollY() == 0)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
