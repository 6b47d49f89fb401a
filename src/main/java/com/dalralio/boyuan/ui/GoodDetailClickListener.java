/*
 * Routes taps on the goods detail screen. It first compares the view with the top bar icons and
 * the ad view's image, then switches on the view id. Actions that need an account go through
 * loggedInUser, which sends the user to login when there is no account. Every cart change is
 * followed by cartChanged, so both the cart screen and this screen redraw.
 */
package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.util.StringUtils;

/**
 * Clicks of the goods detail: top bar, favourite star, the cart controls and the shop section.
 * The goods carries its shop in manufacturer (id), brand (name) and origin (phone).
 */
class GoodDetailClickListener implements View.OnClickListener {

	final GoodDetailActivity activity;

	GoodDetailClickListener(GoodDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v == activity.topBar.getIv_back()) {
			activity.finish();
			return;
		}
		if (v == activity.topBar.getIv_car()) {
			activity.showPurchasePopup();
			return;
		}
		// The cases below work on goodInfo, which is set by the detail's 28 reply.
		Goods goods = activity.goodInfo;
		// The ad view's image serves as the favourite star, and isFavourite decides whether a tap
		// removes or adds.
		if (v == activity.adView.getImageView()) {
			if (loggedInUser() != null) {
				if (activity.isFavourite) {
					activity.removeFavourite();
				} else {
					activity.addFavourite();
				}
			}
			return;
		}
		UserInfo user;
		switch (v.getId()) {
		case R.id.good_sample_layout:
			user = loggedInUser();
			if (user != null) {
				CartManager.getInstance().setSample(activity, user.getUserId(), goods, activity.handler,
						!goods.getOnSale());
				cartChanged();
			}
			break;
		case R.id.btn_down:
			if (goods.getStock() > 0 && !goods.getOnSale()) {
				CartManager.getInstance().decreaseGoods(activity, goods, activity.handler);
				cartChanged();
			}
			break;
		case R.id.btn_up:
			user = loggedInUser();
			// Both up and down skip goods whose getOnSale() is true, but only up requires a login.
			if (user != null && !goods.getOnSale()) {
				CartManager.getInstance().addGoods(activity, user.getUserId(), goods, activity.handler);
				cartChanged();
			}
			break;
		case R.id.kefu:
			// loggedInUser is called first, so a logged-out user is sent to login even when the
			// shop id is empty.
			if (loggedInUser() != null && !StringUtils.isEmpty(goods.getManufacturer())) {
				ActivityNavigator.openChatMessage(activity, goods.getManufacturer(), goods.getBrand(), 1);
			}
			break;
		case R.id.more:
			if (!StringUtils.isEmpty(goods.getManufacturer())) {
				ActivityNavigator.openMoreShopGoodList(activity, goods.getManufacturer());
			}
			break;
		case R.id.toCommend:
			ActivityNavigator.openGoodsComment(activity, goods.getGoodsId(), false, "");
			break;
		case R.id.view_phone:
			if (!StringUtils.isEmpty(goods.getOrigin())) {
				activity.showLogoutPopup(goods.getOrigin());
			}
			break;
		}
	}

	/**
	 * The stored user when logged in; otherwise opens login with request 12 and returns null.
	 */
	private UserInfo loggedInUser() {
		UserInfo user = MyApplication.getInstance().getStore();
		if (user == null || StringUtils.isEmpty(user.getUserId())) {
			ActivityNavigator.openLogin(activity, 12);
			return null;
		}
		return user;
	}

	private void cartChanged() {
		// The broadcast tells the cart screen to update. Message 1 makes GoodDetailHandler redraw
		// the goods and the cart badge.
		activity.sendBroadcast(new Intent("CartFragmentAction"));
		activity.handler.sendEmptyMessage(1);
	}

}
