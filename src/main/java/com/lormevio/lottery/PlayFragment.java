package com.lormevio.lottery;

/**
 * 玩法说明页，显示setUrl给的网页，各彩种界面的一个tab
 */
public class PlayFragment extends BaseFragment {

	private String mUrl;

	/**
	 * 玩法说明的网页地址，在界面建立前设置
	 */
	public void setUrl(String url) {
		mUrl = url;
	}

	// The page itself comes with the issue of its job.
}
