package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The phone number in the goods detail's bottom sheet: closes the sheet and opens the dialler
 * with it.
 */
class PhoneDialListener2 implements View.OnClickListener {

	final GoodDetailActivity2 activity;
	private final String phone;

	PhoneDialListener2(GoodDetailActivity2 activity, String phone) {
		this.activity = activity;
		this.phone = phone;
	}

	@Override
	public void onClick(View v) {
		activity.dismissLogoutPopup();
		// ACTION_DIAL only fills in the dialler. The user still places the call, so no call
		// permission is needed.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

}
