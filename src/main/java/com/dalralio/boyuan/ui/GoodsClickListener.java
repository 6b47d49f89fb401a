/*
 * Routes taps on two screens through one listener; which constructor built it decides the mode,
 * since only that activity's field is set. For the category screen it switches on view ids; for
 * the shop goods screen it compares the tapped view with the top bar's own views.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.R;

/**
 * Clicks of the category screen (back, search bar) and of the shop goods screen's top bar (back,
 * cart, search).
 */
class GoodsClickListener implements View.OnClickListener {

	private AllGoodsActivity allGoodsActivity;
	private MoreShopGoodListActivity shopGoodsActivity;

	GoodsClickListener(AllGoodsActivity activity) {
		this.allGoodsActivity = activity;
	}

	GoodsClickListener(MoreShopGoodListActivity activity) {
		this.shopGoodsActivity = activity;
	}

	@Override
	public void onClick(View v) {
		// A non-null category activity means this instance serves that screen, so every tap is
		// handled here and the shop branch below is never reached.
		if (allGoodsActivity != null) {
			switch (v.getId()) {
			case R.id.back:
				allGoodsActivity.finish();
				break;
			case R.id.searchlayout:
				ActivityNavigator.openSearchGoods(allGoodsActivity, "");
				break;
			}
			return;
		}
		// The shop branch matches by object identity against the top bar's back, cart and search
		// views, so taps on any other view do nothing.
		if (v == shopGoodsActivity.topBar.getIv_back()) {
			shopGoodsActivity.finish();
		} else if (v == shopGoodsActivity.topBar.getIv_car()) {
			shopGoodsActivity.showLoginPopupOrPrompt();
		} else if (v == shopGoodsActivity.topBar.getIv_search()) {
			ActivityNavigator.openSearchGoods(shopGoodsActivity, "");
		}
	}

}
