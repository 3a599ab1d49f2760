package com.lormevio.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.lottery.R;

import java.util.TreeSet;

/**
 * 11选5 pick grid with 胆拖: a tap picks or drops a ball (a 拖码), a long press makes a ball a 胆码
 * or drops it, up to the most 胆 the play takes (setDanConfig). getSelectBall() holds the 拖码
 * only, getDanSet() the 胆码; a ball is never in both. A 胆 change is reported to the BallChange
 * listener with isChecked false and the third flag true.
 */
public class LotterySelectionAdapter extends LotteryBallAdapter {

	private final TreeSet<Integer> mDanSet = new TreeSet<Integer>();
	private String mPlayName = "";
	/** The most 胆 of the play; 0 or less: the play takes none. */
	private int mMaxDan = -1;

	public LotterySelectionAdapter(Context context, int ballCount, int ballType, BallChange callback) {
		super(context, ballCount, ballType, callback);
	}

	/**
	 * Sets the play's name (for the hints) and its most 胆 (-1: none); 胆 over the limit are dropped,
	 * the highest first.
	 */
	public void setDanConfig(String playName, int maxDan) {
		mPlayName = playName == null ? "" : playName;
		mMaxDan = maxDan;
		while (mDanSet.size() > Math.max(maxDan, 0)) {
			mDanSet.pollLast();
		}
	}

	/**
	 * The live set of 胆码.
	 */
	public TreeSet<Integer> getDanSet() {
		return mDanSet;
	}

	public int getDanSize() {
		return mDanSet.size();
	}

	public int getNonDanSize() {
		return mSelectBall.size();
	}

	public void clearDan() {
		mDanSet.clear();
	}

	/**
	 * Picks exactly the given values as 拖码, with no 胆.
	 */
	@Override
	public void setSelectBall(TreeSet<Integer> balls) {
		super.setSelectBall(balls);
		mDanSet.clear();
	}

	/**
	 * Picks the given 拖码 and 胆码 (both copied); a ball given as both is a 胆.
	 */
	public void setSelectBallWithDan(TreeSet<Integer> balls, TreeSet<Integer> dans) {
		super.setSelectBall(balls);
		mDanSet.clear();
		if (dans != null) {
			mDanSet.addAll(dans);
			mSelectBall.removeAll(dans);
		}
	}

	/**
	 * The picks as a bet: two-digit numbers joined by spaces, the 胆码 first and "$" before the
	 * 拖码, e.g. "01 05$02 07 09"; without 胆 just the numbers, "02 07 09".
	 */
	public String getSelectionStr() {
		StringBuilder sb = new StringBuilder();
		if (!mDanSet.isEmpty()) {
			appendBalls(sb, mDanSet);
			sb.append('$');
		}
		appendBalls(sb, mSelectBall);
		return sb.toString();
	}

	private void appendBalls(StringBuilder sb, TreeSet<Integer> balls) {
		boolean first = true;
		for (Integer ball : balls) {
			if (!first) {
				sb.append(' ');
			}
			first = false;
			sb.append(ballLabel(ball));
		}
	}

	/**
	 * A tap on a 胆 drops it; on another ball it picks or drops it as a 拖码.
	 */
	@Override
	protected void onBallClick(View ball, int value) {
		if (mDanSet.remove(value)) {
			ball.setSelected(false);
			notifyDataSetChanged();
			report(value, false);
		} else {
			super.onBallClick(ball, value);
		}
	}

	/**
	 * A long press makes the ball a 胆 (leaving the 拖码) or drops the 胆.
	 */
	private void onBallLongClick(int value) {
		if (mDanSet.remove(value)) {
			notifyDataSetChanged();
			reportDan(value);
			return;
		}
		if (mMaxDan <= 0) {
			Toast.makeText(mContext, mPlayName + "不能设胆码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mDanSet.size() >= mMaxDan) {
			Toast.makeText(mContext, mPlayName + "最多只能设" + mMaxDan + "个胆码", Toast.LENGTH_SHORT).show();
			return;
		}
		mSelectBall.remove(value);
		mDanSet.add(value);
		notifyDataSetChanged();
		reportDan(value);
	}

	private void reportDan(int value) {
		if (mCallback != null) {
			mCallback.ballchangecallback(value, Boolean.FALSE, Boolean.TRUE);
		}
	}

	/**
	 * A 胆 shows picked, with "胆" under it in place of its miss count.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		final int value = ballValue(position);
		TextView ball = (TextView) ViewFinder.find(v, R.id.ball);
		ball.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				onBallLongClick(value);
				return true;
			}
		});
		if (mDanSet.contains(value)) {
			ball.setSelected(true);
			TextView mark = (TextView) ViewFinder.find(v, R.id.ball_yilou);
			mark.setVisibility(View.VISIBLE);
			mark.setText("胆");
		}
		return v;
	}
}
