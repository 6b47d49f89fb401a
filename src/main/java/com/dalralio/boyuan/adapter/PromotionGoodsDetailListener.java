/*
 * Handles clicks on a promotion row's info area. It opens the detail screen for the goods at the
 * captured position, read from the adapter's list at click time.
 */
package com.dalralio.boyuan.adapter;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.model.Goods;

class PromotionGoodsDetailListener implements View.OnClickListener {
	final PromotionGoodsAdapter adapter;
	private final int position;

	PromotionGoodsDetailListener(PromotionGoodsAdapter promotionGoodsAdapter, int position) {
		adapter = promotionGoodsAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// 转到详情
		ActivityNavigator.openGoodDetail(adapter.context, (Goods) adapter.items.get(position));
	}
}
