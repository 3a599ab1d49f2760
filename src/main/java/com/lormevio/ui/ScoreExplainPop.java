/*
 * Wraps a title-less Dialog around an inflated layout holding a title and a text. setContent fills
 * both views, and showPop opens the dialog unless it is already open. A tap on the content or
 * outside it closes the dialog.
 */
package com.lormevio.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lormevio.lottery.R;

/**
 * A small window that explains a term of the odds tables (凯利指数, 概率); a tap anywhere closes it.
 */
public class ScoreExplainPop {

	private final Dialog mDialog;
	private final TextView mTitleView;
	private final TextView mContentView;

	public ScoreExplainPop(Context context) {
		View root = LayoutInflater.from(context).inflate(R.layout.score_explain_pop, null);
		mTitleView = (TextView) root.findViewById(R.id.title);
		mContentView = (TextView) root.findViewById(R.id.content);
		mDialog = new Dialog(context);
		// The framework requires window features to be requested before setContentView adds
		// content.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(root);
		mDialog.setCanceledOnTouchOutside(true);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	public void setContent(String title, String content) {
		mTitleView.setText(title);
		mContentView.setText(content);
	}

	public void showPop() {
		// Without this guard, a second tap on the caller's trigger would show the dialog again
		// while it is already open.
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}
}
