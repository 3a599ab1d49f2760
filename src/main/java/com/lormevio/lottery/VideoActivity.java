/*
 * Plays web video in a full-screen, title-less activity: the TARGET_URL extra is loaded into a
 * JavaScript-enabled WebView, and landscape is requested when a page finishes. When the page asks
 * for a custom full-screen view, VideoWebChromeClient moves that view into mFullScreenView and
 * hides the WebView. A non-null mCustomView marks that state, and the back key or onHideCustomView
 * reverses it and returns to portrait. The WebView is paused and resumed with the activity and
 * torn down in onDestroy.
 */
package com.lormevio.lottery;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lormevio.ui.ContentLoadingSmoothProgressBar;

public class VideoActivity extends BaseActivity {
	private static final String TAG = "VideoActivity";
	private static final boolean DEBUG = false;
	public static final String TARGET_URL = "TARGET_URL";
	private static final int PROGRESS_FINISHED = 100;
	private String mUrl;
	private WebView mWebView;
	private View mCustomView;// 全屏状态下的布局
	private CustomViewCallback mCustomViewCallback;
	private FrameLayout mFullScreenView;// 全屏时的根布局
	private VideoWebChromeClient mMyWebChromeClient;
	private ContentLoadingSmoothProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去掉标题、设置全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video);

		try {
			mUrl = getIntent().getStringExtra(TARGET_URL);
		} catch (Exception e) {
			// The blank page is used only if reading the extra throws; an intent without the extra
			// gives a null URL instead.
			mUrl = "about:blank";
		}

		mWebView = (WebView) findViewById(R.id.video_webView);
		mFullScreenView = (FrameLayout) findViewById(R.id.video_fullView);
		mProgressBar = (ContentLoadingSmoothProgressBar) findViewById(R.id.progress_bar);
		
		WebSettings ws = mWebView.getSettings();  
		ws.setJavaScriptEnabled(true);
		ws.setAppCacheEnabled(false);
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(false);
		ws.setSupportMultipleWindows(false);
		ws.setDatabaseEnabled(true);//打开数据库来存储本地数据。
		ws.setDomStorageEnabled(true);//打开DOM storage API的功能。  
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true );//当前 WebView的宽度让内容将使用概述模式载入。 
		mMyWebChromeClient = new VideoWebChromeClient();
		mWebView.setWebChromeClient(mMyWebChromeClient);
		
		mWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mWebView.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mProgressBar.hide();
				// Every finished page load, including pages reached through links, asks for
				// landscape again.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		});
		mWebView.loadUrl(mUrl);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		mWebView.onResume();
		mWebView.resumeTimers();
		
		// Portrait is forced on resume unless landscape was already requested by onPageFinished or
		// onShowCustomView.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mWebView.onPause();
		mWebView.pauseTimers();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Teardown order: clear the full-screen container, blank and stop the page, detach both
		// clients, then destroy; the field is nulled so later use fails immediately.
		mFullScreenView.removeAllViews();
		mWebView.loadUrl("about:blank");
		mWebView.stopLoading();
		mWebView.setWebChromeClient(null);
		mWebView.setWebViewClient(null);
		mWebView.destroy();
		mWebView = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while a custom view is shown only leaves full screen and consumes the key;
		// otherwise the activity finishes and false lets default handling continue.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inCustomView()) {
				hideCustomView();
				return true;
			} else {
				finish();
			}
		}
		return false;
	}

	public boolean inCustomView() {
		// Full-screen state is tracked only by whether a custom view is held.
		return (mCustomView != null);
	}

	public void hideCustomView() {
		mMyWebChromeClient.onHideCustomView();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	private class VideoWebChromeClient extends WebChromeClient {
		@Override
		public void onHideCustomView() {
			// Once mCustomView is cleared, further hide calls do nothing.
			if (mCustomView != null) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mCustomView.setVisibility(View.GONE);
				mFullScreenView.removeView(mCustomView);
				mCustomView = null;
				mFullScreenView.setVisibility(View.GONE);
				// The callback tells the WebView its custom view was dismissed, so the page can
				// return to inline display.
				mCustomViewCallback.onCustomViewHidden();
				// Show the content view.
				mWebView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Orientation and WebView visibility change before the check below, so they change
			// even when the new view is rejected.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mWebView.setVisibility(View.INVISIBLE);
			// If a view already exists then immediately terminate the new one
			if (mCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}

			// The view is kept with its callback so onHideCustomView can remove it and report back
			// later.
			mFullScreenView.addView(view);
			mCustomView = view;
			mCustomViewCallback = callback;
			mFullScreenView.setVisibility(View.VISIBLE);
		}

		@Override
		public View getVideoLoadingProgressView() {
			return super.getVideoLoadingProgressView();
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

}
