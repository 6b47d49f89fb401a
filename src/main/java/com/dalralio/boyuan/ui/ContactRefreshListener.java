package com.dalralio.boyuan.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling up on the contact list loads the next page from the current offset.
 */
class ContactRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final ChatRecordActivity activity;

	ContactRefreshListener(ChatRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only PULL_FROM_END is enabled, but a pull from the top would restart from the first page.
		activity.firstLoad = true;
		activity.start = 0;
		activity.loadContacts();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// start is not reset here; the callback advances it by each page's size, so this asks for
		// the rows after those loaded.
		activity.firstLoad = false;
		activity.loadContacts();
	}
}
