/*
 * Shows a web page in a WebView with a progress bar and back, refresh and forward buttons. The
 * page address and title come from the "link" and "title" intent extras. initViews must run before
 * loadLink, because loadLink uses topBar and webView. The progress methods are package-visible,
 * and the WebViewClientImpl, WebChromeClientImpl and both click listeners are each built with this
 * activity. The three navigation buttons share one listener.
 */
package com.dalralio.boyuan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.widget.TopBarView;

public class MyWebActivity extends Activity {
	
	WebView webView;
	String url;
	
	private ProgressBar progressBar;
	private ImageView goBackButton, refreshButton, goForwardButton;
	private TopBarView topBar;
	
	private String title = "";
	
	private WebViewClient webViewClient = new WebViewClientImpl(this);
	
	private WebChromeClient webChromeClient = new WebChromeClientImpl(this);
	
	private View.OnClickListener navClickListener = new WebNavClickListener(this);
	
	private View.OnClickListener topBarClickListener = new WebTopBarClickListener(this);
	
	private void loadLink() {
		// The intent must carry a "link" extra, because trim is called on it directly. Surrounding
		// whitespace is removed before the address is loaded.
		url = getIntent().getStringExtra("link").trim();
		title = getIntent().getStringExtra("title");
		topBar.setTitle(title);
		AppUtil.logDebug("", "thisurl---" + url);
		webView.loadUrl(url);
	}
	
	/**
	 * A value from 0 to 99 shows the bar at that value, and 100 or more hides it. For example, 40
	 * shows the bar at 40 and 100 hides it. A negative value changes nothing.
	 */
	final void updateProgress(int value) {
		if (value >=0 && value < 100) {
			progressBar.setProgress(value);
			progressBar.setVisibility(View.VISIBLE);
		} else if (value >= 100) {
			hideProgress();
		}
	}
	
	private void initViews() {
		topBar = (TopBarView)this.findViewById(R.id.top_view);
		topBar.setLeftImgVListener(topBarClickListener);
		// title is still "" here; loadLink sets the extra's title once it has read it.
		topBar.setTitle(title);
		
		progressBar = (ProgressBar) findViewById(R.id.load_progress);
		progressBar.setMax(100);
		progressBar.setProgress(0);
		
		goBackButton = (ImageView) this.findViewById(R.id.goback);
		refreshButton = (ImageView) this.findViewById(R.id.refresh);
		goForwardButton = (ImageView) this.findViewById(R.id.goforward);
		webView = (WebView) this.findViewById(R.id.mywebview);
		
		// JavaScript and DOM storage are turned on so that pages depending on them can run.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		
		goBackButton.setOnClickListener(navClickListener);
		refreshButton.setOnClickListener(navClickListener);
		goForwardButton.setOnClickListener(navClickListener);
		
	}
	
	
	/**
	 * Resets the bar to 0 before showing it, so a new load doesn't start from the last page's
	 * progress.
	 */
	final void showProgress() {
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
	}
	final void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myweb);
		initViews();
		loadLink();
	}
	
	@Override
	protected void onDestroy() {
		// Passing true clears the cache files on disk as well. This runs before super.onDestroy,
		// while webView is still usable.
		webView.clearCache(true);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView's history while it has any. Otherwise the default key
		// handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
