/*
 * Lists the games handed in, one row each. Each row has a title line and one line per bet group,
 * built as a single SpannableStringBuilder so each chosen option can carry its own colour. The
 * game list is kept as given, not copied, and nothing in this adapter changes it.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.LotteryGame;
import com.lormevio.lottery.R;

import java.util.ArrayList;

/**
 * 订单中赔率（SP）变化的比赛：每场一行，按玩法列出所投选项，升红 ↑、降绿 ↓。
 */
public class OrderSpChangeAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final ArrayList<LotteryGame> mGames;

	public OrderSpChangeAdapter(Context context, ArrayList<LotteryGame> games) {
		mInflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so getCount returns 0.
		mGames = games == null ? new ArrayList<LotteryGame>() : games;
	}

	@Override
	public int getCount() {
		return mGames.size();
	}

	@Override
	public Object getItem(int position) {
		return mGames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row. Both text views are set again on each bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_sp_change_play, parent, false);
		}
		LotteryGame game = mGames.get(position);
		((TextView) convertView.findViewById(R.id.sp_change_match)).setText(game.getName() + "  "
				+ game.getHomeName() + " VS " + game.getGuestName());
		// The rise and fall colours are read once per bind and shared by all of its spans.
		int up = convertView.getResources().getColor(R.color.jc_win_color);
		int down = convertView.getResources().getColor(R.color.jc_lose_color);
		SpannableStringBuilder plays = new SpannableStringBuilder();
		// With no groups the builder stays empty, and setting it still clears a recycled row's old
		// text.
		if (game.getBetGroups() != null) {
			for (LotteryGame.BetGroup group : game.getBetGroups()) {
				// A newline is added only before the second and later groups. Two groups give
				// "胜平负：3↑ 1↓ \n让球：0↓ ".
				plays.append(plays.length() > 0 ? "\n" : "").append(group.getWanfa()).append("：");
				for (LotteryGame.BetNumber number : group.getBetNumbers()) {
					// The span starts here and ends before the trailing space, so only the number
					// and its arrow are coloured.
					int start = plays.length();
					plays.append(number.getNumber()).append(number.isRed() ? "↑" : "↓");
					plays.setSpan(new ForegroundColorSpan(number.isRed() ? up : down), start, plays.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					plays.append(" ");
				}
			}
		}
		((TextView) convertView.findViewById(R.id.sp_change_plays)).setText(plays);
		return convertView;
	}
}
