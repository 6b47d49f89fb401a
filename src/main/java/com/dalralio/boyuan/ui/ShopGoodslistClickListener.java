package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.util.StringUtils;

/**
 * Clicks of the shop goods screen: top bar (back, cart) and the shop header (chat, call, comments,
 * favourite star).
 */
class ShopGoodslistClickListener implements View.OnClickListener {

	final ShopGoodslistActivity activity;

	ShopGoodslistClickListener(ShopGoodslistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The top bar views are compared by reference and handled before the shop check. Back and
		// cart therefore work while shop is null.
		if (v == activity.topBar.getIv_back()) {
			activity.finish();
			return;
		}
		if (v == activity.topBar.getIv_car()) {
			activity.showSharePopup();
			return;
		}
		// The header buttons all need the shop, so a tap before it is set does nothing.
		if (activity.shop == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.kefu:
			// Chats with a shop are addressed by the shop id.
			if (isLoggedIn()) {
				ActivityNavigator.openChatMessage(activity, activity.shop.getId(),
						activity.shop.getName(), 1);
			}
			break;
		case R.id.call:
			activity.showLogoutPopup(activity.shop.getPhone());
			break;
		case R.id.toCommend:
			ActivityNavigator.openShopComment(activity, activity.shop.getId(), true);
			break;
		case R.id.collectionimg:
			if (isLoggedIn()) {
				// collected decides the direction, so a second tap undoes the first.
				if (activity.collected) {
					activity.cancelFavourite();
				} else {
					activity.addFavourite();
				}
			}
			break;
		}
	}

	/**
	 * Opens login with request 12 when no user is logged in.
	 */
	private boolean isLoggedIn() {
		UserInfo user = MyApplication.getInstance().getStore();
		if (user == null || StringUtils.isEmpty(user.getUid())) {
			// 12 is the request code the login result comes back with.
			ActivityNavigator.openLogin(activity, 12);
			return false;
		}
		return true;
	}

}
