/*
 * Sets the fragment's paging state and reloads orders: pull-down replaces the list from offset 0,
 * and pull-up appends after the rows already loaded.
 */
package com.dalralio.boyuan.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class OrderListRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final OrderListFragment fragment;

    OrderListRefreshListener(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // 下啦刷新，刷新页面
        fragment.refreshing = true;
        // refreshing must be set before loadOrders so the response callback knows to clear first.
        fragment.start = 0;
        fragment.loadOrders();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // 上拉页面重载
        fragment.refreshing = false;
        // With 8 orders shown, the next request uses start 8.
        fragment.start = fragment.orders.size();
        fragment.loadOrders();

    }
}
