package com.lormevio.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.lottery.R;

/**
 * Pull-to-refresh header shared by XListView, ExpandXListView and XScrollView. The host passes
 * its touch events through onTouch while it is scrolled to its top: pulling down opens the
 * header, releasing it past its full height starts a refresh (the host's callback runs), and
 * stopRefresh() closes it again. It also draws the host's "no data" picture.
 */
public class XListViewHeader extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	/** Pulling moves the header by the finger's way divided by this. */
	private static final float OFFSET_RADIO = 1.8f;
	private static final long SCROLL_DURATION = 300;

	private final View mContainer;
	private final int mContentHeight;
	private final TextView mHintView;
	private final TextView mTimeView;
	private final ProgressBar mProgressBar;
	private final Runnable mOnRefresh;
	private int mState = STATE_NORMAL;
	private float mLastY = -1;
	private ValueAnimator mAnimator;
	private Drawable mNoDataDrawable;

	/**
	 * @param onRefresh run when the user releases the header past its full height
	 */
	public XListViewHeader(Context context, Runnable onRefresh) {
		super(context);
		mOnRefresh = onRefresh;
		mContainer = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mContentHeight = mContainer.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		mHintView = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
		mTimeView = (TextView) mContainer.findViewById(R.id.xlistview_header_time);
		mProgressBar = (ProgressBar) mContainer.findViewById(R.id.xlistview_header_progressbar);
	}

	public void setRefreshTime(String time) {
		mTimeView.setText(time);
	}

	public boolean isRefreshing() {
		return mState == STATE_REFRESHING;
	}

	private void setState(int state) {
		mState = state;
		mProgressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : INVISIBLE);
		switch (state) {
		case STATE_READY:
			mHintView.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			mHintView.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
			mHintView.setText(R.string.xlistview_header_hint_normal);
			break;
		}
	}

	public int getVisibleHeight() {
		return mContainer.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = Math.max(0, height);
		mContainer.setLayoutParams(lp);
	}

	/**
	 * Moves the header back to its resting height: full while refreshing, closed otherwise.
	 */
	private void resetHeight() {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		int target = mState == STATE_REFRESHING ? mContentHeight : 0;
		mAnimator = ValueAnimator.ofInt(getVisibleHeight(), target);
		mAnimator.setDuration(SCROLL_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setVisibleHeight((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	/**
	 * Follows a touch of the host.
	 *
	 * @param atTop whether the host shows its very top
	 * @return true while the move pulls the header, so the host stays at its top
	 */
	public boolean onTouch(MotionEvent ev, boolean atTop) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (atTop && (getVisibleHeight() > 0 || deltaY > 0)) {
				if (mAnimator != null) {
					mAnimator.cancel();
				}
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				if (mState != STATE_REFRESHING) {
					setState(getVisibleHeight() > mContentHeight ? STATE_READY : STATE_NORMAL);
				}
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (getVisibleHeight() > 0) {
				if (mState == STATE_READY) {
					setState(STATE_REFRESHING);
					mOnRefresh.run();
				}
				resetHeight();
			}
			return false;
		default:
			return false;
		}
	}

	/**
	 * Starts a refresh from code; the header opens fully when show is true.
	 */
	public void refresh(boolean show) {
		setState(STATE_REFRESHING);
		if (show) {
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			setVisibleHeight(mContentHeight);
		}
		mOnRefresh.run();
	}

	public void stopRefresh() {
		if (mState == STATE_REFRESHING) {
			setState(STATE_NORMAL);
			resetHeight();
		}
	}

	/**
	 * Closes the header at once and ends any refresh.
	 */
	public void hide() {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		setState(STATE_NORMAL);
		setVisibleHeight(0);
	}

	/**
	 * @param resId picture shown while the host has no data; 0 for the default one
	 */
	public void setNoDataImg(int resId) {
		mNoDataDrawable = getResources().getDrawable(resId == 0 ? R.drawable.emptydata : resId);
	}

	/**
	 * Draws the "no data" picture, if one is set, in the middle of the host below the header.
	 */
	public void drawNoData(Canvas canvas, View host, boolean empty) {
		if (mNoDataDrawable == null || !empty || isRefreshing()) {
			return;
		}
		int w = mNoDataDrawable.getIntrinsicWidth();
		int h = mNoDataDrawable.getIntrinsicHeight();
		int top = getVisibleHeight();
		int left = (host.getWidth() - w) / 2;
		int y = top + (host.getHeight() - top - h) / 2;
		mNoDataDrawable.setBounds(left, y, left + w, y + h);
		mNoDataDrawable.draw(canvas);
	}
}
