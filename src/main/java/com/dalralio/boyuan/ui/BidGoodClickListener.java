package com.dalralio.boyuan.ui;

import android.view.View;

/**
 * Back arrow of the bid goods picker: closes it without a choice.
 */
class BidGoodClickListener implements View.OnClickListener {
	final SelectBidGoodActivity activity;
	BidGoodClickListener(SelectBidGoodActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Other views are ignored. Closing without setResult here leaves whatever result was set
		// before, by default canceled.
		if(v.getId()==activity.topBar.getIv_left().getId()){
			activity.closeActivity();
		}
	}

}
