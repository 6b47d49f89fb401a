/*
 * Tapping the phone sheet's cancel entry only closes the goods detail's phone sheet, without
 * dialling.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

/**
 * Closes the goods detail's phone sheet.
 */
class PhoneSheetCancelListener implements View.OnClickListener {

	final GoodDetailActivity activity;

	PhoneSheetCancelListener(GoodDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissLogoutPopup();
	}

}
