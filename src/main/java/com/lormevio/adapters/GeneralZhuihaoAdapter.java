package com.lormevio.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.lottery.R;

import java.util.ArrayList;

/**
 * A chase plan (追号): one row per issue with its multiple, the money spent up to that issue and,
 * when the prize of the bet is known, the profit (or yield) if that issue wins. The multiples can
 * be changed per row; every change is reported through CallBack.
 * <p>
 * When the prize is known the first plan is worked out from the targets: each multiple is the
 * smallest one, from the starting multiple up, that keeps the profit at the target (the first
 * devideQi issues at yingli1 yuan and the rest at yingli2 yuan, or with lilvPlan a yield of
 * yingli1 percent), capped at maxBei. Otherwise, and after clearAndSetAll, every issue gets the
 * same multiple.
 */
public class GeneralZhuihaoAdapter extends BaseAdapter {

	public interface CallBack {
		void callBack();
	}

	private final LayoutInflater mInflater;
	private final CallBack mCallBack;
	private String mPid;
	/** Money of one multiple of the bets for one issue. */
	private final int mPrice;
	private final boolean mLilvPlan;
	private final int mDevideQi;
	private final int mYingli1;
	private final int mYingli2;
	private final int mMinPrize;
	private final int mMaxPrize;
	private boolean mDisplayLilv;
	private final boolean mNotCalc;
	private final int mMaxBei;
	private final int mMaxQi;
	private final ArrayList<Integer> mBeis = new ArrayList<Integer>();

	/**
	 * @param price     money of one multiple for one issue (bets × 2 yuan)
	 * @param zhuijia   大乐透 追加: each bet costs 3 yuan instead of 2
	 * @param minPrize  least prize of one multiple (the bet's prize range "min~max")
	 * @param notCalc   the prize is not known: no profit is worked out
	 * @param maxBei    most multiple of an issue (0: no limit)
	 * @param maxQi     most issues (0: no limit)
	 */
	public GeneralZhuihaoAdapter(Context context, String pid, int totalQi, int startBei, int price,
			boolean lilvPlan, boolean zhuijia, int devideQi, int yingli1, int yingli2,
			int minPrize, int maxPrize, boolean displayLilv, boolean notCalc, int maxBei,
			int maxQi, CallBack callBack) {
		mInflater = LayoutInflater.from(context);
		mPid = pid;
		mPrice = zhuijia ? price / 2 * 3 : price;
		mLilvPlan = lilvPlan;
		mDevideQi = devideQi;
		mYingli1 = yingli1;
		mYingli2 = yingli2;
		mMinPrize = minPrize;
		mMaxPrize = Math.max(minPrize, maxPrize);
		mDisplayLilv = displayLilv;
		mNotCalc = notCalc || minPrize <= 0;
		mMaxBei = maxBei > 0 ? maxBei : Integer.MAX_VALUE;
		mMaxQi = maxQi > 0 ? maxQi : Integer.MAX_VALUE;
		mCallBack = callBack;
		plan(totalQi, startBei, !mNotCalc);
		// The caller holds the adapter only once the constructor has returned.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				changed();
			}
		});
	}

	private void plan(int qi, int bei, boolean byTarget) {
		mBeis.clear();
		bei = Math.max(1, Math.min(bei, mMaxBei));
		long cost = 0;
		for (int i = 0; i < Math.min(qi, mMaxQi); i++) {
			int b = byTarget ? targetBei(i, cost, bei) : bei;
			mBeis.add(b);
			cost += (long) b * mPrice;
		}
	}

	/**
	 * The least multiple from minBei up whose win at issue i meets the target, given the money
	 * spent before it; maxBei when none does.
	 */
	private int targetBei(int i, long spent, int minBei) {
		double need;
		double perBei;
		if (mLilvPlan) {
			// prize·b − (spent + price·b) ≥ r·(spent + price·b)
			double r = mYingli1 / 100.0;
			need = spent * (1 + r);
			perBei = mMinPrize - mPrice * (1 + r);
		} else {
			need = spent + (i < mDevideQi ? mYingli1 : mYingli2);
			perBei = mMinPrize - mPrice;
		}
		if (perBei <= 0) {
			return mMaxBei;
		}
		long b = (long) Math.ceil(need / perBei);
		return (int) Math.min(Math.max(b, minBei), mMaxBei);
	}

	/**
	 * A new plan of qi issues at bei each.
	 */
	public void clearAndSetAll(int qi, int bei) {
		plan(qi, bei, false);
		changed();
	}

	public void setPid(String pid) {
		mPid = pid;
	}

	/**
	 * Shows the yield (利率) instead of the profit.
	 */
	public void setDisplayLilv(boolean displayLilv) {
		mDisplayLilv = displayLilv;
		notifyDataSetChanged();
	}

	public int getTotalQi() {
		return mBeis.size();
	}

	public int getTotalPrice() {
		return spentUpTo(mBeis.size() - 1);
	}

	/**
	 * The multiples of the issues in order, comma separated ("1,1,2").
	 */
	public String getBeiList() {
		return TextUtils.join(",", mBeis);
	}

	/**
	 * True when a win at some issue would not cover the money spent up to it.
	 */
	public boolean mayBeLost() {
		if (mNotCalc) {
			return false;
		}
		for (int i = 0; i < mBeis.size(); i++) {
			if ((long) mBeis.get(i) * mMinPrize < spentUpTo(i)) {
				return true;
			}
		}
		return false;
	}

	private int spentUpTo(int index) {
		int spent = 0;
		for (int i = 0; i <= index; i++) {
			spent += mBeis.get(i) * mPrice;
		}
		return spent;
	}

	private void changed() {
		notifyDataSetChanged();
		if (mCallBack != null) {
			mCallBack.callBack();
		}
	}

	@Override
	public int getCount() {
		return mBeis.size();
	}

	@Override
	public Object getItem(int position) {
		return mBeis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.general_zhuihao_item, parent, false);
		int bei = mBeis.get(position);
		int spent = spentUpTo(position);
		String qi = (position + 1) + "期";
		if (position == 0 && !TextUtils.isEmpty(mPid) && !"null".equals(mPid)) {
			qi += " " + mPid;
		}
		((TextView) ViewFinder.find(v, R.id.general_zhuihao_item_qi)).setText(qi);
		((TextView) ViewFinder.find(v, R.id.general_zhuihao_item_bei)).setText(String.valueOf(bei));
		((TextView) ViewFinder.find(v, R.id.general_zhuihao_item_cost)).setText(spent + "元");
		TextView profit = (TextView) ViewFinder.find(v, R.id.general_zhuihao_item_profit);
		if (mNotCalc) {
			profit.setText("--");
		} else {
			long min = (long) bei * mMinPrize - spent;
			long max = (long) bei * mMaxPrize - spent;
			if (mDisplayLilv) {
				profit.setText(spent == 0 ? "--" : min * 100 / spent + "%");
			} else {
				profit.setText(min == max ? min + "元" : min + "~" + max + "元");
			}
			profit.setTextColor(min < 0 ? 0xFF43A047 : 0xFFE53935);
		}
		ViewFinder.find(v, R.id.general_zhuihao_item_dec).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				changeBei(position, -1);
			}
		});
		ViewFinder.find(v, R.id.general_zhuihao_item_inc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				changeBei(position, 1);
			}
		});
		return v;
	}

	private void changeBei(int position, int step) {
		int bei = mBeis.get(position) + step;
		if (bei >= 1 && bei <= mMaxBei) {
			mBeis.set(position, bei);
			changed();
		}
	}
}
