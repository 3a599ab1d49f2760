/*
 * Shows basketball matches grouped by date in an expandable list and lets the user pick a home or
 * away win for each match. resetData clears the selections and rebuilds the date groups through
 * filterTingshou, keeping only matches whose sale flag allows the current handicap mode.
 * getChildView binds each match row and attaches click listeners that edit mSelectedMatches, which
 * maps a match item id to a string of picked outcomes. Every notifyDataSetChanged, and every pick,
 * reports the number of selected matches to the NotifyCallback.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.data.LotteryFootBall;
import com.lormevio.interfaces.IFootballAdapter;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

public class BasketBallSimpleAdapter extends BaseExpandableListAdapter implements
		IFootballAdapter {

	private static final String TAG = "FootBallAdapter";
	/**
	 * Cap on how many distinct matches can hold a selection; refreshLimit checks it only when a
	 * match gets its first pick.
	 */
	private static final int MAX_JC_SIZE = 15;
	private static final boolean DEBUG = false;
	private static final String NON = "--";
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * Kept matches for each date key; only dates with at least one kept match appear here.
	 */
	private HashMap<String, ArrayList<LotteryFootBall>> mMapDateFbs = new HashMap<String, ArrayList<LotteryFootBall>>();
	/**
	 * Group keys in display order; index i of this array is group position i.
	 */
	private String[] mDates;
	/**
	 * Item id to picked outcomes: "3" for the home side and "0" for the away side, so "30" or "03"
	 * means both are picked.
	 */
	private HashMap<String, String> mSelectedMatches = new HashMap<String, String>();
	private FootBallAdapter.NotifyCallback mCallBack;
	/**
	 * Total matches kept by the last filter, counted per match, not per distinct getMname value.
	 */
	private int mMatchCount = 0;
	private boolean mIsRq = false;// 是否是让球
	private ExpandableListView mListView;

	public BasketBallSimpleAdapter(Context context, ExpandableListView listView, FootBallAdapter.NotifyCallback callBack) {
		super();
		mContext = context;
		mCallBack = callBack;
		mLayoutInflater = LayoutInflater.from(mContext);
		mListView = listView;
	}

	/**
	 * Read by filterTingshou and by setTouzhuItem, so it should be set before resetData for the
	 * filter to use it.
	 */
	public void setIsRq(boolean isRq) {
		mIsRq = isRq;
	}

	private int getSelectedMatches() {
		return mSelectedMatches.size();
	}

	/**
	 * Leaves the adapter untouched when either argument is null; otherwise selections are dropped
	 * before regrouping, so old picks never carry over to new data.
	 */
	@Override
	public void resetData(Map<String, ArrayList<LotteryFootBall>> map,
			String[] dates) {
		if (map == null || dates == null) {
			return;
		}
		resetSelectedMatches();
		filterTingshou(map, dates);
	}

	/**
	 * Distinct getMname values of every kept match, returned by getMatches.
	 */
	private HashSet<String> mMatches = new HashSet<String>(2);
	
	/**
	 * Rebuilds mMapDateFbs, mDates, mMatches and mMatchCount from the map; the dates array is not
	 * read, so group order follows the map's own iteration order.
	 */
	private void filterTingshou(Map<String, ArrayList<LotteryFootBall>> map,
			String[] dates) {
		mMatchCount = 0;
		mMapDateFbs.clear();
		mMatches.clear();
		ArrayList<String> existDates = new ArrayList<String>(map.size());
		Iterator<Entry<String, ArrayList<LotteryFootBall>>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, ArrayList<LotteryFootBall>> entry = it.next();
			ArrayList<LotteryFootBall> newMatches = new ArrayList<LotteryFootBall>(entry.getValue().size());
			ArrayList<LotteryFootBall> existMatches = entry.getValue();
			for(int i=0;i<existMatches.size();i++){
				LotteryFootBall match = existMatches.get(i);
				// Matches with no sale flag are never shown.
				if(TextUtils.isEmpty(match.getIsale())){
					continue;
				}
				try {
					int testNum = Integer.valueOf(match.getIsale().trim());
					// Bit 0 of the flag admits a match in normal mode and bit 1 in handicap mode.
					// For example "3" passes both modes, "2" only handicap mode and "1" only
					// normal mode. A flag that is not an integer throws and the match is skipped
					// by the empty catch.
					if((testNum&(1<<(mIsRq ? 1:0)))!=0){
						newMatches.add(match);
						mMatches.add(match.getMname());
						mMatchCount++;
					}
				} catch (Exception e) {
				}
			}
			// Dates whose matches were all filtered out get no group.
			if(newMatches.size()>0){
				mMapDateFbs.put(entry.getKey(), newMatches);
				existDates.add(entry.getKey());
			}
		}
		mDates = existDates.toArray(new String[existDates.size()]);
		notifyDataSetChanged();
	}

	/**
	 * Returns the whole list for the group rather than a single match; childPosition is not used.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mMapDateFbs.get(mDates[groupPosition]);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	/**
	 * Both formatters are instance fields shared by every row binding of this adapter.
	 */
	SimpleDateFormat sdfDef = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
	SimpleDateFormat sdfShortEt = new SimpleDateFormat("HH:mm",Locale.CHINA);
	
	/**
	 * Parses the end time with the full date-time pattern and reformats it to hour and minute. An
	 * empty value, or one that fails to parse, is returned unchanged.
	 */
	private String getShortEndTime(LotteryFootBall data){
		String result = data.getEt();
		if(!TextUtils.isEmpty(result)){
			try {
				result = sdfShortEt.format(sdfDef.parse(result));
			} catch (Exception e) {
			}
		}
		
		return result;
	}
	
	
	
	/**
	 * Paints one side of a row, home when bZhu is true, otherwise away. It sets the background,
	 * team color and label, then the odds text. It returns false when the odds string is empty,
	 * just ",", or does not split into exactly two parts; in that case the odds show "--".
	 */
	public boolean setTouzhuItem(final ChildViewHolder holder,final LotteryFootBall data,boolean bZhu,boolean bIsSelected,boolean bIshot){
		if(bIshot){
			holder.hotIcon.setVisibility(View.VISIBLE);
		}
		else{
			holder.hotIcon.setVisibility(View.GONE);
		}
		(bZhu?holder.zhuLayout:holder.keLayout).setBackgroundResource(bIsSelected?R.drawable.fb_item_selected:R.drawable.fb_item_shape);
		TextView teamTextView = bZhu?(holder.zhuName):(holder.keName);
		if(bIsSelected){
			teamTextView.setTextColor(android.graphics.Color.WHITE);
		}
		else{
			if(bIshot){
				teamTextView.setTextColor(mContext.getResources().getColor(R.color.match_hot_red));
			}
			else{
				teamTextView.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_matchname));
			}
		}
		if(bZhu){
			teamTextView.setText("(主)" + data.getHn());
		}
		else{
			teamTextView.setText("(客)" + data.getGn());
		}
		TextView spfTextView = bZhu?holder.zhuSpf:holder.keSpf;
		String spf = mIsRq?data.getRqspf():data.getSpf();
		// With empty odds this returns before the odds text color is set, so the label keeps
		// whatever color it last had.
		if(TextUtils.isEmpty(spf) || ",".equals(spf)){
			spfTextView.setText(NON);
			return false;
		}
		String[] separator = spf.split(",");
		if(separator.length!=2){
			spfTextView.setText(NON);
			return false;
		}
		// The odds string is ordered away first, then home. For example "1.50,2.30" shows 客胜1.50
		// on the away side and 主胜2.30 on the home side.
		String result = bZhu?separator[1]:separator[0];
		String teamStr = bZhu?"主胜":"客胜";
		if(bIsSelected){
			spfTextView.setTextColor(android.graphics.Color.WHITE);
		}
		else{
			spfTextView.setTextColor(mContext.getResources().getColor(R.color.fb_color_text_sp));
		}
		
		// In handicap mode the home label is prefixed with the handicap from getClose. A positive
		// value gets a plus sign, so "3.5" becomes "(+3.5)" and "-3.5" stays "(-3.5)".
		if(bZhu && mIsRq){
			float rq = Float.parseFloat(data.getClose());
			String rqStr = rq>0?"+" + rq:data.getClose();
			rqStr = "(" + rqStr + ")";
			if(bIsSelected){
				spfTextView.setText(rqStr + teamStr + separator[1]);
				return true;
			}
			String text = rqStr + teamStr + separator[1];
			SpannableString ss = new SpannableString(text);
			int colorResource = rq>0?mContext.getResources().getColor(R.color.football_big_color):mContext.getResources().getColor(R.color.football_small_color);
			// Only the bracketed handicap is colored, with one color for positive values and
			// another for zero or negative ones. Selected rows skip the span so the whole label
			// stays white.
			ss.setSpan(new ForegroundColorSpan(colorResource), 0, rqStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spfTextView.setText(ss);
		}
		else{
			spfTextView.setText(teamStr + result);
		}
		return true;
	}

	/**
	 * Binds one match row and rebuilds its listeners on every call, because convertView may be a
	 * recycled row that still holds another match's listeners and expanded state.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ArrayList<LotteryFootBall> fbs = mMapDateFbs.get(mDates[groupPosition]);
		ChildViewHolder holder;
		// Looks up the row's views once and keeps them in a tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.basket_item, parent, false);
			holder = new ChildViewHolder();
			holder.matchLayout = (RelativeLayout) convertView.findViewById(R.id.match_layout); //头部布局
			holder.matchName = (TextView) convertView.findViewById(R.id.match_name);//比赛名
			holder.matchTime = (TextView) convertView.findViewById(R.id.match_time);//截止时间
			holder.matchNum = (TextView) convertView.findViewById(R.id.match_num);//比赛编号
			holder.zhuLayout = (LinearLayout) convertView.findViewById(R.id.match_zhu);//选择主胜
			holder.zhuName = (TextView) convertView.findViewById(R.id.match_zhu_name); //主队
			holder.zhuSpf = (TextView) convertView.findViewById(R.id.match_zhu_spf); //主胜赔率
			holder.keLayout = (LinearLayout) convertView.findViewById(R.id.match_ke);//选择客胜
			holder.keName = (TextView) convertView.findViewById(R.id.match_ke_name);//客队
			holder.keSpf = (TextView) convertView.findViewById(R.id.match_ke_spf);//客队赔率
			holder.handleLayout = (LinearLayout) convertView.findViewById(R.id.match_handle);//比赛详细
			holder.arrowUp = (ImageView) convertView.findViewById(R.id.match_arrow1);//头部箭头上
			holder.arrowDown = (ImageView) convertView.findViewById(R.id.match_arrow);//头部箭头下
			holder.hotIcon = (ImageView) convertView.findViewById(R.id.match_hot);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		final LotteryFootBall data = fbs.get(childPosition);
		final boolean bIshot = "yes".equals(data.getHot());
		holder.matchNum.setText(data.getName());
		holder.matchTime.setText(getShortEndTime(data) + "截止");
		holder.matchName.setText(data.getMname());
		String fiftyString = "";
		// An entry with an empty pick string is removed during binding, so it no longer counts
		// toward the selection total.
		if(mSelectedMatches.containsKey(data.getItemid())){
			fiftyString = mSelectedMatches.get(data.getItemid());
			if(TextUtils.isEmpty(fiftyString)){
				mSelectedMatches.remove(data.getItemid());
				fiftyString = "";
			}
		}
		
		// Both sides must have valid odds for the row to become clickable.
		boolean flag = true;
		flag &= setTouzhuItem(holder, data, true, fiftyString.contains("3"), bIshot);
		flag &= setTouzhuItem(holder, data, false, fiftyString.contains("0"), bIshot);
		if(flag){
			final ChildViewHolder finalHolder = holder;
			holder.keLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The away side toggles "0" in this match's pick string. Removing the last
					// pick deletes the entry, and appending to an existing entry does not check
					// the limit. A first pick is refused, with a toast, once the limit is reached.
					boolean bSelected = true;
					boolean bExist = mSelectedMatches.containsKey(data.getItemid());
					if (bExist) {
						String value = mSelectedMatches.get(data.getItemid());
						if (value.contains("0")) {
							bSelected = false;
							value = value.replace("0", "").trim();
							if (TextUtils.isEmpty(value)) {
								mSelectedMatches.remove(data.getItemid());
							} else {
								mSelectedMatches.put(data.getItemid(), value);
							}
						} else {
							value += "0";
							mSelectedMatches.put(data.getItemid(), value);
						}
					} else {
						if (refreshLimit()) {
							mSelectedMatches.put(data.getItemid(), "0");
						} else {
							return;
						}
					}
					// Repaints only the tapped side; the other side keeps its current look.
					mCallBack.onSelected(getSelectedMatches());
					setTouzhuItem(finalHolder, data, false, bSelected, bIshot);
				}
			});
			// Mirrors the away listener with "3" for the home side. A first pick here reports the
			// count twice: once inside the branch and again below.
			holder.zhuLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean bSelected = true;
					boolean bExist = mSelectedMatches.containsKey(data.getItemid());
					if (bExist) {
						String value = mSelectedMatches.get(data.getItemid());
						if (value.contains("3")) {
							bSelected = false;
							value = value.replace("3", "").trim();
							if (TextUtils.isEmpty(value)) {
								mSelectedMatches.remove(data.getItemid());
							} else {
								mSelectedMatches.put(data.getItemid(), value);
							}
						} else {
							value += "3";
							mSelectedMatches.remove(data.getItemid());
							mSelectedMatches.put(data.getItemid(), value);
						}
					} else {
						if (refreshLimit()) {
							mSelectedMatches.put(data.getItemid(), "3");
							mCallBack.onSelected(getSelectedMatches());
						} else {
							return;
						}
					}
					
					mCallBack.onSelected(getSelectedMatches());
					setTouzhuItem(finalHolder, data, true, bSelected,bIshot);
				}
				
			});
		}
		else{
			// Rows with invalid odds drop any listeners left from a recycled row.
			holder.zhuLayout.setOnClickListener(null);
			holder.keLayout.setOnClickListener(null);
		}
		
		// Each bound row starts collapsed, with no detail view and the up arrow shown.
		holder.handleLayout.removeAllViews();
		holder.arrowDown.setVisibility(View.GONE);
		holder.arrowUp.setVisibility(View.VISIBLE);
		
		final ChildViewHolder clickHolder = holder;
		/**
		 * 展开或收起比赛详细
		 */
		holder.matchLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click toggles the detail panel. A panel with children is emptied; otherwise
				// the expand layout is inflated and filled from getOh and getOa, and the layout's
				// own text stays when those values are empty.
				if (clickHolder.handleLayout.getChildCount() > 0) {
					clickHolder.handleLayout.removeAllViews();
					clickHolder.arrowDown.setVisibility(View.GONE);
					clickHolder.arrowUp.setVisibility(View.VISIBLE);
					clickHolder.handleLayout.invalidate();
				} else {
					clickHolder.arrowDown.setImageResource(R.drawable.match_up);;
					clickHolder.arrowDown.setVisibility(View.VISIBLE);
					clickHolder.arrowUp.setVisibility(View.GONE);
					
					View handle = LayoutInflater.from(mContext).inflate(R.layout.basketball_match_expand_item, clickHolder.handleLayout, false);
					
					TextView fbTitleWinTv = (TextView) handle.findViewById(R.id.fb_title_win);
					TextView fbTitleLoseTv = (TextView) handle.findViewById(R.id.fb_title_lose);
					if(!TextUtils.isEmpty(data.getOh())){
						fbTitleWinTv.setText(data.getOh());
					}
					if(!TextUtils.isEmpty(data.getOa())){
						fbTitleLoseTv.setText(data.getOa());
					}
					
					clickHolder.handleLayout.addView(handle);
				}
			}
		});
		return convertView;
	}

	/**
	 * Returns 0 for an out-of-range group or a date with no list.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return isGroupPositionValid(groupPosition) && mMapDateFbs.get(mDates[groupPosition]) != null ? mMapDateFbs.get(mDates[groupPosition]).size()
				: 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return isGroupPositionValid(groupPosition) ? mDates[groupPosition]
				: null;
	}

	@Override
	public int getGroupCount() {
		return mDates == null ? 0 : mDates.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (null == convertView) {
			convertView = mLayoutInflater.inflate(R.layout.football_adpater_header, null);
			holder = new GroupViewHolder();
			holder.headerTime = (TextView) convertView
					.findViewById(R.id.football_header_time);
			holder.headerMatch = (TextView) convertView
					.findViewById(R.id.football_header_match);
			holder.headerArrow = (ImageView) convertView
					.findViewById(R.id.touzhu_right_arrow);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		if (isExpanded) {
			holder.headerArrow
					.setImageResource(R.drawable.football_header_up);
		} else {
			holder.headerArrow
					.setImageResource(R.drawable.football_header_down);
		}
		// The match count is written only when the group has a list; the date text is set
		// regardless.
		if (mDates != null && mDates.length > groupPosition && mMapDateFbs.get(mDates[groupPosition]) != null) {
			holder.headerMatch.setText(mMapDateFbs
					.get(mDates[groupPosition]).size() + "场比赛");
		}
		holder.headerTime.setText(mDates[groupPosition]);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return isChildPositionValid(groupPosition, childPosition);
	}

	/**
	 * Hides the soft keyboard through Utility for the list whenever a group collapses, if a list
	 * was supplied.
	 */
	@Override
	public void onGroupCollapsed(int groupPosition) {
		// end edit if on editing
		super.onGroupCollapsed(groupPosition);
		if(mListView!=null){
			Utility.hideSoftInput(mContext, mListView);
		}
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	private boolean isGroupPositionValid(int groupPosition) {
		return mDates != null && groupPosition >= 0
				&& groupPosition < mDates.length;
	}

	/**
	 * Only checks that the index is not negative; there is no upper bound against the group's
	 * size.
	 */
	private boolean isChildPositionValid(int groupPosition, int childPosition) {
		return isGroupPositionValid(groupPosition) && childPosition >= 0;
	}

	class ChildViewHolder {
		RelativeLayout matchLayout;
		TextView matchName;
		TextView matchTime;
		TextView matchNum;
		LinearLayout zhuLayout;
		TextView zhuName;
		TextView zhuSpf;
		LinearLayout keLayout;
		TextView keName;
		TextView keSpf;
		LinearLayout handleLayout;
		ImageView arrowUp;
		ImageView arrowDown;
		ImageView hotIcon;
	}

	private class GroupViewHolder {
		TextView headerTime;
		TextView headerMatch;
		ImageView headerArrow;
	}

	/**
	 * Each data refresh also pushes the current selection count, so resetData, setSelectedMatches
	 * and clearSlections all update the callback.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		mCallBack.onSelected(getSelectedMatches());
	}

	/**
	 * Replaces all picks with the given map's entries and rebinds every row.
	 */
	@Override
	public void setSelectedMatches(Map<String, String> selecteds) {
		mSelectedMatches.clear();
		mSelectedMatches.putAll(selecteds);
		notifyDataSetChanged();
	}

	/**
	 * Returns true while fewer than 15 matches hold a pick; otherwise shows the limit message and
	 * returns false.
	 */
	private boolean refreshLimit() {
		if (mSelectedMatches.size() < MAX_JC_SIZE) {
			return true;
		} else {
			Toast.makeText(mLayoutInflater.getContext(),
					mLayoutInflater.getContext().getString(R.string.touzhu_limit),
					Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	private void resetSelectedMatches() {
		mSelectedMatches.clear();
	}

	/**
	 * Returns the live map, so changes made by the caller change the adapter's selections.
	 */
	@Override
	public Map<String, String> getSelectedMatchs() {
		return mSelectedMatches;
	}

	@Override
	public void setDanguan(boolean flag) {
		// nothing
	}

	/**
	 * The same set object is cleared and refilled on each filter, so a held reference sees later
	 * contents.
	 */
	@Override
	public HashSet<String> getMatches() {
		return mMatches;
	}

	@Override
	public int getMatchesSize() {
		return mMatchCount;
	}

	/**
	 * Only dates that kept at least one match after filtering.
	 */
	@Override
	public String[] getCurrentSelectMatchDates() {
		return mDates;
	}

	/**
	 * Drops every pick and rebinds, which also reports a count of zero.
	 */
	@Override
	public void clearSlections() {
		mSelectedMatches.clear();
		notifyDataSetChanged();
	}

}
