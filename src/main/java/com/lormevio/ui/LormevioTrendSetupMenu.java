package com.lormevio.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.lormevio.lottery.R;

/**
 * Settings of a trend chart, sliding up from the bottom: the number of issues, whether misses
 * (遗漏) and lines (折线) are drawn and, where offered, landscape display. Confirming reports the
 * settings; the first argument is the new issue count when it changed, -1 otherwise.
 */
public class LormevioTrendSetupMenu {

	public interface SetupChangeListener {
		void onSetupChange(int pidCount, boolean showYilou, boolean showLine, boolean horizontal);
	}

	private static final int[] PID_COUNTS = { 30, 50, 100 };
	private static final int[] PID_IDS = { R.id.trend_pid_30, R.id.trend_pid_50, R.id.trend_pid_100 };

	private final Context mContext;
	private final PopupWindow mPopup;
	private final RadioGroup mPidGroup;
	private final CheckBox mYilouBox;
	private final CheckBox mZhexianBox;
	private final CheckBox mOrientationBox;
	private int mPidCount = PID_COUNTS[0];
	private boolean mShowYilou = true;
	private boolean mShowLine = true;
	private boolean mHorizontal;

	public LormevioTrendSetupMenu(Context context, final SetupChangeListener listener) {
		mContext = context;
		View root = LayoutInflater.from(context).inflate(R.layout.trend_menu, null);
		mPidGroup = (RadioGroup) root.findViewById(R.id.trend_pid_group);
		mYilouBox = (CheckBox) root.findViewById(R.id.trend_yilou);
		mZhexianBox = (CheckBox) root.findViewById(R.id.trend_zhexian);
		mOrientationBox = (CheckBox) root.findViewById(R.id.trend_orientation);
		mPopup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopup.setOutsideTouchable(true);
		mPopup.setBackgroundDrawable(new ColorDrawable(0));
		mPopup.setAnimationStyle(R.style.BottomUpStyle);
		root.findViewById(R.id.trend_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int count = mPidCount;
				for (int i = 0; i < PID_IDS.length; i++) {
					if (PID_IDS[i] == mPidGroup.getCheckedRadioButtonId()) {
						count = PID_COUNTS[i];
					}
				}
				boolean countChanged = count != mPidCount;
				mPidCount = count;
				mShowYilou = mYilouBox.isChecked();
				mShowLine = mZhexianBox.isChecked();
				mHorizontal = mOrientationBox.isChecked();
				mPopup.dismiss();
				if (listener != null) {
					listener.onSetupChange(countChanged ? mPidCount : -1, mShowYilou, mShowLine,
							mHorizontal);
				}
			}
		});
	}

	public int getPidCount() {
		return mPidCount;
	}

	public boolean getShowYilou() {
		return mShowYilou;
	}

	public boolean getShowLine() {
		return mShowLine;
	}

	public void setShowOrientationLayout(boolean show) {
		mOrientationBox.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setShowZhexianSetup(boolean show) {
		mZhexianBox.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Text of the line option, e.g. "形态走势折线".
	 */
	public void setZhexianDes(String des) {
		mZhexianBox.setText(des);
	}

	/**
	 * Opens the settings, as last confirmed, at the bottom of the screen.
	 */
	public void showMenu() {
		for (int i = 0; i < PID_COUNTS.length; i++) {
			if (PID_COUNTS[i] == mPidCount) {
				mPidGroup.check(PID_IDS[i]);
			}
		}
		mYilouBox.setChecked(mShowYilou);
		mZhexianBox.setChecked(mShowLine);
		mOrientationBox.setChecked(mHorizontal);
		final View parent = ((Activity) mContext).getWindow().getDecorView();
		if (parent.getWindowToken() != null) {
			mPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		} else {
			// Asked for before the screen is attached (during onCreate): shown once it is.
			parent.post(new Runnable() {
				@Override
				public void run() {
					if (!mPopup.isShowing() && !((Activity) mContext).isFinishing()) {
						mPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
					}
				}
			});
		}
	}
}
