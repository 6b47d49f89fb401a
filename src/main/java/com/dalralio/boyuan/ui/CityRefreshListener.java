package com.dalralio.boyuan.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-down reloads the areas from the start; pull-up asks for the rows after those shown.
 */
class CityRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

	final SelectCityActivity activity;

	CityRefreshListener(SelectCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// hasMore true tells the callback to replace the list.
		activity.hasMore = true;
		activity.start = 0;
		activity.requestCityList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// hasMore false makes the callback append rather than replace.
		activity.hasMore = false;
		// The offset is the count already shown: with 20 rows loaded, the request starts at 20.
		activity.start = activity.cityList.size();
		activity.requestCityList();
	}

}
