package com.lormevio.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Fragment pager that keeps every page it has shown: a page moved away from stays attached with
 * its view, so its list position and selections are there when the user comes back.
 */
public class FragmentKeepAdapter extends DoubleChromosphereAdapter {

	public FragmentKeepAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm, fragments);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page is neither detached nor removed, so its view survives.
	}
}
