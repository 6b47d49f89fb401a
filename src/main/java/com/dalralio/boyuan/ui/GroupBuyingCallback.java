/*
 * Handles the group-buying screen's reply under code 26 by parsing the activities and passing them
 * to the activity to bind. Any failure shows the generic link-failure toast.
 */
package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ResponseParser;

import java.util.List;

/**
 * Reply 26 brings the group-buying activities.
 */
class GroupBuyingCallback implements ResponseCallback {

	final GroupBuyingActivity activity;

	GroupBuyingCallback(GroupBuyingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Exception e, int flag) {
		AppUtil.showToast(activity, activity.getString(R.string.link_fall));
	}

	@Override
	public void onSuccess(String result, int flag) {
		if (flag != 26) {
			return;
		}
		List items = ResponseParser.parseAds(result);
		// A null or empty parse result shows the "no group-buying" toast and leaves the screen's
		// current items as they are.
		if (items == null || items.size() == 0) {
			AppUtil.showToast(activity, "暂无团购活动");
			return;
		}
		activity.bindItems(items);
	}

}
