/*
 * A single-column menu that forwards the tapped position to its callback; it never sets
 * mSelectedPos, so no row is drawn as selected.
 */
package com.lormevio.ui;

import android.content.Context;
import android.view.View;

/**
 * "More" menu of a detail screen: the actions in one column.
 */
public class LormevioOptionMenu extends LormevioMenu {

	public interface OptionMenuSelectedCallbak {
		void onOptionMenuSelected(int position);
	}

	private final OptionMenuSelectedCallbak mCallback;

	public LormevioOptionMenu(Context context, String[] items, OptionMenuSelectedCallbak callback) {
		super(context, items, 1);
		mCallback = callback;
	}

	public void resetData(String[] items) {
		// Null becomes an empty array, as in the base constructor, so the adapter shows no rows.
		mItems = items == null ? new String[0] : items;
		notifyItemsChanged();
	}

	public String[] getCategories() {
		return mItems;
	}

	@Override
	protected void onItemSelected(int position, View view) {
		if (mCallback != null) {
			mCallback.onOptionMenuSelected(position);
		}
	}
}
