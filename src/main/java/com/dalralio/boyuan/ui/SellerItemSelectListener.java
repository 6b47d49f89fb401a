/*
 * Click handler for one seller row's submit action, built with that row's index.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.model.MerchantItem;

class SellerItemSelectListener implements View.OnClickListener{
	final SellerListActivity activity;
	private final int position;
	SellerItemSelectListener(SellerListActivity activity, int position){
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Records the row in selectedIndex before submitting, because the flag 85 reply looks the
		// seller up by that index.
		activity.dismissPopup();
		MerchantItem seller = activity.sellers.get(position);
		activity.selectedIndex = position;
		activity.submitBid(seller);
	}
	
}
