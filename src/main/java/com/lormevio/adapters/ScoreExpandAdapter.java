/*
 * Backs an expandable list of match scores grouped under title keys: resetData fills mScores and
 * rebuilds mTitles from the map's key order, so group N is the Nth key and each child row binds
 * one ScoreData. updateMiniData keeps live-update ScoreMiniData entries keyed by sid. When a row
 * binds, the matching entry is merged into its ScoreData, a rise in either side's score is
 * reported through ScoreValidate, and updateScore chooses which score widgets show from the
 * status. mFocusSids is loaded from UserFocusControl at construction and can be replaced through
 * resetFocusData; it drives the focus icon. Tapping the icon toggles the focus record, sets or
 * cancels a start-reminder alarm and notifies ScoreValidate, while tapping the row opens
 * PlayByPlayActivity with match extras built from mGid.
 */
package com.lormevio.adapters;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import com.lormevio.data.ScoreMiniData;
import com.lormevio.database.UserFocusControl;
import com.lormevio.lottery.PlayByPlayActivity;
import com.lormevio.lottery.R;
import com.lormevio.utils.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

public class ScoreExpandAdapter extends BaseExpandableListAdapter {

    private static final String TAG = "ScoreExpandAdapter";
    private LayoutInflater mLayoutInflater;

    /**
     * Maps each group title to its matches; the LinkedHashMap keeps insertion order, which
     * updateTitles copies into mTitles so that group positions line up with keys.
     */
    private LinkedHashMap<String, ArrayList<ScoreData>> mScores;
    private ArrayList<String> mTitles;

    /**
     * Latest live-update entries keyed by sid; updateMiniData replaces them all at once, and
     * getChildView reads them during child binding.
     */
    private LinkedHashMap<String, ScoreMiniData> mScoreMiniMap;

    private UserFocusControl mControl;

    // 标记所有比分被关注的场次的sid
    private ArrayList<String> mFocusSids;
    /**
     * Receives goals detected while binding and focus toggles; the goal path calls it without a
     * null check, while the focus listener checks it for null first.
     */
    private ScoreAdapter.ScoreValidate mSv;
    /**
     * Game-type id kept as a string; click and notification code parse it to an int, and a value
     * that is not an integer leaves that int at -1.
     */
    private String mGid;

    /**
     * Passed to Utility.formatMatchMinute for live rows; it stays null until setServerTime is
     * called.
     */
    private String mServerTime; // 服务器时间

    private Context mContext;

    /**
     * initFocusData takes gid as an argument, so the focus set is loaded before mGid is assigned
     * below.
     */
    public ScoreExpandAdapter(Context context,ScoreAdapter.ScoreValidate sv,String gid) {
        mScores = new LinkedHashMap<String, ArrayList<ScoreData>>();
        mTitles = new ArrayList<String>();

        mScoreMiniMap = new LinkedHashMap<String, ScoreMiniData>();

        mFocusSids =new ArrayList<String>();

        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mControl = UserFocusControl.getInstance(context);

        initFocusData(gid);

        mSv = sv;
        mGid = gid;
    }

    /**
     * 保存所有被关注的sid
     *
     */
    private void initFocusData(String gid){
        mFocusSids.clear();
        // A null result leaves mFocusSids empty rather than failing.
        ArrayList<ScoreData> res = mControl.getFocusedScores(gid);
        if (res != null){
            for (int i = 0;i < res.size();i++){
                mFocusSids.add(res.get(i).getSid());
            }
        }
    }

    /**
     * 设置数据
     *
     * @param sdArrayList 数据
     * @param gid 彩种
     */
    public void resetData(LinkedHashMap<String,ArrayList<ScoreData>> sdArrayList,String gid){
        // mGid is updated even when sdArrayList is null; in that case the existing rows and titles
        // stay as they were and no refresh happens.
        mGid = gid;
        if(sdArrayList != null){
            mScores.clear();
            mScores.putAll(sdArrayList);
            // Titles must be rebuilt after the map changes, because getGroup, getChildrenCount and
            // getGroupView all look up rows through mTitles by position.
            updateTitles();
            notifyDataSetChanged();
        }
    }

