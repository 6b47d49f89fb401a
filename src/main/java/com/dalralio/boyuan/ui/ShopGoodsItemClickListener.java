/*
 * Opens the edit screen for the tapped goods item with request code 11.
 */
package com.dalralio.boyuan.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.model.Goods;

class ShopGoodsItemClickListener implements AdapterView.OnItemClickListener {
	final ShopGoodsActivity activity;
	ShopGoodsItemClickListener(ShopGoodsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Uses the row id as the index into goodsList, so item ids must equal list indices.
		Goods goods = (Goods) activity.goodsList.get((int)id);
		ActivityNavigator.openAlterGoodsInfo(activity, 11, goods);
	}

}
