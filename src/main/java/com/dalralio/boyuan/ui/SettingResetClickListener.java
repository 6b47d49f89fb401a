/*
 * Confirm button of the logout dialog: it closes the dialog first, then logs the user out.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

class SettingResetClickListener implements View.OnClickListener{
	final SettingActivity activity;
	SettingResetClickListener(SettingActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		activity.dismissLogoutDialog();
		activity.logout();
	}
}