    /**
     * 比分api更新之后将比分数据填充到列表里
     * @param scoreEx 比分更新返回的对象
     */
    public void updateMiniData(ArrayList<ScoreMiniData> scoreEx){
        if(scoreEx != null){
            // Clearing first means sids missing from the new batch lose their live data; if the
            // batch holds a sid twice, the later entry wins.
            mScoreMiniMap.clear();
            for(int i = 0;i < scoreEx.size();i++){
                ScoreMiniData data = scoreEx.get(i);
                mScoreMiniMap.put(data.getSid(),data);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Changes only the gid used by later taps and alarms; it does not reload focus data or refresh
     * the list.
     */
    public void resetGid(String gid){
        mGid = gid;
    }
    /**
     * A null list keeps the current focus set; nothing is refreshed here, so the icons change on
     * the next bind.
     */
    public void resetFocusData(ArrayList<String> sids){
        if(sids != null){
            mFocusSids.clear();
            mFocusSids.addAll(sids);
        }
    }

    /**
     * 整理title
     */
    private void updateTitles(){
        Set<String> keys = mScores.keySet();
        mTitles.clear();
        mTitles.addAll(keys);
    }

    public void setServerTime(String time){
        mServerTime = time;
    }

    @Override
    public int getGroupCount() {
        return mScores.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty match list still counts as one child so getChildView can show the empty-text
        // row; a title whose list is null yields zero children.
        ArrayList<ScoreData> scoreList = mScores.get(mTitles.get(groupPosition));
        int count = 0;
        if(mTitles != null&& mTitles.size() >= groupPosition && scoreList != null){
            count = scoreList.size() == 0 ? 1 : scoreList.size();
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the whole match list for the group, not its title string.
        return mScores.get(mTitles.get(groupPosition));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mScores.get(mTitles.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and so shift when data changes, which is consistent with
        // hasStableIds returning false.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v;
        GroupViewHolder vh;
        // Views are recycled with their holder stored as the tag, so each bind has to reset every
        // widget it may have changed before.
        if(convertView == null){
            v = mLayoutInflater.inflate(R.layout.item_score_group,parent, false);
            vh = new GroupViewHolder();
            vh.titleText = (TextView)v.findViewById(R.id.title);
            v.setTag(vh);
        }else{
            vh = (GroupViewHolder)convertView.getTag();
            v = convertView;
        }
        vh.titleText.setText(mTitles.get(groupPosition));
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v;
        final ArrayList<ScoreData> sd = mScores.get(mTitles.get(groupPosition));

        ChildViewHolder vh;

        if(convertView == null){
            v = mLayoutInflater.inflate(R.layout.item_score_child, null);
            vh = new ChildViewHolder();
            vh.parentLayout = (LinearLayout)v.findViewById(R.id.parent);
            vh.idText = (TextView) v.findViewById(R.id.id);
            vh.leagueText = (TextView) v.findViewById(R.id.league);
            vh.hostText = (TextView)v.findViewById(R.id.host);
            vh.hostLogo = (ImageView)v.findViewById(R.id.hostlogo);
            vh.guestText = (TextView)v.findViewById(R.id.guest);
            vh.guestLogo = (ImageView)v.findViewById(R.id.guestlogo);
            vh.liveImage = (ImageView)v.findViewById(R.id.liveimage);
            vh.liveListText = (TextView)v.findViewById(R.id.livelist);
            vh.viewCountText = (TextView)v.findViewById(R.id.viewcount);
            vh.matchTimeText = (TextView)v.findViewById(R.id.matchtime);
            vh.matchScoreText = (TextView)v.findViewById(R.id.matchscore);
            vh.abnormalImage = (ImageView)v.findViewById(R.id.matchabnormal);
            vh.ongoingStatusLayout = (LinearLayout)v.findViewById(R.id.ongoingstatus);
            vh.ongoingIndicator = (ImageView)v.findViewById(R.id.ongoingindicator);
            vh.ongoingScoreText = (TextView)v.findViewById(R.id.ongoingscore);
            vh.ongoingTimeText = (TextView)v.findViewById(R.id.ongoingtime);
            vh.focusImage = (ImageView)v.findViewById(R.id.focus);
            vh.emptyText = (TextView)v.findViewById(R.id.emptytext);
            vh.teamListLayout = (LinearLayout)v.findViewById(R.id.teamlist);
            vh.animView = v.findViewById(R.id.animview);
            v.setTag(vh);
        }else{
            vh = (ChildViewHolder) convertView.getTag();
            v = convertView;
        }

        ScoreData data = null;
        // Clears any listener left on a recycled row, so an empty-list row stays inert; the rest
        // of the binding sets a new one only when data is present.
        v.setOnClickListener(null);
        // For an empty match list, the placeholder text shows and the row content hides; data
        // stays null, so the rest of the binding is skipped.
        if(sd == null || sd.size() == 0){
            vh.emptyText.setVisibility(View.VISIBLE);
            vh.parentLayout.setVisibility(View.GONE);
        }else{
            vh.emptyText.setVisibility(View.GONE);
            vh.parentLayout.setVisibility(View.VISIBLE);
            data = sd.get(childPosition);
        }


        if(data != null){
            // An empty status takes the not-started padding, like updateScore's empty-status
            // branch. A non-empty status must be an integer string at this point.
            final String statusText = data.getStatus();
            final MatchStatus status = TextUtils.isEmpty(statusText) ? MatchStatus.未开赛
                    : MatchStatus.getMatchStatus(Integer.valueOf(statusText));
            updatePadding(status,vh);

            String hostName = data.getHostName();
            String guestName = data.getGuestName();

            // Both names go through Utility.truncateText with the MAX_TEAM_NAME_LENGTH limit of 5.
            vh.hostText.setText(Utility.truncateText(hostName, MAX_TEAM_NAME_LENGTH));
            vh.guestText.setText(Utility.truncateText(guestName, MAX_TEAM_NAME_LENGTH));

            final String hostlogo = data.getHostLogo();
            final String guestlogo = data.getGuestLogo();

            ImageLoader.getInstance().displayImage(hostlogo, vh.hostLogo, Utility.getDefaultImageOptions());
            ImageLoader.getInstance().displayImage(guestlogo, vh.guestLogo, Utility.getDefaultImageOptions());

            final String mt = data.getMatchId();
            // Falls back to the match number when the match id is empty.
            final String id = TextUtils.isEmpty(mt) ? data.getMatchNo():mt;
            vh.idText.setText(id);

            String lN = data.getLeagueName();
            vh.leagueText.setText(lN);

            String viewCount = data.getViewCount();
            // A missing view count shows as "--人"; when live data later carries a count, it
            // overwrites this text below.
            if (viewCount == null){
                viewCount = "--";
            }
            vh.viewCountText.setText(viewCount + "人");

            String liveList = data.getLiveList();
            if (!TextUtils.isEmpty(liveList)){
                vh.liveImage.setVisibility(View.VISIBLE);
                vh.liveListText.setVisibility(View.VISIBLE);
                // Comma-separated platform names are shown with " | " between them, e.g. "A,B"
                // becomes "A | B".
                liveList = liveList.replaceAll(",", " | ");
                vh.liveListText.setText(liveList);
            }else{
                vh.liveImage.setVisibility(View.GONE);
                vh.liveListText.setVisibility(View.GONE);
            }

            // Live data is looked up by sid on every bind, so an update reaches a row only once
            // that row is bound again.
            ScoreMiniData mini = mScoreMiniMap.get(data.getSid());
            if (mini != null) {
                // An empty stored score (match not started) counts as 0. If any other score fails
                // to parse, the rest of this block is skipped for this bind and the stored row is
                // shown instead.
                try {
                    String tempViewCount = mini.getViewCount();
                    if (tempViewCount != null){
                        vh.viewCountText.setText(tempViewCount + "人");
                    }
                    // 前：反映在数组对象
                    String currentStr = data.getStatus();
                    int beforeHomeScore = TextUtils.isEmpty(data.getHostScore()) ? 0 : Integer.parseInt(data.getHostScore());
                    int beforeGuestScore = TextUtils.isEmpty(data.getGuestScore()) ? 0 : Integer.parseInt(data.getGuestScore());

                    // 后：更新时产生的对象
                    int currentHomeScore = Integer.parseInt(mini.getHostScore());
                    int currentGuestScore = Integer.parseInt(mini.getGuestScore());

                    // Each side is compared on its own, so a bind where the stored 1 - 0 becomes 2
                    // - 1 reports RECORD_ADD twice. Because the new scores are written back below,
                    // the next bind of the same row sees equal scores and reports nothing more.
                    if(currentHomeScore > beforeHomeScore){
                        // 主场进球
                        mSv.onScoreChange(RECORD_ADD,data);
                    }
                    if(currentGuestScore > beforeGuestScore){
                        // 客场进球
                        mSv.onScoreChange(RECORD_ADD, data);
                    }

                    // 将更新后的数据写回对象
                    data.setGuestScore(mini.getGuestScore());
                    data.setHostScore(mini.getHostScore());

                    if(!TextUtils.isEmpty(mini.getHalfStartTime())){
                        data.setHalfStartTime(mini.getHalfStartTime());
                    }
                    if(!TextUtils.isEmpty(mini.getStatus()) && !currentStr.equals(mini.getStatus())){
                        data.setStatus(mini.getStatus());
                    }
                    if(!TextUtils.isEmpty(mini.getServerTime())){
                        data.setServerTime(mini.getServerTime());
                    }
                    // updateScore reads the merged status, so a status change in the update
                    // switches widgets on this bind, while padding was chosen above from the
                    // status before the merge.
                    updateScore(vh,data);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    updateScore(vh, data);
                }
            }else {
                updateScore(vh, data);
            }

            // Copied into a final local so the anonymous listeners can read this row's data when
            // tapped.
            final ScoreData clickedData = data;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {
                    if (clickedData != null) {
                        MobclickAgent.onEvent(mContext, "10041");
                        Intent goIntent = new Intent(mContext,
                                PlayByPlayActivity.class);
                        int pos = getNextPagePos(clickedData);
                        goIntent.putExtra("from_touzhu", pos);

                        // Stays -1 when mGid is not an integer; with a non-empty mGid that case
                        // falls into the qihao-based branch below.
                        int gid = -1;
                        try{
                            gid = Integer.valueOf(mGid);
                        }catch(NumberFormatException e){
                            Log.e(TAG,e.toString());
                        }

                        // An empty mGid or a gid of 70, 72 or 90 to 93 passes the match id as it
                        // is; any other gid builds the id from qihao and match number, e.g. qihao
                        // 24051 and number 007 give "24051_007".
                        if (!(TextUtils.isEmpty(mGid)
                                || gid == 70 || gid == 72
                                || (gid >= 90 && gid <= 93))) {

                            String matchId = clickedData.getQihao() + "_"
                                    + clickedData.getMatchNo();
                            goIntent.putExtra("KEY_MATCH_ID",
                                    matchId);

                        } else {
                            goIntent.putExtra("KEY_MATCH_ID",
                                    clickedData.getMatchId());
                        }

                        String commentTab = clickedData.getCommentTab();
                        goIntent.putExtra("key_comment_tab", commentTab);
                        goIntent.putExtra("KEY_RID",clickedData.getRoundId());
                        goIntent.putExtra("qihao",
                                clickedData.getQihao());
                        goIntent.putExtra("KEY_GID", mGid);
                        goIntent.putExtra("KEY_SID", clickedData.getSid());
                        mContext.startActivity(goIntent);
                    }
                }
            });

            // Set on every bind, since a recycled view keeps the previous row's icon.
            final String sid = data.getSid();
            if (mFocusSids.contains(sid)){
                vh.focusImage.setImageResource(R.drawable.match_focused);
            }else{
                vh.focusImage.setImageResource(R.drawable.match_not_focused);
            }

            // Captured so the listener updates the icon of the holder that was bound together with
            // this data.
            final ChildViewHolder capturedHolder = vh;

            vh.focusImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mGid is stamped onto the data before addFocus, so the stored record carries
                    // the gid current at tap time.
                    clickedData.setGid(mGid);
                    // addFocus returns RECORD_REMOVE or RECORD_ADD to drive icon, mFocusSids and
                    // alarm; any other result changes none of these but is still passed to
                    // onFocusChanged.
                    int result = mControl.addFocus(clickedData);
                    if (result == RECORD_REMOVE){
                        // 变成没有关注，推送通知移除
                        capturedHolder.focusImage.setImageResource(R.drawable.match_not_focused);
                        // remove drops the first matching sid, while add below appends without
                        // checking for an existing entry.
                        mFocusSids.remove(sid);
                        updateNotification(clickedData, result);
                    }else if (result == RECORD_ADD){
                        capturedHolder.focusImage.setImageResource(R.drawable.match_focused);
                        mFocusSids.add(sid);
                        updateNotification(clickedData, result);
                    }

                    if (mSv != null){
                        mSv.onFocusChanged(result, sid);
                    }
                }
            });
        }

        return v;
    }

