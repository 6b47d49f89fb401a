package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The phone number in the shop's bottom sheet: closes the sheet and opens the dialler with it.
 */
class ShopPhoneDialListener implements View.OnClickListener {

	final ShopGoodslistActivity activity;
	private final String phone;

	ShopPhoneDialListener(ShopGoodslistActivity activity, String phone) {
		this.activity = activity;
		this.phone = phone;
	}

	@Override
	public void onClick(View v) {
		// The sheet is closed before the dialler opens, so it is gone when the user comes back.
		activity.dismissLogoutPopup();
		// ACTION_DIAL only fills in the number; the call is placed only if the user presses call.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

}
