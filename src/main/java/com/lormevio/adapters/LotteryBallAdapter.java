package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.lottery.ConstantlyActivity;
import com.lormevio.lottery.R;

import java.util.TreeSet;

/**
 * Number-ball pick grid of one ball area (时时彩 positions, 11选5 areas). Balls are numbered by
 * the ball type: 0 gives 01..N (value 1..N), 1 gives 0..N-1, 2 gives the 大小单双 labels (value
 * 0..3). A tap picks or drops a ball, up to the most that may be picked, and is reported to the
 * BallChange listener.
 */
public class LotteryBallAdapter extends BaseAdapter {

	public interface BallChange {
		/**
		 * @param ball      the ball's value
		 * @param isChecked true for a new pick; false when a ball was dropped or the picks changed
		 *                  otherwise
		 * @param needToast a flag of the grid (always false here)
		 */
		void ballchangecallback(int ball, Boolean isChecked, Boolean needToast);
	}

	protected final Context mContext;
	protected final LayoutInflater mInflater;
	protected final BallChange mCallback;
	/** The picked ball values; the set handed out by getSelectBall() is this one. */
	protected final TreeSet<Integer> mSelectBall = new TreeSet<Integer>();
	private int mBallCount;
	private int mBallType;
	private int mMaxBallSelCount = Integer.MAX_VALUE;
	private boolean mDisYilou;
	private Integer[] mYilou;
	/** True while this grid reports its own pick to the listener. */
	private boolean mReporting;
	private boolean mRecountAfterReport;

	public LotteryBallAdapter(Context context, int ballCount, int ballType, BallChange callback) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mBallCount = ballCount;
		mBallType = ballType;
		mCallback = callback;
	}

	public void setBallCount(int ballCount) {
		mBallCount = ballCount;
	}

	public void setBallType(int ballType) {
		mBallType = ballType;
	}

	public void setMaxBallSelCount(int max) {
		mMaxBallSelCount = max;
	}

	/**
	 * Shows the miss counts (遗漏) under the balls.
	 */
	public void setDisYilou() {
		mDisYilou = true;
	}

	/**
	 * Miss counts by ball position; a null array or entry shows "--".
	 */
	public void setYilouNum(Integer[] yilou) {
		mYilou = yilou;
	}

	/**
	 * The live set of picked values: changes to it show after notifyDataSetChanged().
	 */
	public TreeSet<Integer> getSelectBall() {
		return mSelectBall;
	}

	/**
	 * Picks exactly the given values (copied, so the caller's set stays its own).
	 */
	public void setSelectBall(TreeSet<Integer> balls) {
		mSelectBall.clear();
		if (balls != null) {
			mSelectBall.addAll(balls);
		}
	}

	/**
	 * Drops ball, just picked in another area where it may not be picked twice. The grid whose
	 * tap is being reported keeps it and, once the listener returns, reports again with isChecked
	 * false so the final picks can be counted.
	 */
	public void clearConflicNum(int ball) {
		if (mReporting) {
			mRecountAfterReport = true;
		} else if (mSelectBall.remove(ball)) {
			notifyDataSetChanged();
			report(ball, false);
		}
	}

	protected int ballValue(int position) {
		return mBallType == 0 ? position + 1 : position;
	}

	protected String ballLabel(int value) {
		if (mBallType == 2 && value < ConstantlyActivity.DANSHUANG.length) {
			return ConstantlyActivity.DANSHUANG[value];
		}
		if (mBallType == 0 && value < 10) {
			return "0" + value;
		}
		return String.valueOf(value);
	}

	protected void report(int ball, boolean isChecked) {
		if (mCallback == null) {
			return;
		}
		mReporting = isChecked;
		mRecountAfterReport = false;
		try {
			mCallback.ballchangecallback(ball, isChecked, Boolean.FALSE);
		} finally {
			mReporting = false;
		}
		if (mRecountAfterReport) {
			mRecountAfterReport = false;
			mCallback.ballchangecallback(ball, Boolean.FALSE, Boolean.FALSE);
		}
	}

	/**
	 * Toggles the ball; a pick beyond the most allowed is refused with a toast.
	 */
	protected void onBallClick(View ball, int value) {
		if (mSelectBall.remove(value)) {
			ball.setSelected(false);
			report(value, false);
		} else if (mSelectBall.size() >= mMaxBallSelCount) {
			Toast.makeText(mContext, "最多只能选择" + mMaxBallSelCount + "个号码", Toast.LENGTH_SHORT)
					.show();
		} else {
			mSelectBall.add(value);
			ball.setSelected(true);
			report(value, true);
		}
	}

	@Override
	public int getCount() {
		return mBallCount;
	}

	@Override
	public Object getItem(int position) {
		return ballValue(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.lottery_select_ball_view, parent, false);
		final int value = ballValue(position);
		TextView ball = (TextView) ViewFinder.find(v, R.id.ball);
		ball.setText(ballLabel(value));
		ball.setSelected(mSelectBall.contains(value));
		ball.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBallClick(view, value);
			}
		});
		TextView yilou = (TextView) ViewFinder.find(v, R.id.ball_yilou);
		if (mDisYilou) {
			yilou.setVisibility(View.VISIBLE);
			Integer miss = mYilou != null && position < mYilou.length ? mYilou[position] : null;
			yilou.setText(miss == null ? "--" : String.valueOf(miss));
		} else {
			yilou.setVisibility(View.GONE);
		}
		return v;
	}
}
