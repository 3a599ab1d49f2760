/*
 * Builds one popup holding a grid whose adapter renders every entry of mItems as a framed text
 * cell. Subclasses set mSelectedPos and mNewPos and call notifyItemsChanged so the cells redraw,
 * and they receive taps through onItemSelected after the popup has been dismissed. showMenu
 * refreshes the adapter before each showing, so state changed while the menu was closed is visible
 * when it opens.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.lottery.R;

/**
 * Base of the title-bar menus: a popup under the tapped view with the items in a grid (one column
 * for the list menus). The selected item is marked red, an item may carry the "new" sign.
 */
abstract class LormevioMenu {

	protected final Context mContext;
	protected final PopupWindow mPopup;
	private final ExpandGridView mGrid;
	private final ItemAdapter mAdapter = new ItemAdapter();
	protected String[] mItems;
	/**
	 * -1 matches no adapter position, so no cell is marked red until a subclass sets a position;
	 * the same holds for mNewPos.
	 */
	protected int mSelectedPos = -1;
	protected int mNewPos = -1;

	LormevioMenu(Context context, String[] items, int columns) {
		mContext = context;
		// A null list becomes an empty array so getCount returns 0 instead of failing.
		mItems = items == null ? new String[0] : items;
		int padding = dip(10);
		mGrid = new ExpandGridView(context);
		mGrid.setNumColumns(columns);
		mGrid.setBackgroundColor(0xFFFFFFFF);
		mGrid.setPadding(padding, padding, padding, padding);
		mGrid.setHorizontalSpacing(padding);
		mGrid.setVerticalSpacing(padding);
		mGrid.setNeedDrawLine(false);
		mGrid.setSelector(R.drawable.top_menu_item_selector);
		mGrid.setAdapter(mAdapter);
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPopup.dismiss();
				onItemSelected(position, view);
			}
		});
		mPopup = new PopupWindow(mGrid, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopup.setOutsideTouchable(true);
		mPopup.setBackgroundDrawable(new ColorDrawable(0));
	}

	/** Called after the popup has closed on a tap of an item. */
	protected abstract void onItemSelected(int position, View view);

	protected int dip(float dp) {
		// The cast truncates: 10 dp at density 1.5 gives 15 px, but 1 dp at density 0.75 gives 0
		// px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				mContext.getResources().getDisplayMetrics());
	}

	protected void setColumns(int columns) {
		mGrid.setNumColumns(columns);
	}

	protected void notifyItemsChanged() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Opens the menu under the given view.
	 */
	public void showMenu(View anchor) {
		mAdapter.notifyDataSetChanged();
		mPopup.showAsDropDown(anchor);
	}

	private class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mItems.length;
		}

		@Override
		public Object getItem(int position) {
			return mItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells keep the colours, frame and icon of the item they showed before, so
			// every styling call below runs on each bind, not only when a cell is created.
			TextView item = (TextView) convertView;
			if (item == null) {
				item = new TextView(mContext);
				item.setGravity(Gravity.CENTER);
				item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				item.setMinHeight(dip(36));
				item.setPadding(dip(4), 0, dip(4), 0);
			}
			boolean selected = position == mSelectedPos;
			item.setText(mItems[position]);
			item.setTextColor(selected ? 0xFFE53935 : 0xFF333333);
			GradientDrawable frame = new GradientDrawable();
			frame.setColor(0xFFFFFFFF);
			frame.setStroke(dip(1), selected ? 0xFFE53935 : 0xFFDDDDDD);
			frame.setCornerRadius(dip(3));
			item.setBackgroundDrawable(frame);
			// Resource id 0 clears the right-hand drawable, so only the cell at mNewPos shows the
			// new sign.
			item.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					position == mNewPos ? R.drawable.play_type_new : 0, 0);
			return item;
		}
	}
}
