/*
 * Reloads the message list from the first page, with the same state reset as a pull-down refresh.
 */
package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.listener.OnRefreshListener;

class MessageReloadCallback implements OnRefreshListener {
    final MyMessageActivity activity;

    MessageReloadCallback(MyMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.isFirstPage = true;
        activity.offset = 0;
        activity.loadMessages();
    }
}
