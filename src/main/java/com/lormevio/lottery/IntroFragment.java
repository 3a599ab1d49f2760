/*
 * Builds a swipeable guide with one full-screen picture per PAGES entry, shown at first start and
 * from the settings. Only the last page shows the start button. Its click goes to the callback set
 * by setStartBtnCallBack when the arguments say the guide came from start; otherwise it pops the
 * fragment back stack.
 */
package com.lormevio.lottery;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lormevio.adapters.ViewPagerWithviewsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能介绍（引导页）：首次启动时由IntroActivity显示，设置页也可打开（参数
 * IntroFragment_IS_FROM_START 表示是否来自启动）
 */
public class IntroFragment extends BaseFragment implements View.OnClickListener {

	private static final String IS_FROM_START = "IntroFragment_IS_FROM_START";

	/**
	 * 引导页的图片，按顺序一页一张，最后一页带“开始”按钮
	 */
	private static final int[] PAGES = { R.drawable.intro_one, R.drawable.intro_two, R.drawable.intro_three };

	private View.OnClickListener mStartBtnCallBack;

	/**
	 * 引导页最后一页“开始”按钮的点击回调
	 */
	public void setStartBtnCallBack(View.OnClickListener callBack) {
		mStartBtnCallBack = callBack;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.intro_view, container, false);
		List<View> pages = new ArrayList<View>();
		for (int i = 0; i < PAGES.length; i++) {
			// Every page inflates the same layout and differs only in its picture and in whether
			// the button is shown.
			View page = inflater.inflate(R.layout.intro_page_first, null);
			((ImageView) page.findViewById(R.id.introimage)).setImageResource(PAGES[i]);
			View begin = page.findViewById(R.id.intro_begin);
			if (i == PAGES.length - 1) {
				begin.setOnClickListener(this);
			} else {
				begin.setVisibility(View.GONE);
			}
			pages.add(page);
		}
		((ViewPager) root.findViewById(R.id.intro_pager)).setAdapter(new ViewPagerWithviewsAdapter(pages));
		// The guide covers the screen beneath it: touches must not reach that screen.
		root.setClickable(true);
		return root;
	}

	@Override
	public void onClick(View v) {
		Bundle args = getArguments();
		// Missing arguments count as opened from the settings. So does a start launch with no
		// callback set, which then falls back to popping the back stack.
		boolean fromStart = args != null && args.getBoolean(IS_FROM_START, false);
		if (fromStart && mStartBtnCallBack != null) {
			mStartBtnCallBack.onClick(v);
		} else if (getFragmentManager() != null) {
			// Opened from the settings (on the back stack): the button closes the guide.
			getFragmentManager().popBackStack();
		}
	}
}
