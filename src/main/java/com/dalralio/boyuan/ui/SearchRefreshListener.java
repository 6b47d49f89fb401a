package com.dalralio.boyuan.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-up loads the next page of results; pull-down, when enabled, searches again from the start.
 */
class SearchRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

	final SearchGoodsActivity activity;

	SearchRefreshListener(SearchGoodsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		activity.isRefresh = true;
		activity.offset = 0;
		// isRefresh makes the reply replace goodsList rather than append to it.
		activity.loadGoods(activity.orderType);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		activity.isRefresh = false;
		// The offset is the number of results shown. For example, 10 shown asks from offset 10.
		activity.offset = activity.goodsList.size();
		activity.loadGoods(activity.orderType);
	}

}
