package com.lormevio.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer for the score pages: the page leaving to the left follows the finger at half
 * speed and fades, while the next page slides in at full speed.
 */
public class BgTranslatePageTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
		if (position <= -1f || position >= 1f) {
			// Off screen: back to the plain state for when it returns.
			page.setTranslationX(0f);
			page.setAlpha(1f);
		} else if (position < 0f) {
			page.setTranslationX(page.getWidth() * -position * 0.5f);
			page.setAlpha(1f + position);
		} else {
			page.setTranslationX(0f);
			page.setAlpha(1f);
		}
	}
}
