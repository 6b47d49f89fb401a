/*
 * Sets the publish fragment's paging state and reloads: pull-down replaces from offset 0, and
 * pull-up appends after the loaded rows.
 */
package com.dalralio.boyuan.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PublishListRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final PublishListFragment fragment;

    PublishListRefreshListener(PublishListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // 下啦刷新，刷新页面
        fragment.refreshing = true;
        // refreshing is set before loadItems so the callback clears the old rows.
        fragment.start = 0;
        fragment.loadItems();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // 上拉页面重载
        fragment.refreshing = false;
        // With 10 items loaded, the next page starts at 10.
        fragment.start = fragment.items.size();
        fragment.loadItems();

    }
}
