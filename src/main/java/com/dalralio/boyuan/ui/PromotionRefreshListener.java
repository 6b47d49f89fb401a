/*
 * Pull-to-refresh handler for PromotionActivity's goods list. Pulling down reloads from the start,
 * and pulling up asks for the next page with the current sort.
 */
package com.dalralio.boyuan.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import com.dalralio.boyuan.util.AppUtil;

class PromotionRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final PromotionActivity activity;

    PromotionRefreshListener(PromotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        AppUtil.logDebug("", "--下拉刷新-");
        this.activity.items.clear();
        this.activity.adapter.notifyDataSetChanged();
        this.activity.offset = 0;
        // A pull-down sets sortType back to 0, so any price or comment order chosen earlier is
        // dropped.
        this.activity.sortType = 0;
        this.activity.loadGoods(this.activity.filter.getClassId(), this.activity.offset, this.activity.pageSize, this.activity.sortType);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Load-more needs at least one item already shown. The offset then grows by pageSize; for
        // example, offset 0 with pageSize 10 asks for offset 10. The failure callback steps it
        // back if the request fails.
        if ((this.activity.items != null) && (this.activity.items.size() > 0)) {
            this.activity.offset = (this.activity.offset + this.activity.pageSize);
            this.activity.loadGoods(this.activity.filter.getClassId(), this.activity.offset, this.activity.pageSize, this.activity.sortType);
            return;
        }
        // With nothing loaded, no request is sent, so the refresh indicator is closed here.
        this.activity.listView.onRefreshComplete();
        AppUtil.logDebug("", "--没有数据无法加载更多-");
    }
}
