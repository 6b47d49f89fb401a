package com.dalralio.boyuan.ui;

import android.view.View;

/**
 * The only click on the area screen is the back arrow.
 */
class CityClickListener implements View.OnClickListener {

	final SelectCityActivity activity;

	CityClickListener(SelectCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Any other view id is ignored.
		if (v.getId() == activity.topBar.getIv_left().getId()) {
			activity.goBack();
		}
	}

}
