package com.dalralio.boyuan.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dalralio.boyuan.model.Goods;

/**
 * The tapped goods is the one to bid with: it goes back to the bid screen as the "goods" extra.
 */
class BidGoodItemClickListener implements AdapterView.OnItemClickListener {
	final SelectBidGoodActivity activity;
	BidGoodItemClickListener(SelectBidGoodActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id is the index in goodsList; the pull-to-refresh header shifts the position.
		Goods goods = (Goods) activity.goodsList.get((int) id);
		Intent data = new Intent();
		// Goods must be Serializable or Parcelable to be put as an extra.
		data.putExtra("goods", goods);
		// The result is set before closing, so it reaches the calling screen.
		activity.setResult(Activity.RESULT_OK, data);
		activity.closeActivity();
	}

}
