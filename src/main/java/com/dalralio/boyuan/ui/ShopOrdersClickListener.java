/*
 * Routes clicks on the shop order screen to ShopOrdersActivity. The back arrow closes the screen,
 * the top bar's right text opens batch delivery, and each of the four tab views switches to its
 * tag. showTab is not called for the tag already in currentTag, so tapping the current tab again
 * does nothing.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.R;

/**
 * Handles clicks on the shop order screen's top bar and its four delivery-state tabs.
 */
class ShopOrdersClickListener implements View.OnClickListener {
	final ShopOrdersActivity activity;

	ShopOrdersClickListener(ShopOrdersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == activity.topBar.getIv_left().getId()) {
			activity.finish();
		} else if (v.getId() == activity.topBar.getTv_right().getId()) {
			// 23 comes back to onActivityResult, which reloads the tab shown.
			ActivityNavigator.openBatchDeliverGoods(activity, 23);
		} else if (v.getId() == R.id.topview_allorder) {
			if (!activity.currentTag.equals("tag_allorder")) {
				activity.showTab("tag_allorder");
			}
		} else if (v.getId() == R.id.topview_no_deliver) {
			if (!activity.currentTag.equals("tag_no_deliver")) {
				activity.showTab("tag_no_deliver");
			}
		} else if (v.getId() == R.id.topview_had_deliver) {
			if (!activity.currentTag.equals("tag_had_deliver")) {
				activity.showTab("tag_had_deliver");
			}
		} else if (v.getId() == R.id.topview_over_deliver) {
			if (!activity.currentTag.equals("tag_over_deliver")) {
				activity.showTab("tag_over_deliver");
			}
		}
	}
}
