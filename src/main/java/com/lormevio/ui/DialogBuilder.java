package com.lormevio.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * What the builders of the app's dialogs (PopTextDialog, TwoButtonDialog) share: a title, a message
 * and up to two buttons, set like an AlertDialog's. B is the builder itself, so that the calls
 * chain.
 */
abstract class DialogBuilder<B extends DialogBuilder<B>> {

	protected final Context mContext;
	protected CharSequence mTitle;
	protected CharSequence mMessage;
	private CharSequence mPositiveText;
	private CharSequence mNegativeText;
	private DialogInterface.OnClickListener mPositiveListener;
	private DialogInterface.OnClickListener mNegativeListener;

	DialogBuilder(Context context) {
		mContext = context;
	}

	@SuppressWarnings("unchecked")
	private B self() {
		return (B) this;
	}

	public B setTitle(String title) {
		mTitle = title;
		return self();
	}

	public B setTitle(int titleId) {
		mTitle = mContext.getText(titleId);
		return self();
	}

	public B setMessage(String message) {
		mMessage = message;
		return self();
	}

	public B setMessage(int messageId) {
		mMessage = mContext.getText(messageId);
		return self();
	}

	public B setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		mPositiveText = text;
		mPositiveListener = listener;
		return self();
	}

	public B setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		return setPositiveButton(mContext.getString(textId), listener);
	}

	public B setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		mNegativeText = text;
		mNegativeListener = listener;
		return self();
	}

	public B setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		return setNegativeButton(mContext.getString(textId), listener);
	}

	/**
	 * Shows on dialog the buttons that were set (TwoButtonDialog.bindButtons).
	 */
	protected void bindButtons(Dialog dialog) {
		TwoButtonDialog.bindButtons(dialog, mPositiveText, mPositiveListener, mNegativeText,
				mNegativeListener);
	}
}
