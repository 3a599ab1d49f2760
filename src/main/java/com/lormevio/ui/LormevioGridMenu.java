package com.lormevio.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow.OnDismissListener;

/**
 * Play-type (or lottery) menu of a title bar: the names in a grid. The title's arrow points up
 * while the menu is open.
 */
public class LormevioGridMenu extends LormevioMenu {

	public interface MenuSelectedCallbak {
		void onMenuSelected(int position, View v);
	}

	private static final int DEFAULT_COLUMNS = 3;

	private final MenuSelectedCallbak mCallback;
	private final ImageView mArrow;

	public LormevioGridMenu(Context context, String[] items, MenuSelectedCallbak callback,
			ImageView arrow) {
		super(context, items, DEFAULT_COLUMNS);
		mCallback = callback;
		mArrow = arrow;
		mPopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mArrow != null) {
					mArrow.setRotation(0);
				}
			}
		});
	}

	/**
	 * @param columns items per row
	 */
	public void setGridItemSize(int columns) {
		setColumns(columns);
	}

	public void setSelectedPos(int pos) {
		mSelectedPos = pos;
		notifyItemsChanged();
	}

	/**
	 * Marks the item at pos as new.
	 */
	public void setNewPos(int pos) {
		mNewPos = pos;
		notifyItemsChanged();
	}

	/**
	 * Takes the "new" mark away again.
	 */
	public void disMisNew() {
		setNewPos(-1);
	}

	public String[] getCatergories() {
		return mItems;
	}

	@Override
	public void showMenu(View anchor) {
		super.showMenu(anchor);
		if (mArrow != null) {
			mArrow.setRotation(180);
		}
	}

	@Override
	protected void onItemSelected(int position, View view) {
		mSelectedPos = position;
		if (mCallback != null) {
			mCallback.onMenuSelected(position, view);
		}
	}
}
