/*
 * Cancel row of the shop goods screen's phone popup. Hiding the popup is left to the activity's
 * dismissLogoutPopup.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

/**
 * Closes the shop's phone sheet.
 */
class CancelClickListener implements View.OnClickListener {

	final ShopGoodslistActivity activity;

	CancelClickListener(ShopGoodslistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissLogoutPopup();
	}

}
