/*
 * Closes the seller-list screen when the top bar's back icon is tapped; it ignores every other
 * view.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

class SellerListBackListener implements View.OnClickListener {
	final SellerListActivity activity;
	SellerListBackListener( SellerListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		if(view.getId()==activity.topBar.getIv_left().getId()){//返回
			activity.goBack();
		}
	}

}
