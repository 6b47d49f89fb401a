package com.dalralio.boyuan.ui;

import android.view.View;

/**
 * Only dismisses the popup; nothing is reloaded.
 */
class SellerListReloadClickListener implements View.OnClickListener {
	final SellerListActivity activity;
	SellerListReloadClickListener(SellerListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.dismissPopup();
	}

}
