package com.lormevio.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lormevio.lottery.R;

/**
 * Shows how the odds of a saved football order have changed since it was made (the rows come from
 * the adapter), with a button to pay anyway and one to cancel.
 */
public class OrderSpChangeDialog extends Dialog {

	private final ListAdapter mAdapter;
	private CharSequence mConfirmText;
	private CharSequence mCancelText;
	private DialogInterface.OnClickListener mConfirmListener;
	private DialogInterface.OnClickListener mCancelListener;

	public OrderSpChangeDialog(Context context, int theme, ListAdapter adapter) {
		super(context, theme);
		mAdapter = adapter;
	}

	/**
	 * Builds the content; the buttons show once their texts are set.
	 */
	public void createView() {
		setContentView(R.layout.dialog_sp_change);
		((ListView) findViewById(R.id.list)).setAdapter(mAdapter);
		bindButtons();
	}

	public void setOnConfirmClickListener(String text, DialogInterface.OnClickListener listener) {
		mConfirmText = text;
		mConfirmListener = listener;
		bindButtons();
	}

	public void setOnCancelClickListener(String text, DialogInterface.OnClickListener listener) {
		mCancelText = text;
		mCancelListener = listener;
		bindButtons();
	}

	private void bindButtons() {
		if (findViewById(R.id.confirm) != null) {
			TwoButtonDialog.bindButtons(this, mConfirmText, mConfirmListener, mCancelText,
					mCancelListener);
		}
	}
}
