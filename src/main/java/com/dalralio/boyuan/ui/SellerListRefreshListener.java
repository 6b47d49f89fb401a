/*
 * Sets paging state on the seller-list screen before each request.
 */
package com.dalralio.boyuan.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SellerListRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	final SellerListActivity activity;
	SellerListRefreshListener(SellerListActivity activity){
		this.activity = activity; 
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull-down sets hasMore to true and start to 0, which makes the reply replace the list.
		activity.hasMore = true;
		activity.start = 0;
		activity.requestSellerList();
	}

	@Override//上拉刷新
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		activity.hasMore = false;
		// Pull-up appends: start is the number of rows already loaded, e.g. 20 rows gives start
		// 20.
		activity.start = activity.sellers.size();
		activity.requestSellerList();
	}

}
