/*
 * Shows a draw's numbers as balls, in one of two modes fixed by the constructor. If built from a
 * count, it shows that many placeholder balls with "?". If built from a list of NumberBall, it
 * shows each ball's number, with red and blue given different backgrounds. getView reuses recycled
 * views and sets the text, selection, background and text colour on every bind, so a reused ball
 * never keeps its old state.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.data.NumberBall;
import com.lormevio.lottery.R;

import java.util.ArrayList;

/**
 * The drawn numbers (开奖号码) of an order as balls, red or blue; before the draw, a row of
 * empty balls showing "?".
 */
public class KaiJiangAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final ArrayList<NumberBall> mBalls;
	/**
	 * The row count is fixed when the adapter is built: it is the given count, or the list size at
	 * that time, so later additions to the list do not add rows.
	 */
	private final int mCount;

	/**
	 * count empty balls, the draw not being known yet.
	 */
	public KaiJiangAdapter(int count, Context context) {
		mInflater = LayoutInflater.from(context);
		// A null list marks placeholder mode, and getItem and getView both check for it.
		mBalls = null;
		mCount = count;
	}

	public KaiJiangAdapter(ArrayList<NumberBall> balls, Context context) {
		mInflater = LayoutInflater.from(context);
		// A null list becomes an empty one, which gives zero balls.
		mBalls = balls == null ? new ArrayList<NumberBall>() : balls;
		mCount = mBalls.size();
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		return mBalls == null ? null : mBalls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: mInflater.inflate(R.layout.lottery_select_ball_view, parent, false);
		TextView ball = (TextView) ViewFinder.find(v, R.id.ball);
		if (mBalls == null) {
			ball.setText("?");
			// Placeholders are always unselected so that a recycled red ball loses its selected
			// state.
			ball.setSelected(false);
			ball.setBackgroundResource(R.drawable.ball_bg_selector);
		} else {
			NumberBall item = mBalls.get(position);
			ball.setText(item.getNumber());
			// Red balls are marked selected and use ball_bg_selector, while other balls get
			// ball_blue_bg.
			ball.setSelected(item.isRed());
			ball.setBackgroundResource(item.isRed() ? R.drawable.ball_bg_selector
					: R.drawable.ball_blue_bg);
		}
		// Placeholders use ball_color_yilou and drawn balls use white, set after both branches so
		// that every bind resets it.
		ball.setTextColor(mInflater.getContext().getResources().getColor(
				mBalls == null ? R.color.ball_color_yilou : R.color.white));
		return v;
	}
}
