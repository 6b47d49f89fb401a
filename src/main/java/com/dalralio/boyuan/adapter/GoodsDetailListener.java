/*
 * Opens the goods detail screen for the bound row when its info area is tapped, handing
 * ActivityNavigator the adapter's context and the list entry at the captured position.
 */
package com.dalralio.boyuan.adapter;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.model.Goods;

class GoodsDetailListener implements View.OnClickListener {
	final PromotionAdapter adapter;
	private final int position;

	GoodsDetailListener(PromotionAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		ActivityNavigator.openGoodDetail(adapter.context, (Goods) adapter.items.get(position));
	}

}
