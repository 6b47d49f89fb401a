package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.R;

/**
 * Tab bars of two screens: the main screen's home, cart and mine tabs, and the favourites
 * screen's goods and shop tabs with its back arrow.
 */
class TabClickListener implements View.OnClickListener {

	private MainActivity mainActivity;
	private FavouriteActivity favouriteActivity;

	TabClickListener(MainActivity activity) {
		this.mainActivity = activity;
	}

	TabClickListener(FavouriteActivity activity) {
		this.favouriteActivity = activity;
	}

	@Override
	public void onClick(View v) {
		// Each constructor sets only one of the two fields, so a set mainActivity means the main
		// screen's tabs.
		if (mainActivity != null) {
			switch (v.getId()) {
			case R.id.menu_index:
				mainActivity.switchFragment("IndexFragment");
				break;
			case R.id.menu_cart:
				mainActivity.switchFragment("CartFragment");
				break;
			case R.id.menu_my:
				mainActivity.switchFragment("MyFragment");
				break;
			}
			return;
		}
		// Reached only for the favourites screen, whose back arrow is checked before its tab ids.
		if (v.getId() == favouriteActivity.topBar.getIv_left().getId()) {
			favouriteActivity.finish();
			return;
		}
		switch (v.getId()) {
		case R.id.common_layout:
			favouriteActivity.switchTab("goods");
			break;
		case R.id.qiangdan_layout:
			favouriteActivity.switchTab("shop");
			break;
		}
	}

}
