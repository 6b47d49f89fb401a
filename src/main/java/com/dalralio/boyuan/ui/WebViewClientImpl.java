package com.dalralio.boyuan.ui;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalralio.boyuan.util.AppUtil;

class WebViewClientImpl extends WebViewClient {
    final MyWebActivity activity;

    WebViewClientImpl(MyWebActivity paramMyWebActivity) {
        this.activity = paramMyWebActivity;
    }

    @Override
    public void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2) {
        // Hides the progress display so a failed load does not leave it showing.
        this.activity.hideProgress();
    }

    @Override
    public void onReceivedSslError(WebView paramWebView, SslErrorHandler paramSslErrorHandler, SslError paramSslError) {
        // Any SSL error cancels the load, and the page is not shown.
        paramSslErrorHandler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
        AppUtil.logDebug("", "shouldOverrideUrlLoading-----" + paramString);
        // URLs containing "intent:" are swallowed. Returning true without loading keeps the
        // current page.
        if (paramString.contains("intent:"))
            return true;
        // Every other URL loads in this same WebView and is recorded in activity.url.
        this.activity.url = paramString;
        paramWebView.loadUrl(paramString);
        this.activity.showProgress();
        return true;
    }
}
