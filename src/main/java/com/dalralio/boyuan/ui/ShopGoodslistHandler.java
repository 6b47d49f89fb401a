package com.dalralio.boyuan.ui;

import android.os.Handler;
import android.os.Message;

import com.dalralio.boyuan.CartManager;

/**
 * Message 1 (after resuming and after the cart popup changes the cart) redraws the goods with
 * their cart state and the cart badge.
 */
class ShopGoodslistHandler extends Handler {

	final ShopGoodslistActivity activity;

	ShopGoodslistHandler(ShopGoodslistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			// The adapter exists only once the shop header is shown.
			if (activity.goodsAdapter != null) {
				activity.goodsAdapter.updateGoodState();
				activity.goodsAdapter.notifyDataSetChanged();
			}
			// The badge is updated even without the adapter, from the shared cart count.
			activity.topBar.setCartCount(CartManager.getInstance().getCount());
		}
	}

}
