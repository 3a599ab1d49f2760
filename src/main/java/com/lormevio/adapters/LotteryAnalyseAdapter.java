/*
 * Lists analysis entries, each with an icon looked up from its key, a title and content, and opens
 * the matching screen on tap. The key drives both parts: LotteryLookup.getIconResId supplies the
 * icon, and LotteryLookup.getActivityName supplies the name of the target screen, which is then
 * found by reflection. setListData copies the items in without notifying the list itself.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.AnalyseItem;
import com.lormevio.data.LotteryLookup;
import com.lormevio.lottery.R;

import java.util.ArrayList;

public class LotteryAnalyseAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<AnalyseItem> mList;

    public LotteryAnalyseAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<AnalyseItem>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        AnalyseItemHolder holder;
        if (view == null) {
            holder = new AnalyseItemHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.analyse_item, null);
            holder.icon = (ImageView) view.findViewById(R.id.analyse_icorn);
            holder.title = (TextView) view.findViewById(R.id.analyse_title);
            holder.content = (TextView) view.findViewById(R.id.analyse_content);
            view.setTag(holder);
        } else {
            holder = (AnalyseItemHolder) view.getTag();
        }

        // An item's key selects its icon here. The same key later picks the screen opened on tap.
        holder.icon.setImageResource(LotteryLookup.getIconResId(mList.get(
                position).getKey()));
        holder.title.setText(mList.get(position).getTitle());
        holder.content.setText(mList.get(position).getContent());

        // 设置背景
        final String typeKey = mList.get(position).getKey();
        view.setBackgroundResource(R.drawable.list_white_selector);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Any failure, such as an unknown class name or a failed launch, is swallowed, so
                // the tap then does nothing.
                try {
                    Intent intent = new Intent();
                    // The class is resolved at click time from the package prefix plus the
                    // looked-up name. A name with no matching class in that package fails here at
                    // runtime, not at compile time.
                    Class<?> activityClass = Class.forName(
                            "com.lormevio.lottery."
                                    + LotteryLookup.getActivityName(typeKey));
                    intent.setClass(mContext, activityClass);
                    // The target screen receives the row's key along with a FORECAST_TOUZHU flag
                    // that is always true.
                    intent.putExtra("key_type", typeKey);
                    intent.putExtra("FORECAST_TOUZHU", true);
                    mContext.startActivity(intent);
                } catch (Exception e) {

                }
            }
        });

        return view;
    }

    public void setListData(ArrayList<AnalyseItem> list) {
        // Copies into the adapter's own list, so later changes to the caller's list do not affect
        // the rows.
        mList.clear();
        mList.addAll(list);
    }

    class AnalyseItemHolder {
        ImageView icon;
        TextView title;
        TextView content;
    }
}
