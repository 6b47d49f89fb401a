/*
 * Sets the return-goods list's paging state before each loadList call: hasMore true with offset 0
 * marks a reload, and hasMore false with the current row count marks a next page.
 */
package com.dalralio.boyuan.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * hasMore true means a reload from offset 0; false appends from the current count.
 */
class ListRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final ReturnGoodsListActivity activity;

    ListRefreshListener(ReturnGoodsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        activity.hasMore = true;
        activity.offset = 0;
        activity.loadList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        activity.hasMore = false;
        // With 15 returns shown, offset becomes 15, so the server is asked for rows after those
        // already held.
        activity.offset = activity.dataList.size();
        activity.loadList();
    }
}
