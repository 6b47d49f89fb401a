/*
 * Opens the detail of the tapped search result, taking the Goods at the click position from the
 * activity's goodsList, the list the search replies fill.
 */
package com.dalralio.boyuan.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.model.Goods;

/**
 * A tapped result opens the goods detail.
 */
class SearchItemClickListener implements AdapterView.OnItemClickListener {

	final SearchGoodsActivity activity;

	SearchItemClickListener(SearchGoodsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ActivityNavigator.openGoodDetail(activity, (Goods) activity.goodsList.get(position));
	}

}
