/*
 * Routes clicks on the buyer screen by view id. The back arrow is tested first because its id
 * comes from the top bar at run time, and a switch case needs a constant.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.util.StringUtils;

import java.util.ArrayList;

/**
 * Back arrow, phone row (offers to call the buyer) and head image (shown full size).
 */
class BuyersInfoClickListener implements View.OnClickListener {
	final BuyersInfoActivity activity;

	BuyersInfoClickListener(BuyersInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == activity.topBar.getIv_left().getId()) {
			activity.closeActivity();
			return;
		}
		switch (v.getId()) {
		case R.id.phonelayout:
			// Both rows need a loaded user and a non-empty value; otherwise the tap does nothing.
			if (activity.user != null && !StringUtils.isEmpty(activity.user.getPhone())) {
				activity.showLogoutPopup(activity.user.getPhone());
			}
			break;
		case R.id.head:
			if (activity.user != null && !StringUtils.isEmpty(activity.user.getHeadUrl())) {
				// The browser takes a list of URLs and a start index, so a one-item list at index
				// 0 shows just the head.
				ArrayList urls = new ArrayList();
				urls.add(activity.user.getHeadUrl());
				ActivityNavigator.openBigImgBrowse(activity, 0, urls);
			}
			break;
		}
	}
}
