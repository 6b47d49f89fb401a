/*
 * Handles MyShopActivity's poll message. For what 1 it removes any other queued what-1 messages,
 * then reloads the contact list and the visit count. Other codes are ignored.
 */
package com.dalralio.boyuan.ui;

import android.os.Handler;
import android.os.Message;

class ShopPollHandler extends Handler {
    final MyShopActivity activity;

    ShopPollHandler(MyShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.activity.pollHandler.removeMessages(1);
                this.activity.loadContactList();
                this.activity.loadVisitCount();
                return;
        }
    }
}
