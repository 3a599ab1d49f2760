/*
 * Stand-in for a looping ViewPager library that no registry serves, written from its callers:
 * a ViewPager whose pages wrap around. With more than one real page, the pager holds two more
 * pages, a copy of the last page before the first and a copy of the first after the last;
 * once the pager comes to rest on a copy it moves, without animation, to the page copied.
 *
 * setAdapter takes the real adapter and getAdapter returns it; getWrapperAdapter returns the
 * adapter that the pager itself shows, whose notifyDataSetChanged refreshes the pager.
 * getCurrentItem and setCurrentItem use pager positions (0 to real count + 1), and the wrapper
 * hands pager positions straight to the real adapter (which maps them with toRealPosition);
 * the page change listener is told real positions.
 */
package com.imbryk.viewPager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LoopViewPager extends ViewPager {

    private LoopAdapterWrapper mWrapper;
    private OnPageChangeListener mOuterListener;
    private int mScrollState = SCROLL_STATE_IDLE;
    private int mLastReportedPosition = -1;

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setOnPageChangeListener(mLoopListener);
    }

    /**
     * The real position of a pager position, for a real adapter of count pages. With more than
     * one page, pager position 0 is a copy of the last page and count + 1 a copy of the first.
     */
    public static int toRealPosition(int position, int count) {
        if (count <= 1) {
            return 0;
        }
        int real = (position - 1) % count;
        return real < 0 ? real + count : real;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (mWrapper != null) {
            mWrapper.release();
        }
        mWrapper = adapter == null ? null : new LoopAdapterWrapper(adapter);
        mLastReportedPosition = -1;
        super.setAdapter(mWrapper);
        if (mWrapper != null && mWrapper.loops()) {
            super.setCurrentItem(1, false);
        }
    }

    /** The real adapter given to setAdapter. */
    @Override
    public PagerAdapter getAdapter() {
        return mWrapper == null ? null : mWrapper.mRealAdapter;
    }

    /** The adapter that the pager shows, wrapping the real one. */
    public PagerAdapter getWrapperAdapter() {
        return mWrapper;
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOuterListener = listener;
    }

    private int realCount() {
        return mWrapper == null ? 0 : mWrapper.mRealAdapter.getCount();
    }

    /** Moves from a copy page to the page it copies. */
    private void leaveCopyPage() {
        if (mWrapper == null || !mWrapper.loops()) {
            return;
        }
        int count = realCount();
        int position = super.getCurrentItem();
        if (position == 0) {
            super.setCurrentItem(count, false);
        } else if (position == count + 1) {
            super.setCurrentItem(1, false);
        }
    }

    /**
     * ViewPager tells the listener of a selection before it scrolls to the page, so the move
     * off a copy page runs after the current call has finished.
     */
    private void scheduleLeaveCopyPage() {
        removeCallbacks(mLeaveCopyPage);
        post(mLeaveCopyPage);
    }

    private final Runnable mLeaveCopyPage = new Runnable() {
        @Override
        public void run() {
            if (mScrollState == SCROLL_STATE_IDLE) {
                leaveCopyPage();
            }
        }
    };

    private final OnPageChangeListener mLoopListener = new OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            int real = toRealPosition(position, realCount());
            if (real != mLastReportedPosition) {
                mLastReportedPosition = real;
                if (mOuterListener != null) {
                    mOuterListener.onPageSelected(real);
                }
            }
            // A jump without animation selects the page at rest; a scroll leaves the copy when
            // it settles.
            if (mScrollState == SCROLL_STATE_IDLE) {
                scheduleLeaveCopyPage();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mOuterListener != null) {
                mOuterListener.onPageScrolled(toRealPosition(position, realCount()),
                        positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
            if (state == SCROLL_STATE_IDLE) {
                scheduleLeaveCopyPage();
            }
            if (mOuterListener != null) {
                mOuterListener.onPageScrollStateChanged(state);
            }
        }
    };

    /** Shows the real adapter's pages plus a copy at each end when it has more than one. */
    private static class LoopAdapterWrapper extends PagerAdapter {

        final PagerAdapter mRealAdapter;

        private final DataSetObserver mRealObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        LoopAdapterWrapper(PagerAdapter realAdapter) {
            mRealAdapter = realAdapter;
            mRealAdapter.registerDataSetObserver(mRealObserver);
        }

        void release() {
            mRealAdapter.unregisterDataSetObserver(mRealObserver);
        }

        boolean loops() {
            return mRealAdapter.getCount() > 1;
        }

        @Override
        public int getCount() {
            int count = mRealAdapter.getCount();
            return count > 1 ? count + 2 : count;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mRealAdapter.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mRealAdapter.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mRealAdapter.destroyItem(container, position, object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mRealAdapter.setPrimaryItem(container, position, object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mRealAdapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mRealAdapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return mRealAdapter.getItemPosition(object);
        }

        @Override
        public Parcelable saveState() {
            return mRealAdapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mRealAdapter.restoreState(state, loader);
        }
    }
}
