/*
 * Shows a ranked list of ShendanRecord rows: updateData replaces or appends records. getView binds
 * each record's rank badge, name, win info with a stability icon, a reward-rate line and a status
 * marker. Tapping a row opens ShendanListActivity with the record's nick names.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.ShendanRecord;
import com.lormevio.lottery.R;
import com.lormevio.lottery.ShendanListActivity;

import java.util.ArrayList;

public class ShendanChartAdapter extends BaseAdapter {

    private static final String TAG = "ShendanChartAdapter";
    /**
     * Always false, since anything & false is false.
     */
    private static final boolean DEBUG = Boolean.parseBoolean("true") & false;
    private LayoutInflater mInflater;
    private ArrayList<ShendanRecord> mData = new ArrayList<ShendanRecord>(0);

    public ShendanChartAdapter(LayoutInflater inflater) {
        mInflater = inflater;
    }

    /**
     * With append false the list is cleared first, so a null list leaves it empty; when appending,
     * a null list leaves it unchanged. The adapter refreshes in every case.
     */
    public void updateData(ArrayList<ShendanRecord> list, boolean append) {
        if (!append) {
            mData.clear();
        }
        if (list != null) {
            mData.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = mInflater.inflate(R.layout.list_shendan_chart, parent, false);
        }
        TextView lrank = (TextView) ViewFinder.find(v, R.id.shendan_rank);
        TextView lname = (TextView) ViewFinder.find(v, R.id.shendan_name);
        TextView lwin = (TextView) ViewFinder.find(v, R.id.shendan_win);
        TextView lhuibao = (TextView) ViewFinder.find(v, R.id.shendan_huibao);
        ImageView lstatus = (ImageView) ViewFinder.find(v, R.id.shendan_working);

        final ShendanRecord record = mData.get(position);
        // A rank that does not parse falls back to the 1-based position, e.g. position 4 shows as
        // rank 5.
        int rank;
        try {
            rank = Integer.valueOf(record.getRank());
        } catch (Exception e) {
            rank = position + 1;
        }
        int backgroud;
        // Ranks 1 to 3 each get their own badge; any other value, including 0, gets the disabled
        // badge.
        switch (rank) {
            case 1:
                backgroud = R.drawable.bg_circle_order_1;
                break;
            case 2:
                backgroud = R.drawable.bg_circle_order_2;
                break;
            case 3:
                backgroud = R.drawable.bg_circle_order_3;
                break;
            default:
                backgroud = R.drawable.bg_circle_order_disable;
                break;
        }
        lrank.setBackgroundResource(backgroud);
        // Pads ranks below 10 to two digits: 7 shows "07", while 12 stays "12".
        lrank.setText(rank < 10 ? "0" + rank : "" + rank); // 2位数字
        lname.setText(record.getHideNickName());
        lwin.setText(record.getWinInfo());

        // Flags "1" and "0" each get a left icon; any other value, including null, clears the icon
        // so recycled rows lose the old one.
        if ("1".equals(record.getStableFlag())) {
            lwin.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_shendan_statable, 0, 0, 0);
        } else if ("0".equals(record.getStableFlag())) {
            lwin.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_shendan_bo, 0, 0, 0);
        } else {
            lwin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        lhuibao.setText(getRewardStr(record.getRewardRate()));

        // The status marker shows only when the working status is exactly "0".
        if ("0".equals(record.getWorkingStatus())) {
            lstatus.setVisibility(View.VISIBLE);
        } else {
            lstatus.setVisibility(View.GONE);
        }

        // A new listener is set on every bind and captures this position's record.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Context con = mInflater.getContext();
                Intent in = new Intent(con, ShendanListActivity.class);
                in.putExtra("FLAG_NICK_NAME", record.getNickName());
                in.putExtra("FLAG_HIDE_NICK_NAME", record.getHideNickName());
                con.startActivity(in);
            }
        });
        return v;
    }

    /**
     * Colors only the rate: the span starts after the 4-char prefix and runs to the end, and a
     * null rate appears as the text "null".
     */
    private CharSequence getRewardStr(String rate) {
        // 固设成红色
        final String pre = "回报率 ";
        SpannableString ss = new SpannableString(pre + rate);
        ForegroundColorSpan fcs = new ForegroundColorSpan(0xffec2424);
        ss.setSpan(fcs, pre.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

}
