/*
 * Reloads comments from the start when the load tip's retry is used, setting the same state as a
 * pull-down.
 */
package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.listener.OnRefreshListener;

class ShopCommentReloadCallback implements OnRefreshListener {
	final ShopCommentActivity activity;
	ShopCommentReloadCallback(ShopCommentActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		activity.isRefresh = true;
		activity.start = 0;
		activity.loadComments();		
	}

}
