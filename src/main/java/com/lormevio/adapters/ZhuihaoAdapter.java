/*
 * Lists chase records as a timeline, each row showing the game name, start date, total money,
 * issue progress, result and prize. Rows are grouped by day. The first row, and every row whose
 * day differs from the row before, shows a month/day badge with a long divider; rows of the same
 * day hide the badge behind a short divider. The first row reads as today when its date contains
 * the day captured at construction. Tapping a row opens ZhuihaoItemDetailActivity with the
 * record's ids, state label, money and issue count. Binding runs inside try blocks, so a failing
 * step leaves that row only partly filled instead of throwing.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.LotteryLookup;
import com.lormevio.data.ChaseRecord;
import com.lormevio.lottery.R;
import com.lormevio.lottery.ZhuihaoItemDetailActivity;
import com.lormevio.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ZhuihaoAdapter extends BaseAdapter {
    private final static String TAG = ZhuihaoAdapter.class.getSimpleName();
    private final static boolean DEBUG = false;

    private Context mContext;
    private ArrayList<ChaseRecord> mData;
    private LayoutInflater mLayoutInflater;
    /**
     * Day-only format from R.string.time_fortmat_nyr, used both for today's date and to parse each
     * row's formatted day.
     */
    SimpleDateFormat sdfBefore;
    /**
     * Today's day string, fixed when the adapter is built; a list kept across midnight keeps
     * comparing against the earlier day.
     */
    private String currentTime;

    public ZhuihaoAdapter(Context c, ArrayList<ChaseRecord> data) {
        this.mData = data;
        this.mContext = c;
        mLayoutInflater = LayoutInflater.from(c);
        sdfBefore = new SimpleDateFormat(
                mLayoutInflater.getContext().getString(R.string.time_fortmat_nyr));
        currentTime = sdfBefore.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Keeps the caller's list itself, so addMore later appends into it; a null list shows as empty
     * through getCount.
     */
    public void resetData(ArrayList<ChaseRecord> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Appends the next page to the list held (the caller's own list, see resetData).
     */
    public void addMore(ArrayList<ChaseRecord> more) {
        if (mData == null) {
            mData = new ArrayList<ChaseRecord>();
        }
        if (more != null) {
            mData.addAll(more);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the record; binding and clicks read mData directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChaseItemHolder itemHodler;
        final View view;
        if (convertView == null) {
            try {
                view = mLayoutInflater.inflate(R.layout.mylottery_zhuihao_item, null);
            } catch (Exception e) {
                return convertView;
            }
            // If looking up the child views fails, the bare inflated row is returned without a
            // holder tag.
            try {
                itemHodler = new ChaseItemHolder();
                itemHodler.topLine = view.findViewById(R.id.top_line);
                itemHodler.dateTopView = (TextView) view.findViewById(R.id.date_top);
                itemHodler.dateBottomView = (TextView) view.findViewById(R.id.date_bottom);
                itemHodler.gameIdView = (TextView) view.findViewById(R.id.gid);
                itemHodler.amountView = (TextView) view.findViewById(R.id.zhuihao_jinge);
                itemHodler.beginDateView = (TextView) view.findViewById(R.id.zhuihao_begindate);
                itemHodler.issueView = (TextView) view.findViewById(R.id.zhuihao_qishu);
                itemHodler.stateView = (TextView) view.findViewById(R.id.zhuihao_state);
                itemHodler.stateResultView = (TextView) view
                        .findViewById(R.id.zhuihao_state_result);
                itemHodler.arrowView = (ImageView) view.findViewById(R.id.touzhu_right_arrow);
                view.setTag(itemHodler);
            } catch (Exception e) {
                return view;
            }
        } else {
            try {
                itemHodler = (ChaseItemHolder) convertView.getTag();
            } catch (Exception e) {
                return convertView;
            }
            view = convertView;
        }

        try {
            final ChaseRecord chaseData = mData.get(position);
            // Reduces the add date from the full time format to the day format; neighbouring rows
            // are compared by this day string.
            String format = Utility.formatDate(
                    mLayoutInflater.getContext().getString(R.string.time_fortmat),
                    mLayoutInflater.getContext().getString(R.string.time_fortmat_nyr),
                    chaseData.getAdddate());
            // The first row always shows the badge and hides the top line, since no earlier row
            // exists.
            if (position == 0) {
                if (itemHodler.dateBottomView.getVisibility() != View.VISIBLE) {
                    itemHodler.dateBottomView.setVisibility(View.VISIBLE);
                }
                if (itemHodler.dateTopView.getVisibility() != View.VISIBLE) {
                    itemHodler.dateTopView.setVisibility(View.VISIBLE);
                }
                itemHodler.topLine.setVisibility(View.GONE);
                // A containment test rather than equality, so a full timestamp still matches
                // today's day string.
                if(chaseData.getAdddate().contains(currentTime)) {
                    itemHodler.dateTopView.setText("今");
                    // The today badge uses 19 dip against 16 dip for dates; the size is set on
                    // every path because rows are recycled.
                    itemHodler.dateTopView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                    itemHodler.dateBottomView.setText("天");
                } else {
                    try {
                        // Calendar months are zero-based, hence the +1: a day in March gives MONTH
                        // 2 and the badge "3月".
                        Date parse = sdfBefore.parse(format);
                        Calendar instance = Calendar.getInstance();
                        instance.setTime(parse);
                        itemHodler.dateTopView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        itemHodler.dateTopView.setText(String.valueOf(instance.get(Calendar.MONTH) + 1) + "月");
                        itemHodler.dateBottomView.setText("" + instance.get(Calendar.DAY_OF_MONTH));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                itemHodler.topLine.setVisibility(View.VISIBLE);
                // Compared with the previous row's day. A differing day starts a new group with a
                // long divider and the badge. An equal day makes the badge slots INVISIBLE, not
                // GONE, so they keep their space and the row layout stays aligned.
                if (!format.equals(Utility.formatDate(
                        mLayoutInflater.getContext().getString(R.string.time_fortmat),
                        mLayoutInflater.getContext().getString(R.string.time_fortmat_nyr),
                        mData.get(position - 1).getAdddate()))) {
                    itemHodler.topLine.setBackgroundResource(R.drawable.user_long_divider);
                    itemHodler.dateTopView.setVisibility(View.VISIBLE);
                    itemHodler.dateBottomView.setVisibility(View.VISIBLE);
                    
                    try {
                        Date parse = sdfBefore.parse(format);
                        Calendar instance = Calendar.getInstance();
                        instance.setTime(parse);
                        itemHodler.dateTopView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        itemHodler.dateTopView.setText(String.valueOf(instance.get(Calendar.MONTH) + 1) + "月");
                        itemHodler.dateBottomView.setText("" + instance.get(Calendar.DAY_OF_MONTH));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    itemHodler.topLine.setBackgroundResource(R.drawable.user_short_divider);
                    itemHodler.dateTopView.setVisibility(View.INVISIBLE);
                    itemHodler.dateBottomView.setVisibility(View.INVISIBLE);
                }
            }

            itemHodler.beginDateView.setText(chaseData.getAdddate().trim() + " 起");
            // Holds the game's display name from LotteryLookup; when it is empty the text is not
            // set, so the view keeps whatever it showed before.
            final String gameId = LotteryLookup.getTypeName(chaseData.getGid().trim());
            if (!TextUtils.isEmpty(gameId)) {
                itemHodler.gameIdView.setText(gameId);
            }
            itemHodler.amountView.setText(chaseData.getTmoney() + "元");
            // With both counts present, the total is failure plus success: failure "2", success
            // "3" and pnums "5" give "5/5". Non-numeric counts throw, and binding ends at the
            // outer catch.
            if (!TextUtils.isEmpty(chaseData.getFailure())
                    && !TextUtils.isEmpty(chaseData.getSuccess())) {
                String failure = chaseData.getFailure().trim();
                String success = chaseData.getSuccess().trim();
                int total = Integer.valueOf(failure) + Integer.valueOf(success);
                itemHodler.issueView.setText(chaseData.getPnums() + "/" + total);
            } else {
                itemHodler.issueView.setText(chaseData.getPnums() + "/"
                        + chaseData.getSuccess());
            }
            // Reason codes 0 to 3 map to in-progress, finished, stopped on a win and stopped by
            // the user; other codes leave the previous text.
            if (!TextUtils.isEmpty(chaseData.getReason())) {
                if ("0".equals(chaseData.getReason())) {
                    itemHodler.stateResultView.setText("进行中");
                } else if ("1".equals(chaseData.getReason())) {
                    itemHodler.stateResultView.setText("已完成");
                } else if ("2".equals(chaseData.getReason())) {
                    itemHodler.stateResultView.setText("中奖停止");
                } else if ("3".equals(chaseData.getReason())) {
                    itemHodler.stateResultView.setText("用户手动停止");
                }
            }
            // An empty bonus overrides the reason text with the not-won label. A bonus other than
            // "0" shows the prize amount in the highlight color, while "0" shows the plain status
            // label.
            if (TextUtils.isEmpty(chaseData.getBonus())) {
                itemHodler.stateResultView.setText("未中奖");
                itemHodler.stateView.setText("状态");
                itemHodler.stateView.setTextColor(mLayoutInflater.getContext().getResources()
                        .getColor(R.color.lottery_result_pid_color));
            } else {
                if (!"0".equals(chaseData.getBonus())) {
                    itemHodler.stateView.setText("中奖" + chaseData.getBonus()
                            + "元");
                    itemHodler.stateView.setTextColor(mLayoutInflater.getContext().getResources()
                            .getColor(R.color.header_title_yellow));
                } else {
                    itemHodler.stateView.setText("状态");
                    itemHodler.stateView.setTextColor(mLayoutInflater.getContext().getResources()
                            .getColor(R.color.lottery_result_pid_color));
                }
            }

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Uses the same reason mapping as the row text, with an unknown label for any
                    // other or missing code.
                    String state = "0".equals(chaseData.getReason()) ? "进行中" : "1"
                            .equals(chaseData.getReason()) ? "已完成" : "2"
                            .equals(chaseData.getReason()) ? "中奖停止" : "3"
                            .equals(chaseData.getReason()) ? "用户手动停止" : "未知";
                    // 跳转新界面，传递需要的参数
                    Intent intent = new Intent(mContext,
                            ZhuihaoItemDetailActivity.class);
                    intent.putExtra("key_gid", chaseData.getGid());
                    intent.putExtra("key_hid", chaseData.getZhid());
                    intent.putExtra("key_did", chaseData.getExtraInfo());
                    intent.putExtra("key_state", state);
                    intent.putExtra("key_total_money", chaseData.getTmoney());
                    intent.putExtra("key_total_qi", chaseData.getPnums());
                    // mContext may be any Context, and starting an activity from a non-Activity
                    // context needs a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
            view.setClickable(true);
            // Reached only after every step above succeeded; an earlier exception skips both the
            // click listener and the arrow.
            itemHodler.arrowView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // the row is returned as far as it was bound
        }
        return view;
    }

    class ChaseItemHolder {
        View topLine;
        TextView dateTopView;
        TextView dateBottomView;
        TextView gameIdView;
        TextView beginDateView;
        TextView amountView;
        TextView issueView;
        TextView stateView;
        TextView stateResultView;
        ImageView arrowView;
    }
}
