/*
 * Builds the detail list of a chase or package plan from three kinds of row, chosen by position.
 * The first headerCount rows are headers, with the msg values first and the bet codes last. Then
 * comes one row per loaded issue, then a single more row while hasMore holds. A tap on the more
 * row sets mLoadingMore and calls ZhuihaoMingxiChange. updatePageinfo does not redraw, so the new
 * PageInfo2 should be set before loadMingxiMore, which appends the rows, clears the flag and
 * redraws. setZhuangtaiInfo rewrites the state header in place.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.LotteryLookup;
import com.lormevio.data.LotteryOrderInfo;
import com.lormevio.data.LotteryRecord;
import com.lormevio.data.PageInfo2;
import com.lormevio.lottery.R;

import java.util.ArrayList;

/**
 * Detail of one chase plan (追号 / 套餐): first the header rows (order id, issues, state, stop on
 * win) and the bet codes, then one row per issue of the plan (paged), then a "more" row while
 * the server has more issues; a tap on it asks ZhuihaoMingxiChange for the next page.
 */
public class ZhuihaoItemDetailAdapter extends BaseAdapter {

	public interface ZhuihaoMingxiChange {
		void callBackMingxiChange();
	}

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_MINGXI = 1;
	private static final int TYPE_MORE = 2;

	private final Context mContext;
	private final LayoutInflater mInflater;
	private final String[] mMsg;
	private final String[] mLabels;
	private final int mHeaderCount;
	private final ArrayList<LotteryRecord> mCodes;
	private final ArrayList<LotteryOrderInfo> mMingxi = new ArrayList<LotteryOrderInfo>();
	private final String mGid;
	private PageInfo2 mPageInfo;
	private final boolean mVertical;
	private final ZhuihaoMingxiChange mChange;
	private boolean mLoadingMore;

