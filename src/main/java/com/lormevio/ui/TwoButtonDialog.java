package com.lormevio.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormevio.lottery.R;

/**
 * The app's confirm dialog: a title, a message, an optional second (warning) message and up to two
 * buttons, built like an AlertDialog.
 */
public class TwoButtonDialog extends Dialog {

	public TwoButtonDialog(Context context) {
		super(context, R.style.TwoButtonDialog);
	}

	/**
	 * Shows the buttons that were set, i.e. have a text (R.id.confirm, R.id.cancel, with the divider
	 * between them only when both show). A click runs the button's listener, or with none just closes, and then
	 * the dialog closes as an AlertDialog does.
	 */
	static void bindButtons(final Dialog dialog, CharSequence positiveText,
			final DialogInterface.OnClickListener positiveListener, CharSequence negativeText,
			final DialogInterface.OnClickListener negativeListener) {
		bindButton(dialog, (TextView) dialog.findViewById(R.id.confirm), positiveText,
				positiveListener, DialogInterface.BUTTON_POSITIVE);
		bindButton(dialog, (TextView) dialog.findViewById(R.id.cancel), negativeText,
				negativeListener, DialogInterface.BUTTON_NEGATIVE);
		boolean both = positiveText != null && negativeText != null;
		dialog.findViewById(R.id.button_devide_line).setVisibility(both ? View.VISIBLE : View.GONE);
	}

	private static void bindButton(final Dialog dialog, TextView button, CharSequence text,
			final DialogInterface.OnClickListener listener, final int which) {
		if (text == null) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setVisibility(View.VISIBLE);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(dialog, which);
				}
				dialog.dismiss();
			}
		});
	}

	public static class Builder extends DialogBuilder<Builder> {
		private final String mSign;
		private CharSequence mMessage2;

		public Builder(Context context) {
			this(context, null);
		}

		/**
		 * @param sign names the step the dialog closes (e.g. "chongzhi" for a finished
		 *             recharge); such a dialog cannot be cancelled and must be answered by a button
		 */
		public Builder(Context context, String sign) {
			super(context);
			mSign = sign;
		}

		/**
		 * A second, highlighted line under the message.
		 */
		public Builder setMessage2(String message2) {
			mMessage2 = message2;
			return this;
		}

		public TwoButtonDialog create() {
			TwoButtonDialog dialog = new TwoButtonDialog(mContext);
			dialog.setContentView(R.layout.two_button_dialog);
			TextView title = (TextView) dialog.findViewById(R.id.title);
			title.setText(mTitle);
			title.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
			((TextView) dialog.findViewById(R.id.message)).setText(mMessage);
			TextView message2 = (TextView) dialog.findViewById(R.id.message2);
			message2.setText(mMessage2);
			message2.setVisibility(TextUtils.isEmpty(mMessage2) ? View.GONE : View.VISIBLE);
			bindButtons(dialog);
			dialog.setCancelable(mSign == null);
			return dialog;
		}
	}
}
