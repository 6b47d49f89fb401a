/*
 * Handles the back, forward and refresh buttons under PayActivity's web view.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.R;

class PayClickListener implements View.OnClickListener {
    final PayActivity activity;

    PayClickListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goback:
                // Back moves only when the web view has history to go back to.
                if (this.activity.webView.canGoBack())
                    this.activity.webView.goBack();
                return;
            case R.id.goforward:
                this.activity.webView.goForward();
                return;
            case R.id.refresh:
                // The progress display is shown before the reload, and the chrome client's
                // progress callbacks then update it.
                this.activity.showProgress();
                this.activity.webView.reload();
                return;
        }
    }
}
