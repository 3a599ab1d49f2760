package com.lormevio.ui;

import android.app.Dialog;
import android.content.Context;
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

	public static class Builder extends DialogBuilder<Builder> {
		private boolean mShowClose;

		public Builder(Context context) {
			super(context);
		}

		/**
		 * Shows a "×" in the title bar that closes the dialog.
		 */
		public Builder setShowClose(boolean showClose) {
			mShowClose = showClose;
			return this;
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
			bindButtons(dialog);
			return dialog;
		}
	}
}
