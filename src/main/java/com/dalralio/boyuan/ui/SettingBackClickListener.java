/*
 * Dismisses the logout dialog when its cancel button is tapped, without logging out.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

class SettingBackClickListener implements View.OnClickListener {
	final SettingActivity activity;
	SettingBackClickListener(SettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.dismissLogoutDialog();
	}
}
