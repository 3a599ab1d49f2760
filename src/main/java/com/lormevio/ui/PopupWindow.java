package com.lormevio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The app's popup base (BasketBallHtView, SfcView, FbSpChangePopupWindow and the football menu
 * extend or build it). It keeps the framework behaviour; subclasses may override getContentView()
 * to hand out their inner panel, which Utility.showPopupWithAnimation fades in.
 */
public class PopupWindow extends android.widget.PopupWindow {

	public PopupWindow() {
		super();
	}

	public PopupWindow(Context context) {
		super(context);
	}

	public PopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PopupWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}
}
