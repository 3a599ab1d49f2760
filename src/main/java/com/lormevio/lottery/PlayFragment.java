package com.lormevio.lottery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.play, container, false);
		WebView web = (WebView) root.findViewById(R.id.play_webview);
		// Links inside the rules open in this page rather than in a browser.
		web.setWebViewClient(new WebViewClient());
		// A screen that gives no address shows an empty page.
		if (!TextUtils.isEmpty(mUrl)) {
			web.loadUrl(mUrl);
		}
		return root;
	}
}
