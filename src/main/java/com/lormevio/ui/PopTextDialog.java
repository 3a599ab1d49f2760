package com.lormevio.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormevio.lottery.R;

/**
 * The app's message dialog: a title with an optional close mark, a text (in R.id.content_linear,
 * where callers may add their own views) and up to two buttons, built like an AlertDialog.
 */
public class PopTextDialog extends Dialog {

	public PopTextDialog(Context context) {
		super(context, R.style.TwoButtonDialog);
	}

	public static class Builder {
		private final Context mContext;
		private CharSequence mTitle;
		private CharSequence mMessage;
		private boolean mShowClose;
		private CharSequence mPositiveText;
		private CharSequence mNegativeText;
		private DialogInterface.OnClickListener mPositiveListener;
		private DialogInterface.OnClickListener mNegativeListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setTitle(int titleId) {
			mTitle = mContext.getText(titleId);
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setMessage(int messageId) {
			mMessage = mContext.getText(messageId);
			return this;
		}

		/**
		 * Shows a "×" in the title bar that closes the dialog.
		 */
		public Builder setShowClose(boolean showClose) {
			mShowClose = showClose;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(mContext.getString(textId), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(mContext.getString(textId), listener);
		}

		public PopTextDialog create() {
			final PopTextDialog dialog = new PopTextDialog(mContext);
			dialog.setContentView(R.layout.view_pop_dialog);
			TextView title = (TextView) dialog.findViewById(R.id.title);
			title.setText(mTitle);
			title.setVisibility(TextUtils.isEmpty(mTitle) && !mShowClose ? View.GONE : View.VISIBLE);
			View close = dialog.findViewById(R.id.close);
			close.setVisibility(mShowClose ? View.VISIBLE : View.GONE);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			((TextView) dialog.findViewById(R.id.pop_content)).setText(mMessage);
			TwoButtonDialog.bindButtons(dialog, mPositiveText, mPositiveListener, mNegativeText,
					mNegativeListener);
			return dialog;
		}
	}
}
