package com.dalralio.boyuan.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-down reloads the shops from the start; pull-up asks for the page after those shown.
 */
class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {

	final AllShopActivity activity;

	RefreshListener(AllShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull-down always starts again at the first page, whatever was shown before.
		activity.isFirstPage = true;
		activity.pageStart = 0;
		activity.requestShopList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		activity.isFirstPage = false;
		// The next page starts at the number of shops already shown. For example, 20 shown asks
		// from pageStart 20.
		activity.pageStart = activity.shops.size();
		activity.requestShopList();
	}

}
