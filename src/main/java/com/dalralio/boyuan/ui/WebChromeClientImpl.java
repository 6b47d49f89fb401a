/*
 * Forwards the loading progress of MyWebActivity's web view, from 0 to 100, to updateProgress. The
 * title callback only runs the default behaviour.
 */
package com.dalralio.boyuan.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeClientImpl extends WebChromeClient {
    final MyWebActivity activity;

    WebChromeClientImpl(MyWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        this.activity.updateProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}
