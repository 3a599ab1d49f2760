package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView with XListView's pull-to-refresh header (same listener type). While its rows
 * scroll, the row of the group they belong to stays pinned at the top unless
 * setPinnedGroupEnable(false) is called.
 */
public class ExpandXListView extends ExpandableListView {

	private final XListViewHeader mHeader;
	private XListView.IXListViewListener mListener;
	private boolean mPinnedGroupEnable = true;
	private View mPinnedView;

	public ExpandXListView(Context context) {
		this(context, null);
	}

	public ExpandXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new XListViewHeader(context, new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onRefresh();
				}
			}
		});
		addHeaderView(mHeader, null, false);
	}

	public void setXListViewListener(XListView.IXListViewListener listener) {
		mListener = listener;
	}

	public void setRefreshTime(String time) {
		mHeader.setRefreshTime(time);
	}

	public void stopRefresh() {
		mHeader.stopRefresh();
	}

	/**
	 * Closes the header at once.
	 */
	public void hideHeader() {
		mHeader.hide();
	}

	/**
	 * @param resId picture drawn while the list has no groups; 0 for the default one
	 */
	public void setNoDataImg(int resId) {
		mHeader.setNoDataImg(resId);
		invalidate();
	}

	public void setPinnedGroupEnable(boolean enable) {
		mPinnedGroupEnable = enable;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHeader.onTouch(ev, getFirstVisiblePosition() == 0)) {
			setSelection(0);
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ExpandableListAdapter adapter = getExpandableListAdapter();
		mHeader.drawNoData(canvas, this, adapter == null || adapter.getGroupCount() == 0);
		if (mPinnedGroupEnable && adapter != null && getChildCount() > 0) {
			drawPinnedGroup(canvas, adapter);
		}
	}

	/**
	 * Draws the row of the top group over the list once that row has scrolled up; the next
	 * group's row pushes it out.
	 */
	private void drawPinnedGroup(Canvas canvas, ExpandableListAdapter adapter) {
		int first = getFirstVisiblePosition();
		long packed = getExpandableListPosition(first);
		int type = getPackedPositionType(packed);
		int group = getPackedPositionGroup(packed);
		if (type == PACKED_POSITION_TYPE_NULL || group < 0
				|| (type == PACKED_POSITION_TYPE_GROUP && getChildAt(0).getTop() >= 0)) {
			return;
		}
		mPinnedView = adapter.getGroupView(group, isGroupExpanded(group), mPinnedView, this);
		ViewGroup.LayoutParams lp = mPinnedView.getLayoutParams();
		int heightSpec = lp != null && lp.height > 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mPinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), heightSpec);
		int height = mPinnedView.getMeasuredHeight();
		mPinnedView.layout(0, 0, getWidth(), height);
		int offset = 0;
		for (int i = 1; i < getChildCount(); i++) {
			if (getPackedPositionType(getExpandableListPosition(first + i)) == PACKED_POSITION_TYPE_GROUP) {
				int top = getChildAt(i).getTop();
				if (top < height) {
					offset = top - height;
				}
				break;
			}
		}
		canvas.save();
		canvas.translate(0, offset);
		mPinnedView.draw(canvas);
		canvas.restore();
	}
}
