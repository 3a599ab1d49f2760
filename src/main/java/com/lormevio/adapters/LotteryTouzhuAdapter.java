package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.LotteryRecord;
import com.lormevio.database.LotteryRecordControl;
import com.lormevio.lottery.R;
import com.lormevio.utils.HistoryUtil;
import com.lormevio.utils.HistoryUtil.PrizeStat;

import java.util.ArrayList;

/**
 * The bet basket of a number lottery: one row per stored LotteryRecord with its play, numbers and
 * bet count, and a delete button that removes the record from the basket and its store and then
 * tells LotteryDelete. For 双色球 a row can also show its best result in past draws.
 */
public class LotteryTouzhuAdapter extends BaseAdapter {

	public interface LotteryDelete {
		void deleteCallBack();
	}

	private final Context mContext;
	private final LayoutInflater mInflater;
	private final LotteryDelete mDelete;
	private final String mLotteryType;
	private ArrayList<LotteryRecord> mTouzhuList = new ArrayList<LotteryRecord>();
	private ArrayList<?> mHistory;

	public LotteryTouzhuAdapter(Context context, LotteryDelete delete, String lotteryType) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDelete = delete;
		mLotteryType = lotteryType;
	}

	/**
	 * The basket list itself: records added or deleted here are added to or deleted from it.
	 */
	public ArrayList<LotteryRecord> getTouzhuList() {
		return mTouzhuList;
	}

	/**
	 * Shows this list and keeps it (not copied); null shows an empty basket.
	 */
	public void setTouzhuList(ArrayList<LotteryRecord> list) {
		mTouzhuList = list == null ? new ArrayList<LotteryRecord>() : list;
	}

	public void addTouzhuItem(LotteryRecord record) {
		mTouzhuList.add(record);
	}

	/**
	 * The bets of all records together.
	 */
	public int getTotalZhushu() {
		int total = 0;
		for (LotteryRecord record : mTouzhuList) {
			total += record.getBetCount();
		}
		return total;
	}

	/**
	 * Past-draw results of the records, one HistoryUtil.PrizeStat per record from the last record
	 * to the first (the order the ticket codes were sent in). Null clears them.
	 */
	public void updateHistory(ArrayList<?> history) {
		mHistory = history;
		notifyDataSetChanged();
	}

	/**
	 * A ticket's best result in the checked draws, read as HistoryDetailActivity reads a PrizeStat:
	 * "曾中三等奖2次，最近2015080 相隔8期", or "历史未中" when it never won.
	 */
	static String historyText(PrizeStat stat) {
		return stat.lastIssue == null ? "历史未中"
				: "曾中" + HistoryUtil.formatPrizeLevel(stat.level) + "等奖" + stat.count + "次，最近"
						+ stat.lastIssue + " 相隔" + stat.interval + "期";
	}

	@Override
	public int getCount() {
		return mTouzhuList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTouzhuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.touzhu_item, parent, false);
		final LotteryRecord record = mTouzhuList.get(position);
		((TextView) ViewFinder.find(v, R.id.touzhu_item_play)).setText(
				DingdanCodeAdapter.playName(record));
		((TextView) ViewFinder.find(v, R.id.touzhu_item_code)).setText(
				DingdanCodeAdapter.codeText(mContext, record, mLotteryType, null, null));
		((TextView) ViewFinder.find(v, R.id.touzhu_item_zhushu)).setText(record.getBetCount() + "注");
		TextView history = (TextView) ViewFinder.find(v, R.id.touzhu_item_history);
		int index = mTouzhuList.size() - 1 - position;
		if (mHistory != null && index < mHistory.size() && mHistory.get(index) != null) {
			history.setVisibility(View.VISIBLE);
			history.setText(historyText((PrizeStat) mHistory.get(index)));
		} else {
			history.setVisibility(View.GONE);
		}
		ViewFinder.find(v, R.id.touzhu_item_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LotteryRecordControl.getInstance(mContext).delete(record.getRecordId());
				mTouzhuList.remove(record);
				notifyDataSetChanged();
				if (mDelete != null) {
					mDelete.deleteCallBack();
				}
			}
		});
		return v;
	}
}
