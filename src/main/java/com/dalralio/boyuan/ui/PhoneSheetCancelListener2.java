/*
 * Each click calls GoodDetailActivity2's dismissLogoutPopup, and the listener keeps nothing but
 * the activity it was built with.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

/**
 * Closes the goods detail's phone sheet.
 */
class PhoneSheetCancelListener2 implements View.OnClickListener {

	final GoodDetailActivity2 activity;

	PhoneSheetCancelListener2(GoodDetailActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissLogoutPopup();
	}

}
