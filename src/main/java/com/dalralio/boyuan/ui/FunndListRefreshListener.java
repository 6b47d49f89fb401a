/*
 * Pages the record list for a pull-to-refresh view; only pulling up loads data.
 */
package com.dalralio.boyuan.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class FunndListRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final MyFunndList list;

    FunndListRefreshListener(MyFunndList list) {
        this.list = list;
    }

    /**
     * Pulling down starts no request here.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Load more
        list.isFirstPage = false;
        // The next page starts after the rows already held; with 20 records loaded, offset becomes
        // 20.
        list.offset = list.records.size();
        list.loadRecords();
    }
}
