package com.lormevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.lottery.R;

/**
 * ListView with a pull-to-refresh header (see XListViewHeader) that shows when the list was last
 * refreshed. Optionally (setPullLoadEnable) a "查看更多" footer asks the listener for more rows.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final XListViewHeader mHeader;
	private IXListViewListener mListener;
	private boolean mFirstShowHeader;
	private boolean mPullLoadEnable;
	private boolean mFooterLoadMoreEnabled = true;
	private boolean mLoadingMore;
	private TextView mFooterView;

	public XListView(Context context, AttributeSet attrs) {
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

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setRefreshTime(String time) {
		mHeader.setRefreshTime(time);
	}

	/**
	 * Lets HandleRefresh() open the header even before the list has been laid out, as screens do
	 * for their first load.
	 */
	public void setFirstShowHeader(boolean firstShowHeader) {
		mFirstShowHeader = firstShowHeader;
	}

	/**
	 * Refreshes from code: the header shows its loading state and the listener's onRefresh() runs.
	 */
	public void HandleRefresh() {
		boolean show = mFirstShowHeader || getHeight() > 0;
		mHeader.refresh(show);
		if (show) {
			setSelection(0);
		}
	}

	public void stopRefresh() {
		mHeader.stopRefresh();
	}

	/**
	 * Closes the header at once.
	 */
	public void HideHeader() {
		mHeader.hide();
	}

	/**
	 * @param resId picture drawn while the list has no rows; 0 for the default one
	 */
	public void setNoDataImg(int resId) {
		mHeader.setNoDataImg(resId);
		invalidate();
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		updateFooter();
	}

	public void setFooterLoadMoreEnabled(boolean enabled) {
		mFooterLoadMoreEnabled = enabled;
		updateFooter();
	}

	public void stopLoadMore() {
		mLoadingMore = false;
		if (mFooterView != null) {
			mFooterView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	/**
	 * The load-more footer is in the list only while both pull loading and the footer are on.
	 */
	private void updateFooter() {
		boolean show = mPullLoadEnable && mFooterLoadMoreEnabled;
		if (show && mFooterView == null) {
			mFooterView = new TextView(getContext());
			mFooterView.setGravity(Gravity.CENTER);
			mFooterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mFooterView.setTextColor(0xFF666666);
			mFooterView.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
			mFooterView.setText(R.string.xlistview_footer_hint_normal);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!mLoadingMore && mListener != null) {
						mLoadingMore = true;
						mFooterView.setText(R.string.xlistview_header_hint_loading);
						mListener.onLoadMore();
					}
				}
			});
			addFooterView(mFooterView);
		} else if (!show && mFooterView != null) {
			removeFooterView(mFooterView);
			mFooterView = null;
			mLoadingMore = false;
		}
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
		mHeader.drawNoData(canvas, this,
				getCount() - getHeaderViewsCount() - getFooterViewsCount() <= 0);
	}
}
