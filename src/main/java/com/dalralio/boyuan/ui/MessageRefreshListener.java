/*
 * Drives paging of the message list: pull-down reloads from the start, and pull-up appends the
 * next page.
 */
package com.dalralio.boyuan.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MessageRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final MyMessageActivity activity;

    MessageRefreshListener(MyMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Refresh
        activity.isFirstPage = true;
        // A refresh restarts at offset 0 with isFirstPage set, so the response callback clears the
        // old messages before adding new ones.
        activity.offset = 0;
        activity.loadMessages();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Load more
        activity.isFirstPage = false;
        // The offset is the count already shown, so with 10 messages loaded the next request
        // starts at 10.
        activity.offset = activity.messages.size();
        activity.loadMessages();
    }
}
