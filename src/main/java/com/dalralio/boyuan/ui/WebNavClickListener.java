/*
 * Handles the back, forward and refresh buttons under MyWebActivity's web view.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.R;

class WebNavClickListener implements View.OnClickListener {
    final MyWebActivity activity;

    WebNavClickListener(MyWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goback:
                // Going back is attempted only when the web view reports history behind the
                // current page.
                if (this.activity.webView.canGoBack())
                    this.activity.webView.goBack();
                return;
            case R.id.goforward:
                this.activity.webView.goForward();
                return;
            case R.id.refresh:
                // The progress display is shown before the reload, so it is visible while the page
                // loads again.
                this.activity.showProgress();
                this.activity.webView.reload();
                return;
        }
    }
}
