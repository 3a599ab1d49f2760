/*
 * Shows a rules page in a WebView, loading the URL from the launching intent's "url" extra. The
 * header reads "合买规则" unless a non-empty RULE_TITLE extra replaces it with that title followed by
 * "规则". A progress bar stays visible until the page reports 100 percent, and the cache mode
 * depends on whether a network is available.
 */
package com.lormevio.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lormevio.ui.ContentLoadingSmoothProgressBar;
import com.lormevio.utils.Utility;

public class HemaiPlayActivity extends BaseActivity implements View.OnClickListener {

	public String mPlayUrl = "";
	private WebView webView;
	public static final String RULE_TITLE="RULE_TITLE";
	ContentLoadingSmoothProgressBar mProgressBar;
	private static final int MAX_PROGRESS = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
				R.anim.hold, R.anim.slide_out_to_bottom);
		setContentView(R.layout.activity_hemai_play);

		TextView labelCenter = (TextView) findViewById(R.id.label_center);
		labelCenter.setText("合买规则");
		labelCenter.setOnClickListener(this);

		Intent intent = getIntent();
		if (intent != null) {
			mPlayUrl = this.getIntent().getExtras().getString("url");
			String ruleTitle=intent.getStringExtra(RULE_TITLE);
			if (!TextUtils.isEmpty(ruleTitle)) {
				labelCenter.setText(ruleTitle+"规则");
			}
		}
		webView = (WebView) findViewById(R.id.webview_play);
		webView.loadUrl(mPlayUrl);
		mProgressBar = (ContentLoadingSmoothProgressBar) findViewById(R.id.progress_bar);
		mProgressBar.show();

		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Only a progress of exactly 100 hides the bar; lower values leave it showing.
				if (progress == MAX_PROGRESS)
					mProgressBar.hide();
				super.onProgressChanged(view, progress);
			}
		});
		WebSettings webSettings = webView.getSettings();
		// Online, every load bypasses the cache; offline, a cached copy is used when one exists.
		if (Utility.isNetworkAvailable(this)) {
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps link clicks inside this WebView
				// rather than handing them to another app.
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_center:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
