package com.dalralio.boyuan.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-down reloads the shop's goods from the start; pull-up asks for the page after those shown.
 */
class ShopGoodslistRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

	final ShopGoodslistActivity activity;

	ShopGoodslistRefreshListener(ShopGoodslistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// With no shop there is nothing to load. Completing the refresh stops the spinner that was
		// started.
		if (activity.shop == null) {
			refreshView.onRefreshComplete();
			return;
		}
		activity.onRefreshData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (activity.shop == null) {
			refreshView.onRefreshComplete();
			return;
		}
		// The next page starts after the goods shown. For example, 16 loaded asks from start 16.
		activity.start = activity.goodsList.size();
		activity.requestGoods();
	}

}
