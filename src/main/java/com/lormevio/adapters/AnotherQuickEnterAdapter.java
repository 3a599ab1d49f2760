package com.lormevio.adapters;

import android.content.Context;

import com.lormevio.data.QuickEnterData;
import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * The second row of quick entries in the buy centre: the activity pages kept in the AppStartInfo
 * preferences, each stored as its URL (key) with its title (value). A tap opens the page.
 */
public class AnotherQuickEnterAdapter extends QuickEnterAdapter {

	private static final String PREFS_NAME = "AppStartInfo";

	public AnotherQuickEnterAdapter(Context context) {
		super(context, R.layout.item_another_quickenter);
		resetData();
	}

	/**
	 * Reads the pages again from the preferences, ordered by URL.
	 */
	public void resetData() {
		Map<String, ?> all = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getAll();
		ArrayList<QuickEnterData> pages = new ArrayList<QuickEnterData>();
		for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(all).entrySet()) {
			Object title = entry.getValue();
			if (entry.getKey().startsWith("http") && title instanceof String
					&& ((String) title).length() > 0) {
				QuickEnterData page = new QuickEnterData();
				page.setTitle((String) title);
				page.setTarget(entry.getKey());
				pages.add(page);
			}
		}
		resetQuickData(pages);
	}
}
