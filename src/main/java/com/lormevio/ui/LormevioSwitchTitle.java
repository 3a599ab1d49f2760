package com.lormevio.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.lottery.R;

import java.util.List;

/**
 * Tab bar under a screen's title: one tab per title, the current one coloured and underlined.
 * Bound to a ViewPager (setParams(pager, titles, listener)) it follows and turns the pages; alone
 * (setParams(titles, callback)) it reports the tapped tab. Without titles the tabs are the views
 * the layout declares inside it.
 */
public class LormevioSwitchTitle extends LinearLayout {

	public interface PageChangeListener {
		void pageChange(int position);
	}

	public interface OnClickCallback {
		void onTitleClick(int pos);
	}

	private final int mActiveColor;
	private final int mDisableColor;
	private final float mTextSize;
	private final int mPadding;
	private final Paint mLinePaint = new Paint();
	private final float mLineHeight;

	private ViewPager mPager;
	private PageChangeListener mPageChangeListener;
	private OnClickCallback mClickCallback;
	private int mCurrent;
	/** Where the underline is, in tabs; fractions while a page is being dragged. */
	private float mLinePos;

	public LormevioSwitchTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.switchTitle);
		mActiveColor = a.getColor(R.styleable.switchTitle_tabTxtActiveColor, 0xFFE53935);
		mDisableColor = a.getColor(R.styleable.switchTitle_tabTxtDisableColor, 0xFF666666);
		mLinePaint.setColor(a.getColor(R.styleable.switchTitle_tabLineColor, mActiveColor));
		mTextSize = a.getDimension(R.styleable.switchTitle_tabTxtSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
		mLineHeight = a.getDimension(R.styleable.switchTitle_tabLineHeight, 2 * density);
		mPadding = a.getDimensionPixelSize(R.styleable.switchTitle_tabPadding, 0);
		a.recycle();
	}

	public void setParams(ViewPager pager, List<String> titles, PageChangeListener listener) {
		mPager = pager;
		mPageChangeListener = listener;
		mClickCallback = null;
		setTabs(titles);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mLinePos = position + positionOffset;
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				select(position);
				if (mPageChangeListener != null) {
					mPageChangeListener.pageChange(position);
				}
			}
		});
		select(mPager.getCurrentItem());
	}

	public void setParams(List<String> titles, OnClickCallback callback) {
		mPager = null;
		mPageChangeListener = null;
		mClickCallback = callback;
		setTabs(titles);
		select(0);
	}

	/**
	 * Turns to the tab at pos; the listener or callback hears of it.
	 */
	public void refreshPos(int pos) {
		if (mPager != null && mPager.getCurrentItem() != pos) {
			// The pager's page listener selects the tab and tells the listener.
			mPager.setCurrentItem(pos);
			return;
		}
		select(pos);
		if (mPager != null && mPageChangeListener != null) {
			mPageChangeListener.pageChange(pos);
		} else if (mPager == null && mClickCallback != null) {
			mClickCallback.onTitleClick(pos);
		}
	}

	public int getNowPageId() {
		return mCurrent;
	}

	private void setTabs(List<String> titles) {
		if (titles != null) {
			removeAllViews();
			for (String title : titles) {
				TextView tab = new TextView(getContext());
				tab.setGravity(Gravity.CENTER);
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
				tab.setPadding(mPadding, 0, mPadding, 0);
				tab.setText(title);
				addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			}
		}
		for (int i = 0; i < getChildCount(); i++) {
			final int pos = i;
			getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					refreshPos(pos);
				}
			});
		}
	}

	private void select(int pos) {
		mCurrent = pos;
		mLinePos = pos;
		for (int i = 0; i < getChildCount(); i++) {
			View tab = getChildAt(i);
			tab.setSelected(i == pos);
			if (tab instanceof TextView) {
				((TextView) tab).setTextColor(i == pos ? mActiveColor : mDisableColor);
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		int index = Math.min((int) mLinePos, count - 1);
		View tab = getChildAt(index);
		float left = tab.getLeft();
		float right = tab.getRight();
		// Between two tabs while dragging: slide towards the next one.
		float fraction = mLinePos - index;
		if (fraction > 0 && index + 1 < count) {
			View next = getChildAt(index + 1);
			left += (next.getLeft() - left) * fraction;
			right += (next.getRight() - right) * fraction;
		}
		canvas.drawRect(left, getHeight() - mLineHeight, right, getHeight(), mLinePaint);
	}
}
