/*
 * Sets the flag and offset before requestGoodsList, which reads them; the response callback uses
 * the same flag afterwards to choose between replacing and appending.
 */
package com.dalralio.boyuan.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * hasMore true means a reload from offset 0; false appends from the current count.
 */
class BidGoodRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	final SelectBidGoodActivity activity;
	BidGoodRefreshListener(SelectBidGoodActivity activity){
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		activity.hasMore = true;
		activity.start = 0;
		activity.requestGoodsList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		activity.hasMore = false;
		// The offset is the count already held, so with 20 rows loaded the next page starts at 20.
		activity.start = activity.goodsList.size();
		activity.requestGoodsList();
	}

}
