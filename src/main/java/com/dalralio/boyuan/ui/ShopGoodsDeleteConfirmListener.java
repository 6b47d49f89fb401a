package com.dalralio.boyuan.ui;

import android.view.View;

/**
 * Confirm button of the delete-goods dialog; it closes the dialog, then sends the delete.
 */
class ShopGoodsDeleteConfirmListener implements View.OnClickListener {
	final ShopGoodsActivity activity;
	/**
	 * The id is fixed when the dialog is built, so the goods deleted is the one the dialog asked
	 * about.
	 */
	private final String goodsId;

	ShopGoodsDeleteConfirmListener(ShopGoodsActivity activity, String goodsId) {
		this.activity = activity;
		this.goodsId = goodsId;
	}

	@Override
	public void onClick(View v) {
		activity.deleteDialog.dismiss();
		activity.deleteGoods(goodsId);
	}
}
