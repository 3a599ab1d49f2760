/*
 * Backs a list of saved bank cards. setListData copies card records into the adapter, and getView
 * renders each one as a row with the bank name plus a card-type label, a masked number and a
 * one-letter badge. Row gestures go back through LianlianCallBack. A tap hands the whole card to
 * callBack. A long press opens a confirmation dialog whose delete button passes the card's
 * agreement number to deleteBank. removeBankByNoAgree then drops the matching card and refreshes
 * the list.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.lottery.R;
import com.lormevio.net.DoGetLianlianThread.BankCardInfo;
import com.lormevio.ui.PopTextDialog;

import java.util.ArrayList;

public class LianLianListAdapter extends BaseAdapter {
    private static final boolean DEBUG = false;
    private static final String TAG = LianLianListAdapter.class.getSimpleName();

    private Context mContext;
    private ArrayList<BankCardInfo> mList;
    private LianlianCallBack mLc;

    public LianLianListAdapter(Context context, LianlianCallBack lc) {
        mContext = context;
        mList = new ArrayList<BankCardInfo>();
        mLc = lc;
    }

    /**
     * Implemented by the adapter's owner. callBack receives the tapped card, and deleteBank
     * receives only the agreement number of a card the user confirmed for deletion.
     */
    public interface LianlianCallBack {
        void callBack(BankCardInfo card);

        void deleteBank(String agreeNo);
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
        BankItemHolder holder;
        if (view == null) {
            holder = new BankItemHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.lianlian_list_item, null);
            holder.title = (TextView) view
                    .findViewById(R.id.lianlian_bank_title);
            holder.cardNum = (TextView) view
                    .findViewById(R.id.lianlian_bank_cardnum);
            holder.index = (TextView) view.findViewById(R.id.lianlian_bank_index);
            view.setTag(holder);
        } else {
            holder = (BankItemHolder) view.getTag();
        }
        // A card type of "3" selects the credit-card label. Any other value, null included,
        // selects the savings-card label, which is appended directly to the bank name.
        String type = "3".equals(mList.get(position).getCardType()) ? "信用卡"
                : "储蓄卡";
        holder.title.setText(mList.get(position).getBankName() + type);
        // Only the card tail is shown behind a fixed mask, so tail "1234" gives "**** **** ****
        // 1234".
        holder.cardNum.setText("**** **** **** "
                + mList.get(position).getCardTail());
        String index = "";
        try {
            // The first character of the bank name becomes the row's badge. An empty name (index
            // out of range) or a null name throws, the exception is swallowed, and the badge stays
            // blank.
            index = mList.get(position).getBankName().substring(0, 1);
        } catch (Exception e) {

        }
        holder.index.setText(index);
        // 设置背景
        view.setBackgroundResource(R.drawable.list_white_selector);
        // Listeners are set again on every bind, so a recycled row always acts on the position it
        // currently shows.
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mLc.callBack(mList
                        .get(position));

            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                showDeleteConfirm(mList.get(position).getAgreeNo());

                // Returning true consumes the long press, so the ordinary click handler does not
                // also fire.
                return true;
            }
        });

        return view;
    }

    private void showDeleteConfirm(final String agreeNo) {
        new PopTextDialog.Builder(mContext).setTitle("温馨提示")
                .setMessage("确认删除此银行卡？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).setPositiveButton("删除", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only reports the choice to the callback. The row stays in the list until
                        // removeBankByNoAgree is called with the same number.
                        mLc.deleteBank(agreeNo);
                        dialog.dismiss();

                    }
                }).create().show();
    }

    private class BankItemHolder {
        TextView title;
        TextView cardNum;
        TextView index;
    }

    public boolean removeBankByNoAgree(String noagree) {
        if (mList == null || mList.size() == 0 || TextUtils.isEmpty(noagree)) {
            return false;
        }
        // Removes only the first card with a matching agreement number. Returning right after the
        // removal keeps the for-each loop from continuing over the modified list.
        for (BankCardInfo item : mList) {
            if (noagree.equals(item.getAgreeNo())) {
                mList.remove(item);
                notifyDataSetChanged();
                return true;
            }
        }

        return false;
    }

    public void setListData(ArrayList<BankCardInfo> list) {
        // Copies into the existing list instead of keeping the caller's list, so later changes to
        // the caller's list do not reach the adapter. Refreshing the view is left to the caller.
        mList.clear();
        mList.addAll(list);
    }
}
