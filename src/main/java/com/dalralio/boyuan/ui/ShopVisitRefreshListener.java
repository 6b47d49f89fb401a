package com.dalralio.boyuan.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The visitor list only pulls from the start, which reloads it from the first row.
 */
class ShopVisitRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	final ShopVisitActivity activity;

	ShopVisitRefreshListener(ShopVisitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Both are reset before requestVisits, so the request asks from row 0 as a first page.
		activity.isFirstPage = true;
		activity.start = 0;
		activity.requestVisits();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The list's mode is PULL_FROM_START, so this is never called.
	}
}
