/*
 * Posts payment data to a pay page in a WebView and, while the screen is open, polls the order
 * list to keep the shared cart in step. onCreate loads the page and queues message 1 on
 * pollHandler after 2000 ms. Each code-42 reply or failure queues it again while polling is true.
 * An "EMPTY" reply clears CartManager's items, broadcasts "CartFragmentAction" and queues nothing
 * more. A list reply adds the parsed orders to the cart and broadcasts the same action. onDestroy
 * ends the loop by clearing polling and removing any pending message 1.
 */
package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class PayActivity extends BaseActivity implements ResponseCallback {
	WebView webView;
	String url, payInfo;
	
	private ProgressBar progressBar;
	private ImageView goBackButton, refreshButton, goForwardButton;
	private TopBarView topBar;
	
	private String title = "";
	
	private boolean isRefreshing = false;
	
	/**
	 * Cleared only in onDestroy. A reply that arrives after that no longer queues another poll.
	 */
	private boolean polling = true;
	
	private WebViewClient webViewClient = new PayWebViewClientImpl(this);
	
	private WebChromeClient webChromeClient = new PayWebChromeClientImpl(this);
	
	private View.OnClickListener navClickListener = new PayClickListener(this);
	
	private View.OnClickListener topBarClickListener = new PayTopBarClickListener(this);
	
	/**
	 * Works like the web screen's version: 0 to 99 shows the bar at that value, 100 or more hides
	 * it, and a negative value does nothing.
	 */
	final void updateProgress(int value) {
		if (value >=0 && value < 100) {
			progressBar.setProgress(value);
			progressBar.setVisibility(View.VISIBLE);
		} else if (value >= 100) {
			hideProgress();
		}
	}
	
	private void loadPayPage() {
		// Both "link" and "payinfo" extras must be present, since trim is called on each. The pay
		// data is sent as the POST body using the platform's default charset.
		url = getIntent().getStringExtra("link").trim();
		payInfo = getIntent().getStringExtra("payinfo").trim();
		title = getIntent().getStringExtra("title");
		
		AppUtil.logDebug("", "payinfo--1-" + payInfo);
		webView.postUrl(url, payInfo.getBytes());
	}
	
	private void initViews() {
		topBar = (TopBarView)this.findViewById(R.id.top_view);
		topBar.setLeftImgVListener(topBarClickListener);
		topBar.setTitle(title);
		
		progressBar = (ProgressBar) findViewById(R.id.load_progress);
		progressBar.setMax(100);
		progressBar.setProgress(0);
		
		goBackButton = (ImageView) this.findViewById(R.id.goback);
		refreshButton = (ImageView) this.findViewById(R.id.refresh);
		goForwardButton = (ImageView) this.findViewById(R.id.goforward);
		webView = (WebView) this.findViewById(R.id.mywebview);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		
		goBackButton.setOnClickListener(navClickListener);
		refreshButton.setOnClickListener(navClickListener);
		goForwardButton.setOnClickListener(navClickListener);
		
	}
	
	final void showProgress() {
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
	}
	final void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Each reply arrives in onSuccess with code 42, which schedules the next poll; a failed poll
	 * schedules the next one in onFailure.
	 */
	final void pollOrders() {
		UserInfo user = MyApplication.getInstance().getStore();
		RequestParams params = new RequestParams();
		params.put("uid", user.getUid());
		params.put("status", "0");
		params.put("start", 0);
		params.put("limit", 1000);
		ApiClient.sendRequest(ApiClient.getUrl("myordersList"), 42, params, this);
	}
	
	@Override
	public void onFailure(Exception error, int requestCode) {
		// Only code-42 failures reschedule, so a network error doesn't end the loop while the
		// screen is open.
		if (requestCode == 42 && polling) {
			pollHandler.sendEmptyMessageDelayed(1, 2000);
		}
	}
	
	@Override
	public void onSuccess(String response, int requestCode) {
		if (requestCode == 42) {
			// The trimmed reply is compared with "EMPTY" ignoring case, so "empty" or " Empty "
			// also match.
			if (response.trim().equalsIgnoreCase("EMPTY")) {
				CartManager.getInstance().getItems().clear();
				sendBroadcast(new Intent("CartFragmentAction"));
			} else {
				// 继续查询
				if (polling) {
					// The next poll is queued before parsing, so the loop keeps going even when
					// this reply holds no orders.
					pollHandler.sendEmptyMessageDelayed(1, 2000);
				}
				List models = ResponseParser.parseOrderDetails(response);
				if (models != null && models.size() > 0) {
					CartManager.getInstance().addItems(models);
					sendBroadcast(new Intent("CartFragmentAction"));
				}
			}
		}
	}
	
	/**
	 * Message 1 is the only message this class sends or removes on this handler.
	 */
	Handler pollHandler = new PollHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myweb);
		initViews();
		loadPayPage();
		// The first poll waits 2000 ms after the page load starts.
		pollHandler.sendEmptyMessageDelayed(1, 2000);
	}
	
	@Override
	protected void onDestroy() {
		webView.clearCache(true);
		// polling is cleared before the pending message is removed, so a reply still in flight
		// doesn't queue a new poll after teardown.
		polling = false;
		pollHandler.removeMessages(1);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the screen through finishPage, even when the WebView has history.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finishPage();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
