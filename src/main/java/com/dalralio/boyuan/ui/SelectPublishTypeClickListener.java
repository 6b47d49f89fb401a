/*
 * Routes every click on the publish-type screen and its popup. The back icon closes the screen.
 * The select button creates the popup if needed and shows it. Each of the two options dismisses
 * the popup, opens the publish-order screen with type 0 or 1 and closes this screen. Cancel only
 * dismisses the popup.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.R;

class SelectPublishTypeClickListener implements View.OnClickListener {
	final SelectPublishType activity;
	SelectPublishTypeClickListener(SelectPublishType activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		// The back icon's id is read from the top bar at runtime rather than being a constant, so
		// it is checked with an if before the switch.
		if(view.getId()==activity.topBar.getIv_left().getId()){//返回
			activity.goBack();
		}else{
			switch(view.getId()){
			case R.id.select:
				// The popup is built on first use and kept on the activity, so later taps reuse
				// the same window.
				if(null==activity.typeSelector){
					activity.typeSelector = new PublishTypePopup(activity);
				}
				activity.typeSelector.showPopup();
				break;
			case R.id.select_1:
				if(null != activity.typeSelector){
					activity.typeSelector.dismiss();
				}
				ActivityNavigator.openPublishOrder(activity, 0);
				// This screen closes once the publish-order screen has been opened, so going back
				// from that screen skips this one.
				activity.goBack();
				break;
			case R.id.select_2:
				if(null != activity.typeSelector){
					activity.typeSelector.dismiss();
				}
				ActivityNavigator.openPublishOrder(activity, 1);
				activity.goBack();
				break;
			case R.id.cancel:
				if(null != activity.typeSelector){
					activity.typeSelector.dismiss();
				}
				break;
			}
		}
	}

}
