package com.dalralio.boyuan.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.model.ShopInfo2;

/**
 * A tapped shop opens its goods list.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

	final AllShopActivity activity;

	ItemClickListener(AllShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id is the index in shops; the pull-to-refresh header has id -1.
		if (id < 0 || id >= activity.shops.size()) {
			return;
		}
		// The cast requires shops to hold only ShopInfo2 objects.
		ShopInfo2 shop = (ShopInfo2) activity.shops.get((int) id);
		ActivityNavigator.openShopGoodsList(activity, 2, shop, shop.getId());
	}

}
