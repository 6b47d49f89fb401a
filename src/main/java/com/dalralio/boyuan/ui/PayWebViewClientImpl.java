package com.dalralio.boyuan.ui;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalralio.boyuan.util.AppUtil;

/**
 * Web client for the payment page. A failed load hides progress, and any SSL error cancels the
 * load.
 */
class PayWebViewClientImpl extends WebViewClient {
    final PayActivity activity;

    PayWebViewClientImpl(PayActivity paramPayActivity) {
        this.activity = paramPayActivity;
    }

    @Override
    public void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2) {
        this.activity.hideProgress();
    }

    @Override
    public void onReceivedSslError(WebView paramWebView, SslErrorHandler paramSslErrorHandler, SslError paramSslError) {
        paramSslErrorHandler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
        AppUtil.logDebug("", "shouldOverrideUrlLoading-----" + paramString);
        // A URL containing "intent:" is dropped: returning true without loading keeps the current
        // page.
        if (paramString.contains("intent:"))
            return true;
        // Any other URL is stored in activity.url and loaded in this WebView, and progress is
        // shown.
        this.activity.url = paramString;
        paramWebView.loadUrl(paramString);
        this.activity.showProgress();
        return true;
    }
}
