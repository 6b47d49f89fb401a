/*
 * Routes clicks on the settings screen. The back icon closes the screen. Each row opens its own
 * screen. The logout button only shows a confirmation dialog; the logout itself happens in that
 * dialog's confirm handler.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.R;

class SettingClickListener implements View.OnClickListener {
	final SettingActivity activity;
	SettingClickListener(SettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// The back icon's id comes from the top bar at runtime, so it is tested before the
		// constant-id switch.
		if(view.getId()==activity.topBar.getIv_left().getId()){//返回
			activity.goBack();
		}else{
			switch (view.getId()) {
			 case R.id.usercity://设置区域
				 // Opens the city picker with request code 15 and 2 as the last argument, so
				 // results come back to this screen.
				 ActivityNavigator.openSelectCity(activity, 15, 2);
				 break;
			 case R.id.userdar://设置收货地址
				 ActivityNavigator.openUpdateUserAddress(activity);
				 break;
			 case R.id.view_feedback://意见反馈
				 ActivityNavigator.openFeedback(activity);
				 break;
			 case R.id.view_about://关于
				 ActivityNavigator.openAbout(activity);
				 break;
			 case R.id.changepwd:
				 // Reuses the password-recovery screen in its change-password mode.
				 ActivityNavigator.openSeekPassword(activity, SeekPasswordActivity.FORM_CHANGE_PASSWORD);
				 break;
			 case R.id.btn_outlogin://退出
				 activity.showLogoutDialog();
				 break;
			}
		}
	}

}
