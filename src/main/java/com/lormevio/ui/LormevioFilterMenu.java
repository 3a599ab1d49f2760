package com.lormevio.ui;

import android.content.Context;
import android.view.View;

/**
 * Sort / filter menu of a title bar: the choices in one column, the current one marked.
 */
public class LormevioFilterMenu extends LormevioMenu {

	public interface FilterMenuSelectedCallbak {
		void onFilterMenuSelected(int pos);
	}

	private final FilterMenuSelectedCallbak mCallback;

	public LormevioFilterMenu(Context context, String[] items, FilterMenuSelectedCallbak callback) {
		super(context, items, 1);
		mCallback = callback;
	}

	/**
	 * The choice marked before the user picks one.
	 */
	public void setDefPos(int pos) {
		mSelectedPos = pos;
		notifyItemsChanged();
	}

	@Override
	protected void onItemSelected(int position, View view) {
		mSelectedPos = position;
		if (mCallback != null) {
			mCallback.onFilterMenuSelected(position);
		}
	}
}
