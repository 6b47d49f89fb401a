/*
 * A Handler that takes no action for any message; it holds the order activity and runs on the
 * looper of the thread that created it.
 */
package com.dalralio.boyuan.ui;

import android.os.Handler;
import android.os.Message;

class OrderHandler extends Handler {
    final MyOrderActivity activity;

    OrderHandler(MyOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
    }
}
