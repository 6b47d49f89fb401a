/*
 * Handles taps on the group-buying screen: the top-left view closes it, and a view tagged with a
 * Product opens that product's detail.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.model.Product;

/**
 * Back, and the three featured activities, whose tag holds their Product.
 */
class GroupBuyingClickListener implements View.OnClickListener {

	final GroupBuyingActivity activity;

	GroupBuyingClickListener(GroupBuyingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Views are matched by id here, so a view sharing the top-left view's id also closes the
		// screen.
		if (v.getId() == activity.topBar.getIv_left().getId()) {
			activity.finish();
			return;
		}
		// Views without a Product tag are ignored.
		if (v.getTag() instanceof Product) {
			ActivityNavigator.openGroupBuyingDetail(activity, (Product) v.getTag());
		}
	}

}
