/*
 * Retry from the goods picker's load tip. It reloads the first page exactly as a pull-down does,
 * so the reply replaces the list.
 */
package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.listener.OnRefreshListener;

class BidGoodLoadViewCallback implements OnRefreshListener {
	final SelectBidGoodActivity activity;
	BidGoodLoadViewCallback(SelectBidGoodActivity activity){
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.hasMore = true;
		activity.start = 0;
		activity.requestGoodsList();
	}

}
