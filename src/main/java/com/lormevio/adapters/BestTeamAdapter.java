package com.lormevio.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.BallBet;
import com.lormevio.data.LotteryFootBall;
import com.lormevio.lottery.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The recommended jingcai matches (GetBestTeamTask): each row the match, the reason, and 胜 / 平 /
 * 负 with their odds, the suggested one marked. Where picks are taken (一场制胜) a tap on a result
 * picks it; the picks are of one match only, a pick on another match starts over.
 */
public class BestTeamAdapter extends BaseAdapter {

	private static final String[] TITLES = { "胜", "平", "负" };
	private static final String[] CODES = { "3", "1", "0" };
	private static final int[] CELLS = { R.id.yczs_win, R.id.yczs_draw, R.id.yczs_lose };

	private final LayoutInflater mInflater;
	private final boolean mPickable;
	private final Runnable mOnPick;
	private final List<BallBet> mBets = new ArrayList<BallBet>();
	private BallBet mPicked;
	private final TreeSet<Integer> mPicks = new TreeSet<Integer>();

	/** onPick runs after each pick; null where nothing is picked. */
	public BestTeamAdapter(LayoutInflater inflater, Runnable onPick) {
		mInflater = inflater;
		mPickable = onPick != null;
		mOnPick = onPick;
	}

	public void setData(List<BallBet> bets) {
		mBets.clear();
		mBets.addAll(bets);
		mPicked = null;
		mPicks.clear();
		notifyDataSetChanged();
	}

	/** The picked match, or null. */
	public LotteryFootBall getPickedMatch() {
		return mPicked == null || mPicks.isEmpty() ? null : mPicked.getMatch();
	}

	public int getPickCount() {
		return mPicks.size();
	}

	/** The picks as codes, "3/1". */
	public String getPickCodes() {
		StringBuilder sb = new StringBuilder();
		for (int option : mPicks) {
			sb.append(sb.length() > 0 ? "/" : "").append(CODES[option]);
		}
		return sb.toString();
	}

	@Override
	public int getCount() {
		return mBets.size();
	}

	@Override
	public Object getItem(int position) {
		return mBets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lottery_yczs_item, parent, false);
		}
		final BallBet bet = mBets.get(position);
		LotteryFootBall match = bet.getMatch();
		((TextView) convertView.findViewById(R.id.yczs_match)).setText(match.getItemid() + "  " + match.getHn()
				+ " VS " + match.getGn());
		((TextView) convertView.findViewById(R.id.yczs_reason)).setText(bet.getReason());
		String[] odds = match.getSpf() == null ? new String[0] : match.getSpf().split(",");
		for (int i = 0; i < CELLS.length; i++) {
			final int option = i;
			TextView cell = (TextView) convertView.findViewById(CELLS[i]);
			boolean suggested = CODES[i].equals(String.valueOf(bet.getBet()));
			FBTouzhuPopAdapter.bindCell(cell, TITLES[i] + (suggested ? "(荐)" : ""), i < odds.length ? odds[i] : null,
					bet == mPicked && mPicks.contains(i), R.drawable.fb_item_shape);
			cell.setOnClickListener(!mPickable ? null : new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bet != mPicked) {
						mPicked = bet;
						mPicks.clear();
					}
					if (!mPicks.remove(option)) {
						mPicks.add(option);
					}
					notifyDataSetChanged();
					mOnPick.run();
				}
			});
		}
		return convertView;
	}
}
