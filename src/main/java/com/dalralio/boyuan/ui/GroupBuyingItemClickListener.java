/*
 * Opens the group-buying detail for the tapped activity in the list, passing its Product.
 */
package com.dalralio.boyuan.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.model.Product;

/**
 * A tapped activity in the lower list opens its detail.
 */
class GroupBuyingItemClickListener implements AdapterView.OnItemClickListener {

	final GroupBuyingActivity activity;

	GroupBuyingItemClickListener(GroupBuyingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is used as the index into activity.list with no header offset, so the list
		// view's positions must match that list.
		ActivityNavigator.openGroupBuyingDetail(activity, (Product) activity.list.get(position));
	}

}
