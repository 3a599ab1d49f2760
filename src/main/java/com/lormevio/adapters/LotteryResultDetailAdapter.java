/*
 * Backs an expandable list of past draws, with one group per LotteryResultDetail, kept in the
 * order they were added. updateData replaces or appends the draws and then refreshes. Each group
 * shows the issue, the award time and the award code. The code is shown raw for gid "58" and
 * otherwise goes through DingdanCodeAdapter.drawText. When canExpand is set, each group has one
 * child built from the same record, showing the award time and, if present, the trial number.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.LotteryResultDetail;
import com.lormevio.lottery.R;

import java.util.ArrayList;

/**
 * Past draws of one lottery, newest first as delivered: each group shows the issue, draw time and
 * drawn numbers. When the list can expand, a group opens onto its draw details (draw time and the
 * trial numbers, 试机号, where the lottery has them).
 */
public class LotteryResultDetailAdapter extends BaseExpandableListAdapter {

	private final Context mContext;
	private final LayoutInflater mInflater;
	/**
	 * The gid is compared only with "58" when a group's code is shown.
	 */
	private final String mGid;
	/**
	 * This flag is fixed at construction, and it decides both the child count and whether the
	 * arrow shows.
	 */
	private final boolean mCanExpand;
	private final ArrayList<LotteryResultDetail> mResults = new ArrayList<LotteryResultDetail>();

	public LotteryResultDetailAdapter(Context context, String gid, boolean canExpand) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mGid = gid;
		mCanExpand = canExpand;
	}

	/**
	 * With append the draws go after the current ones, otherwise they replace them.
	 */
	public void updateData(ArrayList<LotteryResultDetail> results, boolean append) {
		// Without append, the old draws are dropped first; with append, new pages follow the
		// current ones. Either way, a null list adds nothing.
		if (!append) {
			mResults.clear();
		}
		if (results != null) {
			mResults.addAll(results);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mResults.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group has exactly one child when expandable and none otherwise, so a non-expandable
		// list cannot open a group.
		return mCanExpand ? 1 : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mResults.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child has no record of its own and is drawn from the group's draw.
		return mResults.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is the child position, which is always 0 here.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which change when updateData replaces the draws, so they are
		// reported as not stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.lottery_result_detail_group_item, parent, false);
		LotteryResultDetail result = mResults.get(groupPosition);
		((TextView) ViewFinder.find(v, R.id.lottery_result_detail_pid)).setText(
				"第" + result.getPid() + "期");
		((TextView) ViewFinder.find(v, R.id.lottery_result_detail_time)).setText(result.getAwardTime());
		TextView code = (TextView) ViewFinder.find(v, R.id.lottery_result_detail_code);
		// 快乐扑克 draws are cards, not numbers.
		if ("58".equals(mGid)) {
			code.setText(result.getAwardCode());
		} else {
			// drawText gets the context along with the code and returns the text shown for the
			// drawn numbers.
			code.setText(DingdanCodeAdapter.drawText(mContext, result.getAwardCode()));
		}
		ImageView arrow = (ImageView) ViewFinder.find(v, R.id.lottery_result_detail_arrow);
		arrow.setVisibility(mCanExpand ? View.VISIBLE : View.GONE);
		// The arrow image follows isExpanded on every bind, so a recycled group shows the right
		// open or closed state.
		arrow.setImageResource(isExpanded ? R.drawable.expand_open : R.drawable.expand_normal);
		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.lottery_result_detail_child_item, parent, false);
		LotteryResultDetail result = mResults.get(groupPosition);
		// For example, an empty award time and trial number "123" give the text "开奖时间：--" with
		// "试机号：123" on a second line, and without a trial number only the first line is shown.
		StringBuilder text = new StringBuilder("开奖时间：");
		text.append(TextUtils.isEmpty(result.getAwardTime()) ? "--" : result.getAwardTime());
		if (!TextUtils.isEmpty(result.getTryCode())) {
			text.append("\n试机号：").append(result.getTryCode());
		}
		((TextView) ViewFinder.find(v, R.id.lottery_result_detail_child_text)).setText(text);
		return v;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows cannot be selected, so a tap on the details does not count as a child click.
		return false;
	}
}