	/**
	 * @param msg         the header values: order id, issues, state, stop-on-win flag ("1" yes)
	 * @param headerCount rows before the issues: the msg rows and the bet codes row
	 * @param memo        "9" shows each bet's play name above its numbers
	 */
	public ZhuihaoItemDetailAdapter(Context context, String[] msg, int headerCount,
			ArrayList<LotteryRecord> codes, ArrayList<LotteryOrderInfo> mingxi, String gid,
			boolean isTaocan, PageInfo2 pageInfo, String memo, ZhuihaoMingxiChange change) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// msg is cloned because setZhuangtaiInfo writes into it. When msg is null it becomes an
		// empty array, which leaves every header value blank.
		mMsg = msg == null ? new String[0] : msg.clone();
		// The labels line up with msg by position: 0 is the order id, 1 the issues, 2 the state
		// and 3 stop on win. Only the package wording differs.
		mLabels = new String[] { "订单编号", isTaocan ? "套餐期数" : "追号期数",
				isTaocan ? "套餐状态" : "追号状态", "中奖后停止" };
		mHeaderCount = headerCount;
		mCodes = codes == null ? new ArrayList<LotteryRecord>() : codes;
		if (mingxi != null) {
			mMingxi.addAll(mingxi);
		}
		mGid = gid;
		mPageInfo = pageInfo;
		mVertical = "9".equals(memo);
		mChange = change;
	}

	/**
	 * Shows a new state text (e.g. after the plan was stopped).
	 */
	public void setZhuangtaiInfo(String state) {
		// Index 2 is the state row. A shorter msg has no state row, so nothing changes.
		if (mMsg.length > 2) {
			mMsg[2] = state;
			notifyDataSetChanged();
		}
	}

	public void updatePageinfo(PageInfo2 pageInfo) {
		// A null page info keeps the old one, so hasMore goes on judging by the last known totals.
		if (pageInfo != null) {
			mPageInfo = pageInfo;
		}
	}

	/**
	 * Appends the next page of issues (LotteryOrderInfo rows).
	 */
	public void loadMingxiMore(ArrayList<?> more) {
		// The flag is cleared before anything else, so even an empty or null page makes the more
		// row tappable again.
		mLoadingMore = false;
		if (more != null) {
			for (Object info : more) {
				if (info instanceof LotteryOrderInfo) {
					mMingxi.add((LotteryOrderInfo) info);
				}
			}
		}
		notifyDataSetChanged();
	}

	private boolean hasMore() {
		// Both limits must allow more. For example, 20 of 45 records loaded on page 2 of 3 shows
		// the more row, while 45 loaded or page 3 of 3 hides it. With no page info there is no
		// more row.
		return mPageInfo != null && mMingxi.size() < mPageInfo.getTotalRecords()
				&& mPageInfo.getCurrentPage() < mPageInfo.getTotalPages();
	}

	@Override
	public int getCount() {
		return mHeaderCount + mMingxi.size() + (hasMore() ? 1 : 0);
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		if (position < mHeaderCount) {
			return TYPE_HEADER;
		}
		// Positions past the headers and the loaded issues can only be the single more row, since
		// getCount adds at most one.
		return position - mHeaderCount < mMingxi.size() ? TYPE_MINGXI : TYPE_MORE;
	}

	@Override
	public Object getItem(int position) {
		return getItemViewType(position) == TYPE_MINGXI ? mMingxi.get(position - mHeaderCount) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
			case TYPE_HEADER:
				return headerView(position, convertView, parent);
			case TYPE_MINGXI:
				return mingxiView(mMingxi.get(position - mHeaderCount), convertView, parent);
			default:
				return moreView(convertView, parent);
		}
	}

	private View headerView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.dingdan_detail_common_item, parent, false);
		TextView label = (TextView) ViewFinder.find(v, R.id.dingdan_detail_common_label);
		TextView value = (TextView) ViewFinder.find(v, R.id.dingdan_detail_common_value);
		// The last header row always holds the bet codes, even when msg is longer. For example,
		// with headerCount 5, rows 0 to 3 are msg values and row 4 is the codes.
		if (position == mHeaderCount - 1) {
			String name = LotteryLookup.getTypeName(mGid);
			label.setText((name == null ? "" : name) + "投注号码");
			value.setText(codes());
		} else if (position < mMsg.length && position < mLabels.length) {
			label.setText(mLabels[position]);
			String text = mMsg[position];
			// Row 3 is the stop-on-win flag: "1" shows 是, "0" shows 否, and anything else is shown
			// as given.
			if (position == 3) {
				text = "1".equals(text) ? "是" : "0".equals(text) ? "否" : text;
			}
			value.setText(text);
		} else {
			label.setText("");
			value.setText(position < mMsg.length ? mMsg[position] : "");
		}
		return v;
	}

	/**
	 * Every bet line: play name, then its numbers (on the next line when vertical).
	 */
	private CharSequence codes() {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		for (LotteryRecord record : mCodes) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(DingdanCodeAdapter.playName(record)).append(mVertical ? "\n" : " ");
			sb.append(DingdanCodeAdapter.codeText(mContext, record, mGid, null, null));
		}
		return sb;
	}

	private View mingxiView(LotteryOrderInfo info, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.zhuihao_item_detail_mingxi_item, parent, false);
		((TextView) ViewFinder.find(v, R.id.zhuihao_mingxi_qi)).setText("第" + info.getQi() + "期");
		((TextView) ViewFinder.find(v, R.id.zhuihao_mingxi_money)).setText(info.getCurrentMoney() + "元");
		TextView code = (TextView) ViewFinder.find(v, R.id.zhuihao_mingxi_kaijiang);
		TextView state = (TextView) ViewFinder.find(v, R.id.zhuihao_mingxi_state);
		// No draw number yet means the issue is still waiting, whatever its prize.
		if (TextUtils.isEmpty(info.getKaijiangNum())) {
			code.setText("");
			state.setText("等待开奖");
		} else {
			code.setText(DingdanCodeAdapter.drawText(mContext, info.getKaijiangNum()));
			String jiangjin = info.getJiangjin();
			boolean won = false;
			// A prize that is missing or not a number (the parse throws), or not above zero,
			// counts as not won. For example, "12.5" shows 中奖12.5元.
			try {
				won = Float.parseFloat(jiangjin) > 0;
			} catch (Exception e) {
				// no prize given: not won
			}
			state.setText(won ? "中奖" + jiangjin + "元" : "未中奖");
		}
		return v;
	}

	private View moreView(View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.zhuihao_detail_last_item, parent, false);
		final TextView more = (TextView) ViewFinder.find(v, R.id.zhuihao_detail_more);
		more.setText(mLoadingMore ? "正在加载…" : "查看更多");
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// mLoadingMore blocks further taps from asking for the same page again until
				// loadMingxiMore clears it. The text is set here directly because no redraw
				// happens before then.
				if (!mLoadingMore && mChange != null) {
					mLoadingMore = true;
					more.setText("正在加载…");
					mChange.callBackMingxiChange();
				}
			}
		});
		return v;
	}
}
