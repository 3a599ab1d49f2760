package com.lormevio.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over the tab pages of a lottery screen (buy centre, results, chart, rules ...), one
 * fragment per page in list order. Pages moved away from lose their views, as with any
 * FragmentPagerAdapter; the fragments themselves stay in the FragmentManager.
 */
public class DoubleChromosphereAdapter extends FragmentPagerAdapter {

	private final List<Fragment> mFragments;

	/**
	 * The list is copied, so later changes to the caller's list do not change the pages.
	 */
	public DoubleChromosphereAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = new ArrayList<Fragment>(fragments);
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
