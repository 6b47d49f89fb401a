package com.dalralio.boyuan.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeClientImpl extends WebChromeClient {
    final MyWebActivity activity;

    WebChromeClientImpl(MyWebActivity paramMyWebActivity) {
        this.activity = paramMyWebActivity;
    }

    @Override
    public void onProgressChanged(WebView paramWebView, int paramInt) {
        // Forwards load progress, 0 to 100, to the activity's progress display.
        this.activity.updateProgress(paramInt);
    }

    @Override
    public void onReceivedTitle(WebView paramWebView, String paramString) {
        super.onReceivedTitle(paramWebView, paramString);
    }
}