    /**
     * Builds a broadcast intent limited to this package, carrying the same match extras as a row
     * tap plus a "host-guest" team string. It wraps the intent in a one-shot PendingIntent keyed
     * by round id, then sets or cancels an alarm for it. Add and remove build an equal intent and
     * request code for the same match, so cancel matches the PendingIntent that set the alarm.
     */
    private void updateNotification(ScoreData scoreData,int action){
        Intent intent = new Intent("com.lormevio.lottery.notification_match_start");
        int pos = getNextPagePos(scoreData);
        intent.putExtra("from_touzhu", pos);

        int gid = -1;
        try{
            gid = Integer.valueOf(mGid);
        }catch(NumberFormatException e){
            Log.e(TAG,e.toString());
        }
        if (!(TextUtils.isEmpty(mGid)
                || gid == 70 || gid == 72
                || (gid >= 90 && gid <= 93))) {

            String matchId = scoreData.getQihao() + "_"
                    + scoreData.getMatchNo();
            intent.putExtra("KEY_MATCH_ID",
                    matchId);

        } else {
            intent.putExtra("KEY_MATCH_ID",
                    scoreData.getMatchId());
        }

        intent.putExtra("qihao",
                scoreData.getQihao());
        intent.putExtra("KEY_GID", mGid);
        intent.putExtra("KEY_SID", scoreData.getSid());
        intent.putExtra("team",
                scoreData.getHostName() + "-" + scoreData.getGuestName());
        intent.setPackage(mContext.getPackageName());
        // A round id that is not an integer leaves the request code at 0, so every such match
        // shares one PendingIntent slot.
        int reqID = 0;
        try {
            reqID = Integer.parseInt(scoreData.getRoundId());
        } catch (NumberFormatException e) {

        }
        PendingIntent sender = PendingIntent.getBroadcast(mContext,
                reqID, intent,
                PendingIntent.FLAG_ONE_SHOT);
        AlarmManager am = (AlarmManager) mContext
                .getSystemService(Context.ALARM_SERVICE);

        if (action == RECORD_ADD){
            // The delay is measured from server time to kickoff and then added to the device
            // clock: server 19:00 and kickoff 20:00 give 3600000 - 300000 = 3300000 ms, so the
            // alarm fires 55 minutes from now.
            long current = System.currentTimeMillis();
            String startTime = scoreData.getServerTime();
            String endTime = scoreData.getMatchTime();
            SimpleDateFormat sdf = new SimpleDateFormat(mContext.getString(R.string.time_fortmat));
            try {
                long start = sdf.parse(startTime).getTime();
                // 开赛前5分钟提醒
                long change = sdf.parse(endTime).getTime() - start - ADCANCE_TIME;
                // A match less than ADCANCE_TIME after server time gets no alarm; any parse
                // failure, including a null time, also skips the alarm without notice.
                if (change >= 0){
                    am.set(AlarmManager.RTC_WAKEUP, current + change, sender);
                }
            } catch (Exception e) {
                // do nothing
            }
        }else if (action == RECORD_REMOVE){
            am.cancel(sender);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable; taps are handled by the click listeners set in getChildView.
        return false;
    }


    /**
     * 根据比赛状态更新比分区域的显示
     */
    private void updateScore(ChildViewHolder vh,ScoreData sd){
        // An empty status shows the formatted start time, like the 未开赛 case; a non-empty status
        // goes through Integer.parseInt and throws NumberFormatException if it is not numeric.
        String status = sd.getStatus();
        if (!TextUtils.isEmpty(status)){
            int stat = Integer.parseInt(status);
            MatchStatus ms = MatchStatus.getMatchStatus(stat);
            // Each branch sets all four of ongoingStatusLayout, matchTimeText, matchScoreText and
            // abnormalImage, because a recycled row may carry any earlier combination.
            switch (ms){
                case 下半场:
                case 上半场:
                    vh.ongoingStatusLayout.setVisibility(View.VISIBLE);
                    vh.matchTimeText.setVisibility(View.GONE);
                    vh.abnormalImage.setVisibility(View.GONE);
                    vh.matchScoreText.setVisibility(View.GONE);

                    // Live halves show a running minute computed from match time, half start time,
                    // the adapter-wide server time and the raw status code.
                    String matchTime = Utility.formatMatchMinute(mContext,sd.getMatchTime(),sd.getHalfStartTime(),mServerTime,stat);
                    vh.ongoingTimeText.setText(matchTime);
                    vh.ongoingScoreText.setText(sd.getHostScore() + " - " + sd.getGuestScore());
                    showMovingState(vh);
                    break;
                // Half time shows the live layout with a still frame instead of the animation.
                case 中场:
                    vh.ongoingStatusLayout.setVisibility(View.VISIBLE);
                    vh.matchTimeText.setVisibility(View.GONE);
                    vh.matchScoreText.setVisibility(View.GONE);
                    vh.abnormalImage.setVisibility(View.GONE);

                    vh.ongoingTimeText.setText("中场");
                    vh.ongoingScoreText.setText(sd.getHostScore() + " - " + sd.getGuestScore());
                    showMidState(vh);
                    break;
                case 点球:
                    vh.ongoingStatusLayout.setVisibility(View.VISIBLE);
                    vh.matchTimeText.setVisibility(View.GONE);
                    vh.matchScoreText.setVisibility(View.GONE);
                    vh.abnormalImage.setVisibility(View.GONE);

                    vh.ongoingTimeText.setText("点球");
                    vh.ongoingScoreText.setText(sd.getHostScore() + " - " + sd.getGuestScore());
                    showMovingState(vh);
                    break;
                case 加时:
                    vh.ongoingStatusLayout.setVisibility(View.VISIBLE);
                    vh.matchTimeText.setVisibility(View.GONE);
                    vh.matchScoreText.setVisibility(View.GONE);
                    vh.abnormalImage.setVisibility(View.GONE);

                    vh.ongoingTimeText.setText("加时");
                    vh.ongoingScoreText.setText(sd.getHostScore() + " - " + sd.getGuestScore());
                    showMovingState(vh);
                    break;
                case 已完赛:
                    vh.ongoingStatusLayout.setVisibility(View.GONE);
                    vh.matchTimeText.setVisibility(View.GONE);
                    vh.abnormalImage.setVisibility(View.GONE);
                    vh.matchScoreText.setVisibility(View.VISIBLE);

                    vh.matchScoreText.setText(sd.getHostScore() + " - " + sd.getGuestScore());
                    break;
                // 中断, 延期, 腰斩, 待定 and any unlisted status all show only the abnormal icon.
                case 中断:
                    vh.ongoingStatusLayout.setVisibility(View.GONE);
                    vh.matchTimeText.setVisibility(View.GONE);
                    vh.matchScoreText.setVisibility(View.GONE);
                    vh.abnormalImage.setVisibility(View.VISIBLE);
                    break;
                case 延期:
                    vh.ongoingStatusLayout.setVisibility(View.GONE);
                    vh.matchTimeText.setVisibility(View.GONE);
                    vh.matchScoreText.setVisibility(View.GONE);
                    vh.abnormalImage.setVisibility(View.VISIBLE);
                    break;
                case 腰斩:
                    vh.ongoingStatusLayout.setVisibility(View.GONE);
                    vh.matchTimeText.setVisibility(View.GONE);
                    vh.matchScoreText.setVisibility(View.GONE);
                    vh.abnormalImage.setVisibility(View.VISIBLE);
                    break;
                case 待定:
                    vh.ongoingStatusLayout.setVisibility(View.GONE);
                    vh.matchTimeText.setVisibility(View.GONE);
                    vh.matchScoreText.setVisibility(View.GONE);
                    vh.abnormalImage.setVisibility(View.VISIBLE);
                    break;
                case 未开赛:
                    vh.ongoingStatusLayout.setVisibility(View.GONE);
                    vh.matchScoreText.setVisibility(View.GONE);
                    vh.abnormalImage.setVisibility(View.GONE);
                    vh.matchTimeText.setVisibility(View.VISIBLE);

                    String time = formatStartTime(sd);
                    vh.matchTimeText.setText(time);
                    break;
                default:
                    vh.ongoingStatusLayout.setVisibility(View.GONE);
                    vh.matchTimeText.setVisibility(View.GONE);
                    vh.matchScoreText.setVisibility(View.GONE);
                    vh.abnormalImage.setVisibility(View.VISIBLE);
            }

        }else{
            vh.ongoingStatusLayout.setVisibility(View.GONE);
            vh.matchScoreText.setVisibility(View.GONE);
            vh.abnormalImage.setVisibility(View.GONE);
            vh.matchTimeText.setVisibility(View.VISIBLE);

            String time = formatStartTime(sd);
            vh.matchTimeText.setText(time);
        }
    }

    /**
     * Both are created lazily on the first formatStartTime call and reused across binds.
     */
    private SimpleDateFormat mDateFormat;
    private SimpleDateFormat mDateFormatBefore;

    /**
     * Converts the match time from the R.string.time_fortmat pattern to HH:mm; an empty time is
     * returned as is, and a parse failure returns the raw string.
     */
    private String formatStartTime(ScoreData sd){
        String time = sd.getMatchTime();
        if (!TextUtils.isEmpty(time)){
            if (mDateFormat == null){
                mDateFormat = new SimpleDateFormat("HH:mm");
            }
            if (mDateFormatBefore == null){
                mDateFormatBefore = new SimpleDateFormat(mContext.getString(R.string.time_fortmat));
            }
            try {
                time = mDateFormat.format(mDateFormatBefore.parse(sd.getMatchTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * 根据比赛状态调整不同的padding
     * @param status MatchStatus
     * @param vh ChildViewHolder
     */
    private void updatePadding(MatchStatus status,ChildViewHolder vh){

        // Live statuses get ONGOING_TOP_PADDING (10dp) top and bottom; every other status,
        // including 已完赛, gets NORMAL_PADDING (15dp).
        switch(status){
            case 点球:
            case 加时:
            case 下半场:
            case 中场:
            case 上半场:
                vh.teamListLayout.setPadding(0, (int)Utility.dipToPixelFloat(mContext, ONGOING_TOP_PADDING), 0, (int)Utility.dipToPixelFloat(mContext, ONGOING_TOP_PADDING));
                break;
            default:
                vh.teamListLayout.setPadding(0, (int)Utility.dipToPixelFloat(mContext, NORMAL_PADDING), 0, (int)Utility.dipToPixelFloat(mContext, NORMAL_PADDING));
                break;
        }
    }

    /**
     * Always returns 1 and ignores its argument, so from_touzhu is 1 on both the tap intent and
     * the alarm intent.
     */
    private int getNextPagePos(ScoreData scoreData) {
        return 1;
    }


    /**
     * Reminder lead time: 300 * 1000 ms, i.e. five minutes.
     */
    private static final long ADCANCE_TIME = 300 * 1000;
    /**
     * The values checked against UserFocusControl.addFocus in the focus listener; RECORD_ADD is
     * also passed to onScoreChange for each goal.
     */
    public static final int RECORD_REMOVE = 0;
    public static final int RECORD_ADD = 1;

    public static final int NORMAL_PADDING = 15;
    public static final int ONGOING_TOP_PADDING = 10;
    public static final int MAX_TEAM_NAME_LENGTH = 5;

    private static final boolean DEBUG = false;

    /**
     * A fresh AnimationDrawable is fetched, set and started on every bind of a live row.
     */
    private void showMovingState(ChildViewHolder vh){
        if(vh.ongoingIndicator.getVisibility() != View.VISIBLE){
            vh.ongoingIndicator.setVisibility(View.VISIBLE);
        }

        // 播放动画
        AnimationDrawable drawable = (AnimationDrawable)mContext.getResources().getDrawable(R.anim.football_shrank);
        vh.ongoingIndicator.setImageDrawable(drawable);
        drawable.start();
    }

    /**
     * Replaces any running animation with a single still frame.
     */
    private void showMidState(ChildViewHolder vh){
        if(vh.ongoingIndicator.getVisibility() != View.VISIBLE){
            vh.ongoingIndicator.setVisibility(View.VISIBLE);
        }

        vh.ongoingIndicator.setImageResource(R.drawable.shrank_one);
    }


    private void hideStateAnim(ChildViewHolder vh){
        vh.ongoingIndicator.setVisibility(View.GONE);
    }

    private class GroupViewHolder{
        TextView titleText;
    }

    /**
     * Widget references cached once per inflated child view, so a rebind skips findViewById.
     */
    private class ChildViewHolder {

        LinearLayout parentLayout;

        TextView idText;
        TextView leagueText;
        TextView hostText;
        ImageView hostLogo;
        TextView guestText;
        ImageView guestLogo;

        // 直播平台
        TextView liveListText;
        ImageView liveImage;
        // 观看人数
        TextView viewCountText;
        // 开赛时间
        TextView matchTimeText;
        // 比分
        TextView matchScoreText;
        // 比赛异常
        ImageView abnormalImage;

        // 进行中状态
        LinearLayout ongoingStatusLayout;
        // 动画指示
        ImageView ongoingIndicator;
        TextView ongoingScoreText;
        TextView ongoingTimeText;

        ImageView focusImage;

        TextView emptyText;
        LinearLayout teamListLayout;

        View animView;
    }
}
