package com.lormevio.lottery;

import android.view.View;

/**
 * 功能介绍（引导页）：首次启动时由IntroActivity显示，设置页也可打开（参数
 * IntroFragment_IS_FROM_START 表示是否来自启动）
 */
public class IntroFragment extends BaseFragment {

	private View.OnClickListener mStartBtnCallBack;

	/**
	 * 引导页最后一页“开始”按钮的点击回调
	 */
	public void setStartBtnCallBack(View.OnClickListener callBack) {
		mStartBtnCallBack = callBack;
	}

	// The guide itself comes with the issue of its job.
}
