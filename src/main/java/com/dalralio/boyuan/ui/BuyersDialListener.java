package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The popup's first row, which shows the buyer's phone number: opens the dialer with it.
 */
class BuyersDialListener implements View.OnClickListener {
	final BuyersInfoActivity activity;
	private final String phone;

	BuyersDialListener(BuyersInfoActivity activity, String phone) {
		this.activity = activity;
		this.phone = phone;
	}

	@Override
	public void onClick(View v) {
		// Dismissed first so the popup is no longer over the screen when the user comes back from
		// the dialer.
		activity.popupMenu.dismiss();
		// ACTION_DIAL only fills in the number; the user still places the call.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}
}
