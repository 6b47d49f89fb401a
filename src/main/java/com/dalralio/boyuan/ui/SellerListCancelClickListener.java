package com.dalralio.boyuan.ui;

import android.view.View;

/**
 * Cancel button of the select-seller popup: it only dismisses the popup.
 */
class SellerListCancelClickListener implements View.OnClickListener {
	final SellerListActivity activity;
	SellerListCancelClickListener(SellerListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Closes the popup and changes nothing else.
		activity.dismissPopup();
	}

}
