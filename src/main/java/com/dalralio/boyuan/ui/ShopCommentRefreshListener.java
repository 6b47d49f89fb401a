/*
 * Sets the comment list's paging state before each load.
 */
package com.dalralio.boyuan.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class ShopCommentRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	final ShopCommentActivity activity;
	ShopCommentRefreshListener( ShopCommentActivity activity){
		 this.activity = activity;
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Only a pull-down refreshes the last-updated label; a pull-up leaves it as it is.
		activity.updateLastUpdated(activity.listView, true);
		
		// isRefresh true with start 0 reloads from the first comment.
		activity.isRefresh = true;
		activity.start = 0;
		//下拉刷新
		activity.loadComments();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		activity.isRefresh = false;
		// Appending starts after the comments already shown; for example, 15 loaded gives start
		// 15.
		activity.start = activity.commentList.size();
		//上拉刷新
		activity.loadComments();
	}

}
