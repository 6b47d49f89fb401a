package com.dalralio.boyuan.ui;

import android.view.View;

/**
 * Only the top bar's back arrow is wired to this listener; it closes the visitor list.
 */
class ShopVisitClickListener implements View.OnClickListener {
	final ShopVisitActivity activity;

	ShopVisitClickListener(ShopVisitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Any other view passed in is ignored; only a view with the back arrow's id finishes the
		// activity.
		if (v.getId() == activity.topBar.getIv_left().getId()) {
			activity.finish();
		}
	}
}
