package com.lormevio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.lottery.FragmentMatchPredict.OPTION;
import com.lormevio.lottery.R;

/**
 * One result of the match prediction (主胜, 平局 or 客胜): its choice mark, its name, a bar as long
 * as its share of the predictions, the share and the number of users who chose it.
 */
public class MatchPredictView extends LinearLayout {

	private final ImageView mChoiceView;
	private final TextView mNameView;
	private final View mBarView;
	private final View mBarRestView;
	private final TextView mPercentView;
	private final TextView mCountView;
	private OPTION mOption;
	private int mCount;

	public MatchPredictView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.view_match_predict_view, this, true);
		mChoiceView = (ImageView) findViewById(R.id.choice);
		mNameView = (TextView) findViewById(R.id.name);
		mBarView = findViewById(R.id.progress);
		mBarRestView = findViewById(R.id.progress_rest);
		mPercentView = (TextView) findViewById(R.id.percent);
		mCountView = (TextView) findViewById(R.id.count);
	}

	public void setOption(OPTION option) {
		mOption = option;
		switch (option) {
		case SHENG:
			mNameView.setText("主胜");
			break;
		case PING:
			mNameView.setText("平局");
			break;
		case FU:
			mNameView.setText("客胜");
			break;
		}
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		mCount = count;
		mCountView.setText(count + "人");
	}

	/**
	 * The share in percent, e.g. "33.33"; the bar takes that part of its width.
	 */
	public void setPercent(String percent) {
		mPercentView.setText(percent + "%");
		float value;
		try {
			value = Math.max(0f, Math.min(100f, Float.parseFloat(percent)));
		} catch (NumberFormatException e) {
			value = 0f;
		}
		((LayoutParams) mBarView.getLayoutParams()).weight = value;
		((LayoutParams) mBarRestView.getLayoutParams()).weight = 100f - value;
		mBarView.requestLayout();
	}

	@SuppressWarnings("deprecation")
	public void setProgressViewBgBitmap(Bitmap bitmap) {
		mBarView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
	}

	/**
	 * Marks this result when it is the user's choice. Before kick-off an unchosen result shows an
	 * empty mark inviting the choice; once the match is closed only the chosen one keeps its mark.
	 */
	public void updateViewByOption(OPTION selected, boolean closed) {
		boolean chosen = selected != null && selected == mOption;
		mChoiceView.setVisibility(chosen || !closed ? View.VISIBLE : View.INVISIBLE);
		if (!chosen) {
			mChoiceView.setImageResource(R.drawable.choice_unselected);
			mNameView.setTextColor(getResources().getColor(R.color.choice_gray_text_color));
			return;
		}
		switch (mOption) {
		case SHENG:
			mChoiceView.setImageResource(R.drawable.choice_sheng_selected);
			mNameView.setTextColor(getResources().getColor(R.color.choice_sheng_text_color));
			break;
		case PING:
			mChoiceView.setImageResource(R.drawable.choice_ping_selected);
			mNameView.setTextColor(getResources().getColor(R.color.choice_ping_text_color));
			break;
		case FU:
			mChoiceView.setImageResource(R.drawable.choice_fu_selected);
			mNameView.setTextColor(getResources().getColor(R.color.choice_fu_text_color));
			break;
		}
	}
}
