/*
 * Shows finished-match results in an expandable list, where each group is a title string and its
 * children are the ScoreData rows stored in mDataMap under that title's index. When the list
 * stored for index 0 is empty, that first title is hidden and every displayed group position is
 * shifted up by one before it is used to look up titles or data. A child row whose list is missing
 * shows a placeholder, and for any index other than 0 it asks LoadHistoryDataListener to fetch
 * that index. The caller then supplies the rows through setDoneData. Tapping a match row opens
 * PlayByPlayActivity with the match keys as extras. setTitles must cover every index the data map
 * uses, because group views read mTitles directly.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.MatchStatus;
import com.lormevio.data.ScoreData;
import com.lormevio.lottery.PlayByPlayActivity;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScoreDoneAdapter extends BaseExpandableListAdapter {
	
	private static final String TAG = "ScoreDoneAdapter";

	private static final boolean DEBUG = false;

	private Context mContext;

	private List<String> mTitles;

	/**
	 * Keyed by title index, not by displayed group position. A missing key means not loaded yet,
	 * while an empty list means loaded with no matches.
	 */
	private HashMap<Integer, ArrayList<ScoreData>> mDataMap;
	
	private String mServerTime;
	
	private String mGid;
	
	private ScoreAdapter.ScoreValidate mSv;
	
	/**
	 * Only setDoneData for position 0 changes this; getGroupCount, getChildrenCount, getGroupView
	 * and getChildView all use it to skip the first title.
	 */
	private boolean mTodayStageEmpty = false;
	
	private LoadHistoryDataListener mLoadListener;

	public ScoreDoneAdapter(Context context,ScoreAdapter.ScoreValidate sv, LoadHistoryDataListener loadListener, String gid) {
		mTitles = new ArrayList<String>();
		mDataMap = new HashMap<Integer, ArrayList<ScoreData>>();
		mContext = context;
		mGid = gid;
		mSv = sv;
		mLoadListener = loadListener;
	}
	/**
	 * 重置当前的gid值
	 * @param gid
	 */
	public void resetGid(String gid){
		// Clearing both titles and data drops the group count to zero until setTitles is called
		// again; mTodayStageEmpty keeps its last value.
		mGid = gid;
		mDataMap.clear();
		mTitles.clear();
		notifyDataSetChanged();
	}

	public void setTitles(String[] titles) {
		mTitles.clear();
		for (String s : titles) {
			mTitles.add(s);
		}
		notifyDataSetChanged();
	}

	/**
	 * Only position 0 affects hiding. For example, with three titles and an empty list at 0, the
	 * list shows two groups, and group 0 displays title 1.
	 */
	public void setDoneData(int position, ArrayList<ScoreData> data) {
		if(position == 0){
			if(data.size() == 0){
				mTodayStageEmpty = true;
			} else {
				mTodayStageEmpty = false;
			}
		}
		mDataMap.put(position, data);
		notifyDataSetChanged();
	}

	public void setServerTime(String servertime) {
		mServerTime = servertime;
	}

	@Override
	public int getGroupCount() {
		// Math.max stops the count from going negative when no titles are set but the first stage
		// was marked empty.
		return mTodayStageEmpty ? Math.max(0, mTitles.size() - 1) : mTitles.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Maps the displayed group to the stored index. Unloaded data yields one child so a
		// loading or empty row can appear, while an empty list yields no children.
		int index = mTodayStageEmpty ? groupPosition + 1 : groupPosition;
		ArrayList<ScoreData> data = mDataMap.get(index);
		if(data != null){
			return data.size();
		}
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds is false, so they change whenever the first
		// title is hidden or shown.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_score_group, parent,false);
			holder = new GroupViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// Same shift as getChildrenCount, so a title and its children always come from the same
		// index.
		int index = mTodayStageEmpty ? groupPosition + 1 : groupPosition;
		String dateStr = mTitles.get(index);
		holder.titleText.setText(dateStr);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		//如果今天无比赛需要从昨天开始算
		if(mTodayStageEmpty){
			// From here groupPosition is the stored index, which the zero check and the loadData
			// argument below both use.
			groupPosition++;
		}
		ArrayList<ScoreData> data = mDataMap.get(groupPosition);
		ChildViewHolder holder = null;
		if (convertView == null) {
			// Inflated without a parent, so the root's layout params from XML are not applied
			// against the list.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_score_child,	null);
			holder = new ChildViewHolder();
			holder.parentLayout = (LinearLayout) convertView.findViewById(R.id.parent);
			holder.matchIdText = (TextView) convertView.findViewById(R.id.id);
			holder.leagueText = (TextView) convertView
					.findViewById(R.id.league);
			holder.hostText = (TextView) convertView.findViewById(R.id.host);
			holder.hostLogo = (ImageView) convertView.findViewById(R.id.hostlogo);
			holder.guestText = (TextView) convertView.findViewById(R.id.guest);
			holder.guestLogo = (ImageView) convertView.findViewById(R.id.guestlogo);
			holder.liveImage = (ImageView) convertView.findViewById(R.id.liveimage);
			holder.liveListText = (TextView) convertView.findViewById(R.id.livelist);
			holder.viewCountText = (TextView) convertView.findViewById(R.id.viewcount);
			holder.matchTimeText = (TextView) convertView.findViewById(R.id.matchtime);
			holder.matchScoreText = (TextView) convertView.findViewById(R.id.matchscore);
			holder.matchAbnormalIcon = (ImageView) convertView.findViewById(R.id.matchabnormal);
			holder.ongoingStatusLayout = (LinearLayout) convertView.findViewById(R.id.ongoingstatus);
			holder.ongoingIndicator = (ImageView) convertView.findViewById(R.id.ongoingindicator);
			holder.ongoingScoreText = (TextView) convertView.findViewById(R.id.ongoingscore);
			holder.ongoingTimeText = (TextView) convertView.findViewById(R.id.ongoingtime);
			holder.focusIcon = (ImageView) convertView.findViewById(R.id.focus);
			holder.emptyText = (TextView) convertView.findViewById(R.id.emptytext);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		ScoreData sd = null;
		// Recycled rows would otherwise keep the previous match's click handler, including
		// placeholder rows.
		convertView.setOnClickListener(null);
		if (data == null) {
			// For example, with the first stage empty, displayed group 1 becomes index 2 and calls
			// loadData(gid, "3"); this repeats every time the row is rebound while the data is
			// still missing.
			if(groupPosition == 0){
				holder.emptyText.setVisibility(View.VISIBLE);
				holder.emptyText.setText(mContext.getResources().getString(R.string.score_done_empty));
				holder.parentLayout.setVisibility(View.GONE);
			} else {
				holder.emptyText.setVisibility(View.VISIBLE);
				holder.emptyText.setText("加载中请稍侯");
				holder.parentLayout.setVisibility(View.GONE);
				mLoadListener.loadData(mGid, String.valueOf(groupPosition + 1));
			}
		} else if (data.size() == 0) {
			holder.emptyText.setVisibility(View.VISIBLE);
			holder.emptyText.setText(mContext.getResources().getString(R.string.score_done_empty));
			holder.parentLayout.setVisibility(View.GONE);
		} else {
			holder.emptyText.setVisibility(View.GONE);
			holder.parentLayout.setVisibility(View.VISIBLE);
			// childPosition indexes directly into the list; getChildrenCount keeps it in range.
			sd = data.get(childPosition);
		}
		if (sd != null) {

			// 1. 处理直播图标
			holder.liveImage.setVisibility(View.GONE);
			holder.liveListText.setVisibility(View.GONE);
			holder.ongoingStatusLayout.setVisibility(View.GONE);
			holder.focusIcon.setVisibility(View.GONE);
			holder.matchTimeText.setVisibility(View.GONE);
			String home = sd.getHostName();
			String guest = sd.getGuestName();
			// Names go through Utility.truncateText with a limit of 5.
			holder.hostText.setText(Utility.truncateText(home, 5));
			holder.guestText.setText(Utility.truncateText(guest, 5));
			String hostLogo = sd.getHostLogo();
			String guestLogo = sd.getGuestLogo();
			ImageLoader.getInstance().displayImage(hostLogo, holder.hostLogo, Utility.getDefaultImageOptions());
			ImageLoader.getInstance().displayImage(guestLogo, holder.guestLogo, Utility.getDefaultImageOptions());
			
			//比赛ID
			String payloadName = sd.getMatchId();
			// Falls back to the match number when the match id is null or empty.
			if(TextUtils.isEmpty(payloadName)){
				payloadName = sd.getMatchNo();
			}
			holder.matchIdText.setText(payloadName);
			String matchtype = sd.getLeagueName();
			holder.leagueText.setText(matchtype);

			String viewCount = sd.getViewCount();
			// A missing count shows "--人".
			if (viewCount == null) {
				viewCount = "--";
			}
			holder.viewCountText.setText(viewCount + "人");

			// 更新分数
			updateScore(holder, sd);
			// The anonymous listener needs a final reference to this row's data.
			final ScoreData clickData = sd;
			convertView.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					if(clickData != null){
						MobclickAgent.onEvent(mContext, "10041");
						Intent intent = new Intent(mContext, PlayByPlayActivity.class);
						intent.putExtra("from_touzhu", getNextPagePos(clickData));
						// Stays -1 when mGid is null or not numeric, because Integer.valueOf then
						// throws NumberFormatException, which is logged here.
						int gid = -1;
						try{
							gid = Integer.valueOf(mGid);
						} catch (NumberFormatException e){
							Log.e(TAG, e.toString());
						}
						// For example, mGid "91" sends the bare match id, while mGid "1" sends
						// qihao, an underscore, then the match number.
						if(TextUtils.isEmpty(mGid) || gid == 70 || gid == 72 || (gid >= 90 && gid <= 93)){
							intent.putExtra("KEY_MATCH_ID", clickData.getMatchId());					
						} else {
							intent.putExtra("KEY_MATCH_ID", clickData.getQihao() + "_" + clickData.getMatchNo());							
						}
						intent.putExtra("key_comment_tab", clickData.getCommentTab());
						intent.putExtra("KEY_RID", clickData.getRoundId());
						intent.putExtra("qihao", clickData.getQihao());
						intent.putExtra("KEY_GID", mGid);
						intent.putExtra("KEY_SID", clickData.getSid());
						intent.putExtra("KEY_SID", clickData.getSid());
						mContext.startActivity(intent);
					}	
				}
				
			});
		}
		return convertView;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable through the list; the click listener set in getChildView handles
		// taps.
		return false;
	}

	/**
	 * A non-numeric status throws from Integer.valueOf. An empty status changes nothing, so a
	 * recycled row keeps its previous score and icon visibility.
	 */
	private void updateScore(ChildViewHolder holder, ScoreData sd) {
		String status = sd.getStatus();
		if (!TextUtils.isEmpty(status)) {
			MatchStatus ms = MatchStatus.getMatchStatus(Integer.valueOf(status));
			switch (ms) {
			// 已完赛 and every unlisted status show "host - guest" and hide the abnormal icon.
			case 已完赛:
				holder.matchAbnormalIcon.setVisibility(View.GONE);
				holder.matchScoreText.setVisibility(View.VISIBLE);
				holder.matchScoreText
						.setText(sd.getHostScore() + " - " + sd.getGuestScore());
				break;
			// These four statuses hide the score and show only the abnormal icon.
			case 延期:
			case 中断:
			case 腰斩:
			case 待定:
				holder.matchScoreText.setVisibility(View.GONE);
				holder.matchAbnormalIcon.setVisibility(View.VISIBLE);
				break;
			default:
				holder.matchAbnormalIcon.setVisibility(View.GONE);
				holder.matchScoreText.setVisibility(View.VISIBLE);
				holder.matchScoreText
						.setText(sd.getHostScore() + " - " + sd.getGuestScore());
				break;
			}
		}
	}
	
	

	private class GroupViewHolder {
		TextView titleText;
	}

	private class ChildViewHolder {
		TextView matchIdText;
		TextView leagueText;
		TextView hostText;
		ImageView hostLogo;
		TextView guestText;
		ImageView guestLogo;
		TextView liveListText;
		ImageView liveImage;
		TextView viewCountText;
		TextView matchTimeText;
		TextView matchScoreText;
		ImageView matchAbnormalIcon;
		LinearLayout ongoingStatusLayout;
		TextView ongoingScoreText;
		TextView ongoingTimeText;
		ImageView ongoingIndicator;
		ImageView focusIcon;
		LinearLayout parentLayout;
		TextView emptyText;
	}
	
	/**
	 * Always returns 1, which becomes the "from_touzhu" extra.
	 */
	private int getNextPagePos(ScoreData data){
		return 1;
	}
	/**
	 * Receives the current gid and the stored index plus one as a string, and is expected to
	 * deliver the rows back through setDoneData.
	 */
	public interface LoadHistoryDataListener{
		public void loadData(String gid, String position);
	}
}
