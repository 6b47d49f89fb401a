/*
 * Drives paging of the shop's goods list by setting the activity's pageStart before each
 * requestGoodsList call. Pull-down clears the rows and starts again from 0. Pull-up uses the
 * current row count as the next offset.
 */
package com.dalralio.boyuan.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-down reloads the shop's goods from the start; pull-up asks for the next page.
 */
class GoodsRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

	final MoreShopGoodListActivity activity;

	GoodsRefreshListener(MoreShopGoodListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The rows are cleared and the adapter told at once, so stale goods are not shown while
		// the reload is in flight.
		activity.goodsList.clear();
		activity.goodsAdapter.notifyDataSetChanged();
		activity.pageStart = 0;
		activity.requestGoodsList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// With 20 goods loaded, pageStart becomes 20, so the next page starts right after the last
		// row held.
		activity.pageStart = activity.goodsList.size();
		activity.requestGoodsList();
	}

}
