package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.interfaces.BallSeletCallback;
import com.lormevio.interfaces.Kuai3BallSelectCallback;
import com.lormevio.lottery.R;

import java.util.TreeSet;

/**
 * 快3 pick grid of string numbers (single digits, pairs, "11*" ...), with the miss count (遗漏)
 * under each cell. A tap toggles the cell: a pick is reported as (position, this grid's type) so
 * clashing picks of a sibling grid can be cleared, a drop as (number, false).
 */
public class LotteryKuai3SimpleAdapter extends BaseAdapter {

	protected final LayoutInflater mInflater;
	protected String[] mItems;
	/** The picked numbers; the set handed out by getSelectBall() is this one. */
	protected final TreeSet<String> mSelectBall = new TreeSet<String>();
	private Integer[] mYilou;
	private final int mType;
	private final BallSeletCallback mBallCallback;
	private final Kuai3BallSelectCallback mGridCallback;

	/**
	 * @param type which grid this is, told back with every pick
	 */
	public <T extends BallSeletCallback & Kuai3BallSelectCallback> LotteryKuai3SimpleAdapter(
			Context context, String[] items, int type, T callback) {
		this(context, items, type, callback, callback);
	}

	/**
	 * gridCallback may be null; picks then go to ballCallback as (number, true).
	 */
	protected LotteryKuai3SimpleAdapter(Context context, String[] items, int type,
			BallSeletCallback ballCallback, Kuai3BallSelectCallback gridCallback) {
		mInflater = LayoutInflater.from(context);
		mItems = items == null ? new String[0] : items;
		mType = type;
		mBallCallback = ballCallback;
		mGridCallback = gridCallback;
	}

	/**
	 * The live set of picked numbers: changes to it show after notifyDataSetChanged().
	 */
	public TreeSet<String> getSelectBall() {
		return mSelectBall;
	}

	/**
	 * Picks exactly the given numbers (copied, so the caller's set stays its own).
	 */
	public void setSelectBall(TreeSet<String> balls) {
		mSelectBall.clear();
		if (balls != null) {
			mSelectBall.addAll(balls);
		}
	}

	/**
	 * Miss counts by position; a null array or entry shows none. Applied by notifyDataSetChanged().
	 */
	public void setYilouNum(Integer[] yilou) {
		mYilou = yilou;
	}

	/**
	 * Drops the pick at position, which clashes with a pick just made in a sibling grid.
	 */
	public void clearConflicNum(int position) {
		if (position >= 0 && position < mItems.length && mSelectBall.remove(mItems[position])) {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.lottery_kuai3_single_item, parent, false);
		final String num = mItems[position];
		View cell = ViewFinder.find(v, R.id.kuai3_layout);
		((TextView) ViewFinder.find(v, R.id.kuai3_num)).setText(num);
		bindHint((TextView) ViewFinder.find(v, R.id.kuai3_hint), position);
		TextView yilou = (TextView) ViewFinder.find(v, R.id.kuai3_yilou);
		if (mYilou == null) {
			yilou.setVisibility(View.GONE);
		} else {
			yilou.setVisibility(View.VISIBLE);
			Integer miss = position < mYilou.length ? mYilou[position] : null;
			yilou.setText(miss == null ? "--" : String.valueOf(miss));
		}
		cell.setSelected(mSelectBall.contains(num));
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean picked = mSelectBall.add(num);
				if (!picked) {
					mSelectBall.remove(num);
				}
				view.setSelected(picked);
				if (picked && mGridCallback != null) {
					mGridCallback.ballchangecallback(position, mType);
				} else if (mBallCallback != null) {
					mBallCallback.ballchangecallback(num, picked);
				}
			}
		});
		return v;
	}

	/**
	 * The line under the number; none here.
	 */
	protected void bindHint(TextView hint, int position) {
		hint.setVisibility(View.GONE);
	}
}
