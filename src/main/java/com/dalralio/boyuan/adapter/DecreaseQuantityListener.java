/*
 * Handles the minus button of a PromotionAdapter row. It takes one unit of the row's goods out of
 * the cart through CartManager, broadcasts "CartFragmentAction" so cart screens refresh, and
 * redraws the list.
 */
package com.dalralio.boyuan.adapter;

import android.content.Intent;
import android.view.View;

import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.model.Goods;

class DecreaseQuantityListener implements View.OnClickListener {
	final PromotionAdapter adapter;
	/**
	 * This is the row index captured when getView bound the row, so the adapter's items must still
	 * hold that index when the click arrives.
	 */
	private final int position;

	DecreaseQuantityListener(PromotionAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Acts only when the goods has a positive stock and its onSale flag is false. With the
		// flag set, getView forces the count to 1 and disables this button anyway.
		if (((Goods) adapter.items.get(position)).getStock() > 0 && ! ((Goods) adapter.items.get(position)).getOnSale()) {
			
			CartManager.getInstance().decreaseGoods(adapter.context, (Goods) adapter.items.get(position), adapter.handler);
			Intent intent = new Intent("CartFragmentAction");
			adapter.context.sendBroadcast(intent);
			adapter.notifyDataSetChanged();
		}
	}

}
