/*
 * Routes clicks on the shop-info editing screen. The back icon closes the screen. The head image
 * opens the logo uploader anchored on the top bar. The city and bank rows open their pickers with
 * request codes 15 and 13. Post submits the form.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.R;

class SetShopInfoClickListener implements View.OnClickListener {
	final SetShopInfoActivity activity;
	SetShopInfoClickListener(SetShopInfoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		if(view.getId()==activity.topBar.getIv_left().getId()){//返回
			activity.goBack();
		}else{
			switch(view.getId()){
			case R.id.shophead:
				activity.logoUploader.show(activity.topBar);
				break;
			case R.id.citylayout:
				// Request code 15 with 3 as the last argument; the settings screen uses the same
				// code with 2.
				ActivityNavigator.openSelectCity(activity, 15, 3);
				break;
			case R.id.bidingbanklayout:
				ActivityNavigator.openMyBank(activity, 13);
				break;
			case R.id.post:
				activity.submitShopInfo();
				break;
			}
		}
	}
}
