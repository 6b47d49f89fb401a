/*
 * Handles clicks on a promotion row's minus button. It removes one of that row's goods from the
 * cart through CartManager, broadcasts CartFragmentAction so cart screens can refresh, and redraws
 * the adapter.
 */
package com.dalralio.boyuan.adapter;

import android.content.Intent;
import android.view.View;

import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.model.Goods;

class DecreaseCartListener implements View.OnClickListener {
	final PromotionGoodsAdapter adapter;
	private final int position;

	DecreaseCartListener(PromotionGoodsAdapter promotionGoodsAdapter, int position) {
		adapter = promotionGoodsAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Nothing is removed when the count copied from the cart is zero or less.
		if (((Goods) adapter.items.get(position)).getStock() <= 0) {
			return;
		}
		// On-sale goods are left alone; getView pins their count at 1.
		if(((Goods) adapter.items.get(position)).getOnSale()){
			return;
		}
		CartManager.getInstance().decreaseGoods(adapter.context, (Goods)adapter.items.get(position), adapter.handler);
		Intent intent = new Intent("CartFragmentAction");
		adapter.context.sendBroadcast(intent);
		adapter.notifyDataSetChanged();		
	}
}
