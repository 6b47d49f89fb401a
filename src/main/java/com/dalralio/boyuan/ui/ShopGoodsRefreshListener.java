/*
 * Sets the goods list's paging state before each load.
 */
package com.dalralio.boyuan.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ShopGoodsRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	final ShopGoodsActivity activity;
	ShopGoodsRefreshListener(ShopGoodsActivity activity){
		this.activity = activity;
	}

	@Override//下拉刷新
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull-down reloads from 0 and replaces the list.
		activity.isRefresh = true;
		activity.start = 0;
		activity.loadGoods();
	}

	@Override//上拉刷新
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		activity.isRefresh = false;
		// Pull-up appends: with 10 goods loaded, start is 10.
		activity.start = activity.goodsList.size();
		activity.loadGoods();
	}

}
