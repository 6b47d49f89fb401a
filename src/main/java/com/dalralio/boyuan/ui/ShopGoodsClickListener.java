/*
 * Handles the shop goods screen's top bar. Back closes the screen. The right icon opens goods
 * publishing with request code 10. The search button toggles search mode and shows or hides the
 * search bar.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.util.AppUtil;

class ShopGoodsClickListener implements View.OnClickListener {
	final ShopGoodsActivity activity;
	ShopGoodsClickListener(ShopGoodsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// The ids come from the top bar at runtime, so they are compared with ifs instead of a
		// switch.
		if(view.getId()==activity.topBar.getIv_left().getId()){//返回
			activity.finish();
		}else if (view.getId() == activity.topBar.getIv_right().getId()) {//添加
			ActivityNavigator.openPublishGoods(activity, 10);
		}else if (activity.topBar.getSearchButton().getId() == view.getId()) {//搜索
			if (!activity.searchMode) {
				activity.searchMode = true;
				activity.searchBar.setVisibility(View.VISIBLE);
			} else {
				// Closing search hides the bar and the keyboard, but the keyword and loaded list
				// stay as they are.
				activity.searchMode = false;
				activity.searchBar.setVisibility(View.GONE);
				AppUtil.hideSoftInput(activity, view);
			}
		}
	}

}
