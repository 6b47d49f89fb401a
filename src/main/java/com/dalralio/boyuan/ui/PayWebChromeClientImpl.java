package com.dalralio.boyuan.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PayWebChromeClientImpl extends WebChromeClient {
    final PayActivity activity;

    PayWebChromeClientImpl(PayActivity paramPayActivity) {
        this.activity = paramPayActivity;
    }

    @Override
    public void onProgressChanged(WebView paramWebView, int paramInt) {
        // Passes progress, 0 to 100, to the payment screen's display.
        this.activity.updateProgress(paramInt);
    }

    @Override
    public void onReceivedTitle(WebView paramWebView, String paramString) {
        super.onReceivedTitle(paramWebView, paramString);
    }
}
