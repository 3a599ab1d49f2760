/*
 * Wraps a date wheel from the time_layout layout in a popup shown at the bottom of a window.
 * Cancel only closes it, while confirm closes it and then hands the listener the picked date as
 * zero-padded year-month-day text. setDate and the confirm handler convert between the 1-based
 * months callers use and the 0-based months of DatePicker.
 */
package com.lormevio.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.lormevio.lottery.R;

import java.util.Locale;

/**
 * Date choice of the result pages: a date wheel sliding up from the bottom; confirming passes the
 * date as "yyyy-MM-dd".
 */
public class LormevioDatePickerMenu {

	public interface IDateSelectedListener {
		void onDateSelected(String date);
	}

	private final PopupWindow mPopup;
	private final DatePicker mDatePicker;

	public LormevioDatePickerMenu(Context context, final IDateSelectedListener listener) {
		View root = LayoutInflater.from(context).inflate(R.layout.time_layout, null);
		mDatePicker = (DatePicker) root.findViewById(R.id.date_picker);
		mPopup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopup.setOutsideTouchable(true);
		mPopup.setBackgroundDrawable(new ColorDrawable(0));
		mPopup.setAnimationStyle(R.style.BottomUpStyle);
		root.findViewById(R.id.btn_datetime_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMenu();
			}
		});
		root.findViewById(R.id.btn_datetime_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMenu();
				// A null listener still lets confirm close the menu.
				if (listener != null) {
					// Locale.US keeps the digits ASCII whatever the device language; the +1 turns
					// DatePicker's 0-based month, e.g. 0, into "01".
					listener.onDateSelected(String.format(Locale.US, "%04d-%02d-%02d",
							mDatePicker.getYear(), mDatePicker.getMonth() + 1,
							mDatePicker.getDayOfMonth()));
				}
			}
		});
	}

	/**
	 * @param month 1 to 12
	 */
	public void setDate(int year, int month, int day) {
		// The given month 1 to 12 becomes DatePicker's 0 to 11, so 12 is passed as 11.
		mDatePicker.updateDate(year, month - 1, day);
	}

	/**
	 * Shows the wheel at the bottom of the window that holds the given view.
	 */
	public void showView(View anchor) {
		mPopup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	public void hideMenu() {
		mPopup.dismiss();
	}

	public boolean isShowing() {
		return mPopup.isShowing();
	}
}
