/*
 * Handles PayActivity's poll message: for what 1 it clears any other pending what-1 messages on
 * pollHandler and then calls pollOrders.
 */
package com.dalralio.boyuan.ui;

import android.os.Handler;
import android.os.Message;

class PollHandler extends Handler {
    final PayActivity activity;

    PollHandler(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Queued copies are removed first, so duplicate posts do not cause extra polls.
                this.activity.pollHandler.removeMessages(1);
                this.activity.pollOrders();
                return;
        }
    }
}
