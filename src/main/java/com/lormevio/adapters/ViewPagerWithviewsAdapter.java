/*
 * Feeds a ViewPager with ready-made views: each page is the list's view itself, added to the
 * container when instantiated and removed when destroyed, and it doubles as the page key.
 */
package com.lormevio.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerWithviewsAdapter extends PagerAdapter {
	List<View> mViews;
	
	/**
	 * A different list is copied into the held list, which is the one given to the constructor;
	 * passing the same list only triggers a refresh.
	 */
	public void resetViews(List<View> mViews) {
		if (this.mViews != mViews) {
			this.mViews.clear();
			this.mViews.addAll(mViews);
		}
		notifyDataSetChanged();
	} 

	public ViewPagerWithviewsAdapter(List<View> views) {
		this.mViews = views;
	}

	// 返回view的数目
	@Override
	public int getCount() {
		return mViews.size();
	}

	// 判断表示器与视图资源是否来自同一个view
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	// 移除view
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page object is the view that was added, so remove it directly.
		container.removeView((View) object);
	}

	// 添加一个view
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mViews.get(position), 0);
		return mViews.get(position);
	}

}
