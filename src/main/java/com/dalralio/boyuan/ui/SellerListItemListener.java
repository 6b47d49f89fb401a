/*
 * Relays the two page gestures of a seller row. Start opens the submit popup for that row. End
 * opens the seller's detail screen, but only when the shop id is non-empty.
 */
package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.listener.OnPageListener;
import com.dalralio.boyuan.model.MerchantItem;
import com.dalralio.boyuan.util.StringUtils;

class SellerListItemListener implements OnPageListener {

	final SellerListActivity activity;
	SellerListItemListener(SellerListActivity activity){
		this.activity = activity;
	}
	@Override
	public void onPageStart(int position) {//弹出提交框
		activity.showPopup(position);
	}

	@Override
	public void onPageEnd(int position) {//跳转至卖家详情
		// The position indexes straight into sellers, so it must match the list as it currently
		// stands.
		MerchantItem shop = activity.sellers.get(position);
		String shopId = shop.getShopId();
		if(!StringUtils.isEmpty(shopId)){
			ActivityNavigator.openGoodDetail2(activity, shopId);
		}

	}

}
