/*
 * Web view client for MyWebActivity that keeps navigation inside the web view and ties each load
 * to the activity's progress display.
 */
package com.dalralio.boyuan.ui;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalralio.boyuan.util.AppUtil;

class WebViewClientImpl extends WebViewClient {
    final MyWebActivity activity;

    WebViewClientImpl(MyWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // A load error hides the progress display, which would otherwise stay on screen.
        this.activity.hideProgress();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any SSL error cancels the load instead of proceeding.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AppUtil.logDebug("", "shouldOverrideUrlLoading-----" + url);
        // A URL containing "intent:" is not loaded: returning true leaves the current page
        // showing.
        if (url.contains("intent:"))
            return true;
        // Any other URL is recorded in the activity's url field, loaded by this view and shown
        // with progress. Returning true prevents a second load by the web view itself.
        this.activity.url = url;
        view.loadUrl(url);
        this.activity.showProgress();
        return true;
    }
}
