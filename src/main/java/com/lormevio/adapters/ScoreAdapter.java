/*
 * Binds football match rows into a list adapter, where each row shows teams, logos, league, viewer
 * count, live channels, a status and score area, and a focus toggle. Rows come from the stored
 * ScoreData list. updateMiniData supplies live updates keyed by sid, which getView merges into
 * those ScoreData objects when a row is bound, and it raises ScoreValidate.onScoreChange when a
 * score goes up. The focus icon calls UserFocusControl and may cancel a pending match-start alarm.
 * The row click opens PlayByPlayActivity. updateScore picks which status views are visible by
 * MatchStatus, and the minute text uses the server time given through setServerTime.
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
import android.widget.BaseAdapter;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ScoreAdapter extends BaseAdapter {
    private static final boolean DEBUG = false;
    private static final String TAG = "ScoreAdapter";
    private Context mContext;
    /**
     * Receives focus results and score-rise events. The focus click checks it for null, while the
     * mini-data merge in getView calls it inside a try block.
     */
    private ScoreValidate mSv;
    /**
     * The adapter's own list, filled by the constructor and resetMatch. The ScoreData objects in
     * it are shared with the caller, and getView writes merged live values into them.
     */
    private ArrayList<ScoreData> mScoreData = new ArrayList<ScoreData>();
    /**
     * Live updates keyed by sid, replaced as a whole by updateMiniData. When two entries share a
     * sid, the later one in the list wins.
     */
    private HashMap<String, ScoreMiniData> mScoreMiniMap = new HashMap<String, ScoreMiniData>();
    /**
     * Created lazily in formatStartTime. mDateFormatBefore parses the stored match time with the
     * pattern from R.string.time_fortmat, and mDateFormat writes it back as HH:mm.
     */
    private SimpleDateFormat mDateFormat, mDateFormatBefore;
    private boolean isFromGoucai;
    /**
     * mGid is stamped onto a ScoreData on focus clicks and drives the key in cancelNotification.
     * mServerTime is handed to Utility.formatMatchMinute for in-play rows.
     */
    private String mGid, mServerTime;
    private UserFocusControl mControl;
    /**
     * Sids drawn with the focused icon. A focus click does not change this list, so icons change
     * only after resetMatch delivers a new one.
     */
    private ArrayList<String> mFocusSids = new ArrayList<String>();

    /**
     * Null lists leave the adapter empty rather than failing. The lists are copied element by
     * element, so later changes to the caller's lists are not seen until resetMatch.
     */
    public ScoreAdapter(Context context, ArrayList<ScoreData> sds, ScoreValidate sv, ArrayList<String> focusSids, String gid) {
        mContext = context;
        if (sds != null) {
            mScoreData.addAll(sds);
        }
        mSv = sv;
        mControl = UserFocusControl.getInstance(context);
        if (focusSids != null) {
            mFocusSids.addAll(focusSids);
        }
        resetGid(gid);
    }

    public void setIsFromGouCai(boolean isfromGoucai) {
        isFromGoucai = isfromGoucai;
    }

    /**
     * Stores the gid without refreshing, so it affects only later focus clicks and alarm
     * cancellation.
     */
    public void resetGid(String gid) {
        mGid = gid;
    }

    /**
     * 比赛更新
     *
     * @param datas
     */
    public void resetMatch(ArrayList<ScoreData> datas, ArrayList<String> focusSids) {
        // A null datas keeps the current rows, but a null focusSids still clears every focus mark.
        // The list is refreshed in both cases.
        if (datas != null) {
            mScoreData.clear();
            mScoreData.addAll(datas);
        }
        if (focusSids != null) {
            mFocusSids.clear();
            mFocusSids.addAll(focusSids);
        } else {
            mFocusSids.clear();
        }
        notifyDataSetChanged();
    }

    public void updateMiniData(ArrayList<ScoreMiniData> miniData) {
        // A null list is ignored and nothing refreshes. An empty list clears all live data and
        // refreshes. The new values are merged only when rows are next bound in getView.
        if (miniData != null) {
            mScoreMiniMap.clear();
            for (int i = 0; i < miniData.size(); i++) {
                ScoreMiniData smd = miniData.get(i);
                mScoreMiniMap.put(smd.getSid(), smd);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Takes effect at the next bind; no refresh is triggered here.
     */
    public void setServerTime(String serverTime) {
        mServerTime = serverTime;
    }

    @Override
    public int getCount() {
        return mScoreData == null ? 0 : mScoreData.size();
    }

    @Override
    public Object getItem(int position) {
        return mScoreData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across resetMatch.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScoreViewHolder rh = null;
        // Inflates item_score_child once per recycled view and caches its children in the tag.
        // Later binds reuse the holder and skip the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_score_child, null);
            rh = new ScoreViewHolder();
            rh.parentLayout = (LinearLayout) convertView.findViewById(R.id.parent);
            rh.matchIdText = (TextView) convertView.findViewById(R.id.id);
            rh.leagueText = (TextView) convertView.findViewById(R.id.league);
            rh.hostText = (TextView) convertView.findViewById(R.id.host);
            rh.hostLogo = (ImageView) convertView.findViewById(R.id.hostlogo);
            rh.guestText = (TextView) convertView.findViewById(R.id.guest);
            rh.guestLogo = (ImageView) convertView.findViewById(R.id.guestlogo);
            rh.liveImage = (ImageView) convertView.findViewById(R.id.liveimage);
            rh.liveListText = (TextView) convertView.findViewById(R.id.livelist);
            rh.viewCountText = (TextView) convertView.findViewById(R.id.viewcount);
            rh.matchTimeText = (TextView) convertView.findViewById(R.id.matchtime);
            rh.matchScoreText = (TextView) convertView.findViewById(R.id.matchscore);
            rh.matchAbnormalIcon = (ImageView) convertView.findViewById(R.id.matchabnormal);
            rh.ongoingStatusLayout = (LinearLayout) convertView.findViewById(R.id.ongoingstatus);
            rh.ongoingIndicator = (ImageView) convertView.findViewById(R.id.ongoingindicator);
            rh.ongoingScoreText = (TextView) convertView.findViewById(R.id.ongoingscore);
            rh.ongoingTimeText = (TextView) convertView.findViewById(R.id.ongoingtime);
            rh.focusIcon = (ImageView) convertView.findViewById(R.id.focus);
            rh.emptyText = (TextView) convertView.findViewById(R.id.emptytext);
            rh.teamListLayout = (LinearLayout) convertView.findViewById(R.id.teamlist);
            rh.animView = convertView.findViewById(R.id.animview);
            convertView.setTag(rh);
        } else {
            rh = (ScoreViewHolder) convertView.getTag();
        }
        final ScoreData sd = mScoreData.get(position);
        if (sd != null) {
            // An empty status takes the not-started padding, as in updateScore; any other status
            // must be a numeric string here. Padding follows the status before mini data can
            // replace it, while updateScore below uses the replaced one.
            updatePadding(TextUtils.isEmpty(sd.getStatus()) ? MatchStatus.未开赛
                    : MatchStatus.getMatchStatus(Integer.valueOf(sd.getStatus())), rh);
            String hostName = sd.getHostName();
            String guestName = sd.getGuestName();
            rh.hostText.setText(Utility.truncateText(hostName, 5));
            rh.guestText.setText(Utility.truncateText(guestName, 5));
            String hostLogo = sd.getHostLogo();
            String guestLogo = sd.getGuestLogo();
            ImageLoader.getInstance().displayImage(hostLogo, rh.hostLogo,
                    Utility.getDefaultImageOptions());
            ImageLoader.getInstance().displayImage(guestLogo, rh.guestLogo,
                    Utility.getDefaultImageOptions());
            String matchID = sd.getMatchId();
            // Falls back to the match number when the row has no match id.
            if (TextUtils.isEmpty(matchID)) {
                matchID = sd.getMatchNo();
            }
            rh.matchIdText.setText(matchID);
            String leagueName = sd.getLeagueName();
            rh.leagueText.setText(leagueName);
            String viewCount = sd.getViewCount();
            // Only null becomes "--"; for example, a null count shows "--人", while an empty string
            // shows just "人".
            if (viewCount == null) {
                viewCount = "--";
            }
            rh.viewCountText.setText(viewCount + "人");
            String liveList = sd.getLiveList();
            if (!TextUtils.isEmpty(liveList)) {
                rh.liveImage.setVisibility(View.VISIBLE);
                rh.liveListText.setVisibility(View.VISIBLE);
                // Comma-separated channels are joined with bars, so "a,b" shows as "a | b".
                liveList = liveList.replaceAll(",", " | ");
                rh.liveListText.setText(liveList);
            } else {
                rh.liveImage.setVisibility(View.GONE);
                rh.liveListText.setVisibility(View.GONE);
            }
            // Live data is matched to the row through its sid.
            ScoreMiniData mini = mScoreMiniMap.get(sd.getSid());
            if (mini != null) {
                // An empty stored score (match not started) counts as 0. Any exception in this
                // block, such as a score that is not an integer, ends it, and the row is then
                // shown from the stored data.
                try {
                    String viewS = mini.getViewCount();
                    if (viewS != null) {
                        rh.viewCountText.setText(viewS + "人");
                    }
                    String orgStatus = sd.getStatus();
                    int homeScore = TextUtils.isEmpty(sd.getHostScore()) ? 0 : Integer.parseInt(sd.getHostScore());
                    int guestScore = TextUtils.isEmpty(sd.getGuestScore()) ? 0 : Integer.parseInt(sd.getGuestScore());
                    int homeScore1 = Integer.parseInt(mini.getHostScore());
                    int guestScore1 = Integer.parseInt(mini.getGuestScore());
                    // Compares the live score with the stored one before the merge below
                    // overwrites it. For example, stored host "1" and live "2" fires the callback.
                    // Because the merged score stays in the shared ScoreData, rebinding with the
                    // same live data finds no rise and does not fire again.
                    if (homeScore1 > homeScore) {
                        // Only a host rise fills the match_left text in animView, with the event
                        // info and host name. A guest rise only fires the callback, and if both
                        // rise the callback runs twice.
                        TextView leftText = (TextView) rh.animView.findViewById(R.id.match_left);
                        leftText.setText(mini.getEventInfo() + "\n" + sd.getHostName());
                        if (TextUtils.isEmpty(mini.getHalfStartTime())) {
                            if (TextUtils.isEmpty(sd.getHalfStartTime())) {
                                sd.getMatchTime();
                            } else {
                                sd.getHalfStartTime();
                            }
                        }
                        mSv.onScoreChange(0, sd);
                    }
                    if (guestScore1 > guestScore) {
                        if (TextUtils.isEmpty(mini.getHalfStartTime())) {
                            if (TextUtils.isEmpty(sd.getHalfStartTime())) {
                                sd.getMatchTime();
                            } else {
                                sd.getHalfStartTime();
                            }
                        }
                        mSv.onScoreChange(0, sd);
                    }
                    // Scores are always taken from the live data. Half start time, event info and
                    // status are copied only when the live value is non-empty, so empty live
                    // fields keep the stored ones.
                    sd.setGuestScore(mini.getGuestScore());
                    sd.setHostScore(mini.getHostScore());
                    if (!TextUtils.isEmpty(mini.getHalfStartTime())) {
                        sd.setHalfStartTime(mini.getHalfStartTime());
                    }
                    if (!TextUtils.isEmpty(mini.getEventInfo())) {
                        sd.setEventInfo(mini.getEventInfo());
                    }
                    if (!TextUtils.isEmpty(mini.getStatus())) {
                        // If the stored status is null, equals throws here. The catch below then
                        // runs with the scores already written above.
                        if (!orgStatus.equals(mini.getStatus())) {
                            sd.setStatus(mini.getStatus());
                        }
                    }
                    updateScore(rh, sd);
                } catch (Exception e) {
                    // Shows the row from whatever was merged before the failure.
                    updateScore(rh, sd);
                }
            } else {
                updateScore(rh, sd);
            }
            String sid = sd.getSid();
            final ScoreData fSd = sd;
            if (mFocusSids.contains(sid)) {
                rh.focusIcon.setImageResource(R.drawable.match_focused);
            } else {
                rh.focusIcon.setImageResource(R.drawable.match_not_focused);
            }
            // The listeners are set again on every bind, so a recycled view always acts on the
            // match it currently shows.
            rh.focusIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The adapter's gid is written onto the ScoreData before it is passed to
                    // addFocus.
                    fSd.setGid(mGid);
                    int result = mControl.addFocus(fSd);
                    // A result of 0 cancels the match-start alarm for this match. Every result is
                    // forwarded to the listener with the sid.
                    if (result == 0) {
                        cancelNotification(fSd);
                    }
                    if (mSv != null) {
                        mSv.onFocusChanged(result, fSd.getSid());
                    }
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (sd != null) {
                        Intent intent = new Intent(mContext, PlayByPlayActivity.class);
                        intent.putExtra("from_touzhu", getNextPagePos(sd));
                        // The match centre gets a gid derived from this row: "85" without a
                        // lottery match id, "70" with one. The adapter-wide mGid, which focus
                        // clicks and cancelNotification use, is left as configured.
                        String gid;
                        if (TextUtils.isEmpty(sd.getMatchId())) {
                            gid = "85";
                        } else {
                            gid = "70";
                        }
                        int gidInt = -1;
                        try {
                            gidInt = Integer.valueOf(gid);
                        } catch (NumberFormatException e) {
                            Log.e(TAG, e.toString());
                        }
                        // Since gid is "85" or "70" at this point, the key is qihao_matchID when
                        // there is no lottery match id, and the lottery match id otherwise.
                        // Example: qihao "A" and match id "B" give "A_B".
                        if ((!TextUtils.isEmpty(gid) && gidInt != 70 && gidInt != 72
                                && !(gidInt >= 90 && gidInt <= 93)) || TextUtils.isEmpty(sd.getMatchId())) {
                            String matchID = sd.getMatchId();
                            if (TextUtils.isEmpty(matchID)) {
                                matchID = sd.getMatchNo();
                            }
                            intent.putExtra("KEY_MATCH_ID", sd.getQihao() + "_" + matchID);
                        } else {
                            intent.putExtra("KEY_MATCH_ID", sd.getMatchId());
                        }
                        // The round id is sent as KEY_RID here, while cancelNotification uses it
                        // as the alarm's request code.
                        intent.putExtra("KEY_RID", sd.getRoundId());
                        intent.putExtra("qihao", sd.getQihao());
                        intent.putExtra("KEY_GID", gid);
                        intent.putExtra("KEY_SID", sd.getSid());
                        mContext.startActivity(intent);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Rebuilds the broadcast for a match-start alarm so that AlarmManager.cancel can match it.
     * Matching compares the action and request code, not the extras. The request code is the round
     * id, for example "123" gives 123, and a non-numeric or null round id falls back to 0. The key
     * uses mGid: a non-empty gid outside 70, 72 and 90 to 93 gives qihao_matchNo, for example "85"
     * with qihao "A" and match number "B" gives "A_B". An empty or null gid fails to parse, is
     * logged, and takes the else branch with the match id.
     */
    private void cancelNotification(ScoreData fSd) {
        Intent intent = new Intent("com.lormevio.lottery.notification_match_start");
        intent.putExtra("from_touzhu", getNextPagePos(fSd));
        int gidInt = -1;
        try {
            gidInt = Integer.valueOf(mGid);
        } catch (NumberFormatException e) {
            Log.e(TAG, e.toString());
        }
        if ((!TextUtils.isEmpty(mGid) && gidInt != 70 && gidInt != 72
                && !(gidInt >= 90 && gidInt <= 93))) {
            intent.putExtra("KEY_MATCH_ID", fSd.getQihao() + "_" + fSd.getMatchNo());
        } else {
            intent.putExtra("KEY_MATCH_ID", fSd.getMatchId());
        }
        intent.putExtra("qihao", fSd.getQihao());
        intent.putExtra("KEY_GID", mGid);
        intent.putExtra("KEY_SID", fSd.getSid());
        int requestCode = 0;
        try {
            requestCode = Integer.parseInt(fSd.getRoundId());
        } catch (NumberFormatException e) {
        }
        PendingIntent pIntent = PendingIntent.getBroadcast(mContext, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pIntent);
    }

    // 更新比分状态
    private void updateScore(ScoreViewHolder rh, ScoreData sd) {
        if (!TextUtils.isEmpty(sd.getStatus())) {
            int strPlayState = Integer.parseInt(sd.getStatus());
            com.lormevio.data.MatchStatus state = MatchStatus.getMatchStatus(strPlayState);
            switch (state) {
                // Extra time, both halves and penalties show the ongoing layout with the animated
                // indicator and a "host - guest" score, for example "2 - 1".
                case 加时:
                    rh.ongoingStatusLayout.setVisibility(View.VISIBLE);
                    rh.matchTimeText.setVisibility(View.GONE);
                    rh.matchScoreText.setVisibility(View.GONE);
                    rh.matchAbnormalIcon.setVisibility(View.GONE);
                    rh.ongoingTimeText.setText("加时");
                    rh.ongoingScoreText.setText(sd.getHostScore() + " - " + sd.getGuestScore());
                    showMovingState(rh);
                    break;
                case 上半场:
                    rh.ongoingStatusLayout.setVisibility(View.VISIBLE);
                    rh.matchTimeText.setVisibility(View.GONE);
                    rh.matchAbnormalIcon.setVisibility(View.GONE);
                    rh.matchScoreText.setVisibility(View.GONE);
                    // The minute text comes from the match time, half start time, server time and
                    // the raw status code. If setServerTime was never called, a null server time
                    // is passed.
                    String we = Utility.formatMatchMinute(mContext, sd.getMatchTime(),
                            sd.getHalfStartTime(),
                            mServerTime, strPlayState);
                    rh.ongoingTimeText.setText(we);
                    rh.ongoingScoreText.setText(sd.getHostScore() + " - " + sd.getGuestScore());
                    showMovingState(rh);
                    break;
                case 下半场:
                    rh.ongoingStatusLayout.setVisibility(View.VISIBLE);
                    rh.matchTimeText.setVisibility(View.GONE);
                    rh.matchScoreText.setVisibility(View.GONE);
                    rh.matchAbnormalIcon.setVisibility(View.GONE);
                    we = Utility.formatMatchMinute(mContext, sd.getMatchTime(),
                            sd.getHalfStartTime(),
                            mServerTime, strPlayState);
                    rh.ongoingTimeText.setText(we);
                    rh.ongoingScoreText.setText(sd.getHostScore() + " - " + sd.getGuestScore());
                    showMovingState(rh);
                    break;
                case 点球:
                    rh.ongoingStatusLayout.setVisibility(View.VISIBLE);
                    rh.matchTimeText.setVisibility(View.GONE);
                    rh.matchScoreText.setVisibility(View.GONE);
                    rh.matchAbnormalIcon.setVisibility(View.GONE);
                    rh.ongoingTimeText.setText("点球");
                    rh.ongoingScoreText.setText(sd.getHostScore() + " - " + sd.getGuestScore());
                    showMovingState(rh);
                    break;
                // A finished match hides the ongoing layout and shows only the final score in
                // matchScoreText.
                case 已完赛:
                    rh.ongoingStatusLayout.setVisibility(View.GONE);
                    rh.matchTimeText.setVisibility(View.GONE);
                    rh.matchAbnormalIcon.setVisibility(View.GONE);
                    rh.matchScoreText.setVisibility(View.VISIBLE);
                    rh.matchScoreText.setText(sd.getHostScore() + " - " + sd.getGuestScore());
                    break;
                // Half time shows the ongoing layout like play in progress, but with a static
                // indicator frame instead of the animation.
                case 中场:
                    rh.ongoingStatusLayout.setVisibility(View.VISIBLE);
                    rh.matchTimeText.setVisibility(View.GONE);
                    rh.matchScoreText.setVisibility(View.GONE);
                    rh.matchAbnormalIcon.setVisibility(View.GONE);
                    rh.ongoingTimeText.setText("中场");
                    rh.ongoingScoreText.setText(sd.getHostScore() + " - " + sd.getGuestScore());
                    showMidState(rh);
                    break;
                // Not started shows only the start time, the same as the empty-status branch at
                // the end.
                case 未开赛:
                    rh.ongoingStatusLayout.setVisibility(View.GONE);
                    rh.matchScoreText.setVisibility(View.GONE);
                    rh.matchAbnormalIcon.setVisibility(View.GONE);
                    rh.matchTimeText.setVisibility(View.VISIBLE);
                    rh.matchTimeText.setText(formatStartTime(sd));
                    break;
                // Interrupted, postponed, abandoned, pending and any unlisted status all show only
                // the abnormal icon, and no score or time text is set.
                case 中断:
                    rh.ongoingStatusLayout.setVisibility(View.GONE);
                    rh.matchTimeText.setVisibility(View.GONE);
                    rh.matchScoreText.setVisibility(View.GONE);
                    rh.matchAbnormalIcon.setVisibility(View.VISIBLE);
                    break;
                case 延期:
                    rh.ongoingStatusLayout.setVisibility(View.GONE);
                    rh.matchTimeText.setVisibility(View.GONE);
                    rh.matchScoreText.setVisibility(View.GONE);
                    rh.matchAbnormalIcon.setVisibility(View.VISIBLE);
                    break;
                case 腰斩:
                    rh.ongoingStatusLayout.setVisibility(View.GONE);
                    rh.matchTimeText.setVisibility(View.GONE);
                    rh.matchScoreText.setVisibility(View.GONE);
                    rh.matchAbnormalIcon.setVisibility(View.VISIBLE);
                    break;
                case 待定:
                    rh.ongoingStatusLayout.setVisibility(View.GONE);
                    rh.matchTimeText.setVisibility(View.GONE);
                    rh.matchScoreText.setVisibility(View.GONE);
                    rh.matchAbnormalIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    rh.ongoingStatusLayout.setVisibility(View.GONE);
                    rh.matchTimeText.setVisibility(View.GONE);
                    rh.matchScoreText.setVisibility(View.GONE);
                    rh.matchAbnormalIcon.setVisibility(View.VISIBLE);
                    break;

            }
        } else {
            rh.ongoingStatusLayout.setVisibility(View.GONE);
            rh.matchScoreText.setVisibility(View.GONE);
            rh.matchAbnormalIcon.setVisibility(View.GONE);
            rh.matchTimeText.setVisibility(View.VISIBLE);
            rh.matchTimeText.setText(formatStartTime(sd));
        }
    }

    /**
     * Returns the input unchanged when it is empty or null, or when parsing with the resource
     * pattern fails. Otherwise it returns hour and minute, for example "19:30" for a time parsed
     * at 19:30. The two formats are cached in fields after the first call.
     */
    private String formatStartTime(ScoreData sd) {
        String startTime = sd.getMatchTime();
        if (!TextUtils.isEmpty(startTime)) {
            if (mDateFormat == null) {
                mDateFormat = new SimpleDateFormat("HH:mm");
            }
            if (mDateFormatBefore == null) {
                mDateFormatBefore = new SimpleDateFormat(mContext.getString(R.string.time_fortmat));
            }
            try {
                Date one = mDateFormatBefore.parse(sd.getMatchTime());
                startTime = mDateFormat.format(one);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return startTime;
    }

    /**
     * 返回默认值
     *
     * @param sd
     * @return
     */
    private int getNextPagePos(ScoreData sd) {
        return 1;
    }

    /**
     * Loads a new football_shrank drawable on each call and starts it. The cast needs that
     * resource to be an animation list, or it throws.
     */
    private void showMovingState(ScoreViewHolder rh) {
        if (rh.ongoingIndicator.getVisibility() != View.VISIBLE) {
            rh.ongoingIndicator.setVisibility(View.VISIBLE);
        }
        AnimationDrawable footballRes = (AnimationDrawable) mContext.getResources().getDrawable(
                R.anim.football_shrank);
        rh.ongoingIndicator.setImageDrawable(footballRes);
        footballRes.start();
    }

    /**
     * Sets a static frame, which replaces any running animation left on a recycled indicator.
     */
    private void showMidState(ScoreViewHolder rh) {
        if (rh.ongoingIndicator.getVisibility() != View.VISIBLE) {
            rh.ongoingIndicator.setVisibility(View.VISIBLE);
        }
        rh.ongoingIndicator.setImageResource(R.drawable.shrank_one);
    }

    private void hideStateAnim(ScoreViewHolder rh) {
        rh.ongoingIndicator.setVisibility(View.GONE);
    }

    /**
     * In-play states, including half time, get 10dp of top and bottom padding on the team list,
     * and every other state gets 15dp. The values are converted through Utility.dipToPixelFloat
     * and truncated to int. getView passes the status from before the live merge.
     */
    private void updatePadding(com.lormevio.data.MatchStatus state, ScoreViewHolder rh) {
        switch (state) {
            case 上半场:
            case 中场:
            case 下半场:
            case 加时:
            case 点球:
                rh.teamListLayout.setPadding(0,
                        (int) Utility.dipToPixelFloat(mContext, 10), 0,
                        (int) Utility
                                .dipToPixelFloat(mContext, 10));
                break;
            default:
                rh.teamListLayout.setPadding(0,
                        (int) Utility.dipToPixelFloat(mContext, 15), 0,
                        (int) Utility
                                .dipToPixelFloat(mContext, 15));
                break;
        }
    }

    /**
     * Implemented by the screen that owns the list. onFocusChanged receives the addFocus result
     * and the sid. onScoreChange receives type 0 for both host and guest rises, together with the
     * row's pre-merge data.
     */
    public interface ScoreValidate {

        void onFocusChanged(int result, String sid);

        void onScoreChange(int type, ScoreData sd);
    }

    /**
     * Child views looked up once per inflated row and reused through the view tag. animView is the
     * container whose match_left text is filled on a host score rise.
     */
    private class ScoreViewHolder {
        LinearLayout parentLayout;
        TextView matchIdText;
        TextView leagueText;
        TextView hostText;
        ImageView hostLogo;
        TextView emptyText;
        TextView guestText;
        ImageView guestLogo;
        ImageView liveImage;
        TextView liveListText;
        TextView viewCountText;
        TextView matchTimeText;
        TextView matchScoreText;
        ImageView matchAbnormalIcon;
        LinearLayout ongoingStatusLayout;
        ImageView ongoingIndicator;
        TextView ongoingScoreText;
        TextView ongoingTimeText;
        ImageView focusIcon;
        LinearLayout teamListLayout;
        View animView;
    }
}
