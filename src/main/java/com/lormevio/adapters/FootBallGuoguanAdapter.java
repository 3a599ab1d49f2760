/*
 * Lets the user pick pass types in two groups of cell grids: several free pass types in the first
 * group, or one multi pass type in the second. Choosing in one group clears the other. The choice
 * lives in two static fields of TouzhuBallActivity, so it outlives the adapter: positions into
 * mFree, and one position into mMulti (-1 for none). Every tap calls choiceCallBack with the
 * choice as text, and resetData calls changeMuitliChuan when it drops a choice that is no longer
 * offered.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.lottery.R;
import com.lormevio.lottery.TouzhuBallActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 过关方式选择：第一组“自由过关”（可多选，如 2串1,3串1），第二组“多串过关”（单选，如 3串4），两组互斥。
 * The choice lives in TouzhuBallActivity.mFreePositions and mMultiPosition.
 */
public class FootBallGuoguanAdapter extends BaseExpandableListAdapter {

	/**
	 * "1串1" stands for no pass type chosen.
	 */
	private static final String NONE = "1串1";
	/**
	 * Cells per grid row; a 6-item group draws a row of 4 and a row of 2.
	 */
	private static final int COLUMNS = 4;

	public interface ChoiceClick {
		/**
		 * A pass type was tapped; item is the whole choice, e.g. "2串1,3串1" or "3串4".
		 */
		void choiceCallBack(int groupPosition, int childPosition, String item);

		/**
		 * The choice changed because the offered pass types did.
		 */
		void changeMuitliChuan(String content);
	}

	private final LayoutInflater mInflater;
	private final ExpandableListView mListView;
	private final ChoiceClick mChoiceClick;
	private String[] mFree;
	private String[] mMulti;
	private String[] mGroups;

	public FootBallGuoguanAdapter(Context context, String[] free, String[] multi, String[] groups,
			ExpandableListView listView, ChoiceClick choiceClick) {
		mInflater = LayoutInflater.from(context);
		mListView = listView;
		mChoiceClick = choiceClick;
		mFree = free;
		mMulti = multi;
		mGroups = groups;
	}

	/**
	 * Offers new pass types; a choice that is no longer offered is dropped and reported.
	 */
	public void resetData(String[] free, String[] multi, String[] groups) {
		mFree = free;
		mMulti = multi;
		mGroups = groups;
		boolean changed = false;
		ArrayList<Integer> positions = TouzhuBallActivity.mFreePositions;
		// The loop runs backwards so that remove(i) does not shift entries not yet checked. With 3
		// free types, positions {0, 4} become {0}.
		for (int i = positions.size() - 1; i >= 0; i--) {
			if (positions.get(i) >= mFree.length) {
				positions.remove(i);
				changed = true;
			}
		}
		// With only one group the multi grid is not shown, so any multi position is cleared. With
		// two groups the position must be below mMulti.length.
		if (TouzhuBallActivity.mMultiPosition >= (mGroups.length > 1 ? mMulti.length : 0)) {
			TouzhuBallActivity.mMultiPosition = -1;
			changed = true;
		}
		notifyDataSetChanged();
		if (mListView != null && mGroups.length > 0) {
			// Group 0 is expanded after each reset.
			mListView.expandGroup(0);
		}
		if (changed) {
			mChoiceClick.changeMuitliChuan(getChoice());
		}
	}

	private String getChoice() {
		if (TouzhuBallActivity.mMultiPosition >= 0) {
			return mMulti[TouzhuBallActivity.mMultiPosition];
		}
		// A sorted copy makes the text follow the grid order whatever order the taps came in: taps
		// on 3串1 then 2串1 give "2串1,3串1".
		ArrayList<Integer> positions = new ArrayList<Integer>(TouzhuBallActivity.mFreePositions);
		Collections.sort(positions);
		ArrayList<String> items = new ArrayList<String>(positions.size());
		for (int position : positions) {
			items.add(mFree[position]);
		}
		return items.isEmpty() ? NONE : TextUtils.join(",", items);
	}

	private void choose(int group, int position) {
		ArrayList<Integer> free = TouzhuBallActivity.mFreePositions;
		if (group == 0) {
			TouzhuBallActivity.mMultiPosition = -1;
			// remove(Integer) removes the value rather than an index, so a second tap on a free
			// type unpicks it.
			if (!free.remove(Integer.valueOf(position))) {
				free.add(position);
			}
		} else {
			free.clear();
			// Tapping the chosen multi type again clears it.
			TouzhuBallActivity.mMultiPosition = TouzhuBallActivity.mMultiPosition == position ? -1 : position;
		}
		notifyDataSetChanged();
		mChoiceClick.choiceCallBack(group, position, getChoice());
	}

	private String[] getItems(int group) {
		return group == 0 ? mFree : mMulti;
	}

	@Override
	public int getGroupCount() {
		// At most two groups are shown, even when more titles are given.
		return mGroups == null ? 0 : Math.min(mGroups.length, 2);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group has a single child holding its whole grid, or none when the group has no
		// items.
		return getItems(groupPosition).length > 0 ? 1 : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getItems(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.football_guoguan_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.guoguan)).setText(mGroups[groupPosition]);
		((ImageView) convertView.findViewById(R.id.touzhu_right_arrow)).setImageResource(
				isExpanded ? R.drawable.football_header_up : R.drawable.football_header_down);
		return convertView;
	}

	/**
	 * The pass types of a group as rows of cells.
	 */
	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// The grid is rebuilt from scratch on each bind, so the selection marks follow the static
		// fields.
		LinearLayout grid = convertView instanceof LinearLayout ? (LinearLayout) convertView
				: new LinearLayout(parent.getContext());
		grid.setOrientation(LinearLayout.VERTICAL);
		grid.removeAllViews();
		String[] items = getItems(groupPosition);
		LinearLayout row = null;
		for (int i = 0; i < items.length; i++) {
			if (row == null || row.getChildCount() == COLUMNS) {
				row = FBTouzhuPopAdapter.newRow(grid, COLUMNS);
			}
			boolean selected = groupPosition == 0 ? TouzhuBallActivity.mFreePositions.contains(i)
					: TouzhuBallActivity.mMultiPosition == i;
			TextView cell = FBTouzhuPopAdapter.addCell(row);
			FBTouzhuPopAdapter.bindCell(cell, items[i], null, selected, R.drawable.fb_item_shape);
			// Copied into a final local so each listener keeps its own index.
			final int position = i;
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					choose(groupPosition, position);
				}
			});
		}
		return grid;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The cells take the taps; the child row itself is not selectable.
		return false;
	}
}
