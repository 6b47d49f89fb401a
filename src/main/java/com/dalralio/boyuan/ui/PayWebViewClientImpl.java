/*
 * Web view client for PayActivity that keeps links inside the web view and pairs each load with
 * the activity's progress display.
 */
package com.dalralio.boyuan.ui;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalralio.boyuan.util.AppUtil;

class PayWebViewClientImpl extends WebViewClient {
    final PayActivity activity;

    PayWebViewClientImpl(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // A load error hides the progress display so that it does not stay on screen.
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
        // A URL containing "intent:" is swallowed: returning true without loading it leaves the
        // current page in place.
        if (url.contains("intent:"))
            return true;
        // Any other URL is stored in the activity's url field, loaded in this view and shown with
        // progress. Returning true stops the web view from loading it a second time.
        this.activity.url = url;
        view.loadUrl(url);
        this.activity.showProgress();
        return true;
    }
}
