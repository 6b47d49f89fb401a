/*
 * Opens a chat with the tapped seller when that seller has shop info with a non-empty user name.
 */
package com.dalralio.boyuan.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.model.MerchantItem;
import com.dalralio.boyuan.model.ShopInfo2;
import com.dalralio.boyuan.util.StringUtils;

class SellerListItemClickListener implements AdapterView.OnItemClickListener {

	final SellerListActivity activity;
	SellerListItemClickListener( SellerListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses the row id, not the position, as the index into sellers, so the adapter's item id
		// must equal the list index.
		MerchantItem shop = activity.sellers.get((int)id);
		ShopInfo2 shopInfo = shop.getShopInfo();
		if(null!=shopInfo){
			String userName = shopInfo.getUserName();
			if(!StringUtils.isEmpty(userName)){
				// Passes the shop's user name and nickname, with mode 1; rows without shop info or
				// user name do nothing.
				ActivityNavigator.openChatMessage(activity.context, userName, shopInfo.getNickName(), 1);
			}
		}

	}

}
