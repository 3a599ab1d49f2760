package com.lormevio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lormevio.lottery.R;

/**
 * Input bar under a feed: a text field and a send button. The screen reads the text when the
 * button is tapped and clears it after a successful send.
 */
public class CustomInputView extends LinearLayout {

	/**
	 * Called when the send button is tapped.
	 */
	public interface OnButtonClickListener {
		void onInputButtonClick(View v);
	}

	/**
	 * Called when the text field gains or loses the focus.
	 */
	public interface OnInputFocusChangeListener {
		void onInputFocusChange(View v, boolean hasFocus);
	}

	private EditText mInput;
	private OnButtonClickListener mButtonClickListener;
	private OnInputFocusChangeListener mFocusChangeListener;

	public CustomInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_inputview, this, true);
		mInput = (EditText) findViewById(R.id.input);
		findViewById(R.id.send).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mButtonClickListener != null) {
					mButtonClickListener.onInputButtonClick(v);
				}
			}
		});
		mInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (mFocusChangeListener != null) {
					mFocusChangeListener.onInputFocusChange(v, hasFocus);
				}
			}
		});
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		mButtonClickListener = listener;
	}

	public void setInputFocusChangeListener(OnInputFocusChangeListener listener) {
		mFocusChangeListener = listener;
	}

	/**
	 * The text typed so far, never null.
	 */
	public String getText() {
		return mInput.getText().toString();
	}

	public void setText(String text) {
		mInput.setText(text);
	}

	/**
	 * The text field, e.g. to hide the soft keyboard from it.
	 */
	public EditText getInputView() {
		return mInput;
	}
}
