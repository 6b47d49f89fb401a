/*
 * Handles the delete action on a swiped goods row.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.listener.OnItemClickListener;
import com.dalralio.boyuan.model.Goods;

class ShopGoodsItemTapListener implements OnItemClickListener {//删除
	final ShopGoodsActivity activity;
	ShopGoodsItemTapListener(ShopGoodsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(View view, int position) {
		// Closes the swiped-open row before asking, and stores the position so the delete reply
		// knows which row to remove.
		activity.listView.TohiddenRight();
		activity.selectedPosition = position;
		Goods goods = (Goods) activity.goodsList.get(position);
		activity.showDeleteDialog(goods.getGoodsId());
	}

}
