/*
 * Shows a web page whose address and heading come from the launching intent's "url" and "title"
 * extras, with a fixed agreement heading used when no title is given. A progress bar starts
 * visible and the WebChromeClient hides it once loading reaches 100 percent. The cache mode reads
 * from the network when a connection exists and prefers cached copies when offline. Links tapped
 * in the page open in the same WebView, and tapping the center label closes the screen.
 */
package com.lormevio.lottery;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lormevio.ui.ContentLoadingSmoothProgressBar;
import com.lormevio.utils.Utility;

public class TouzhuXieyiActivity extends BaseActivity implements View.OnClickListener {
	
	public String mPlayUrl = "";
    private WebView wwp;
    ContentLoadingSmoothProgressBar mProgressBar;
	private static final int MAX_PROGRESS = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPendingTransition(R.anim.slide_in_from_right, R.anim.hold, R.anim.hold, R.anim.slide_out_to_right);
		setContentView(R.layout.activity_touzhu_xieyi);
		
		findViewById(R.id.label_center).setOnClickListener(this);
		
		Bundle bundle = getIntent().getExtras();
		
		// The extras bundle is read without a null check, so the launching intent must carry
		// extras; a missing "url" leaves mPlayUrl null.
		mPlayUrl = bundle.getString("url");
		String title = bundle.getString("title");
		
		if(title == null){
			title = "用户服务协议";
		}
		
		((TextView)findViewById(R.id.label_center)).setText(title);
		wwp = (WebView) findViewById(R.id.webview_play);
		
		wwp.loadUrl(mPlayUrl);
		
		mProgressBar = (ContentLoadingSmoothProgressBar) findViewById(R.id.progress_bar);
		mProgressBar.show();
		wwp.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only the exact value 100 hides the bar; a report such as 80 leaves it showing.
				if (newProgress == MAX_PROGRESS) {
					mProgressBar.hide();
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		
		WebSettings ws = wwp.getSettings();
		if(Utility.isNetworkAvailable(TouzhuXieyiActivity.this)){
			ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}else{
			ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		
		wwp.setWebViewClient(new WebViewClient(){
    		// Returning true after loading the URL here keeps every followed link inside this
    		// WebView instead of handing it to another app.
    		public boolean shouldOverrideUrlLoading(WebView view, String url){
    			view.loadUrl(url);
    			return true;
    		}
	      });
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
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
