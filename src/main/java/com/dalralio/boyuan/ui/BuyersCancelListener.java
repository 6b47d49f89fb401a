/*
 * Only hides the popup on the buyer screen. Nothing is dialed and nothing else is opened.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

/**
 * Cancel row of the call popup.
 */
class BuyersCancelListener implements View.OnClickListener {
	final BuyersInfoActivity activity;

	BuyersCancelListener(BuyersInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.popupMenu.dismiss();
	}
}
