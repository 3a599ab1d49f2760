package com.lormevio.lottery;

/**
 * 排列五的选号页
 */
public class P5_BuyCenterFragment extends BaseFragment {

	/** 网络是否可用，宿主界面在网络变化时告知 */
	private boolean mIsNetOn = true;

	public void netChangedCallBack(boolean isOn) {
		mIsNetOn = isOn;
	}

	// The picking page itself comes with the issue of its job.
}
