package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.listener.OnIndexSelectListener;

/**
 * Type 0 searches all goods, type 1 only goods on promotion; either searches again from the
 * start.
 */
class TypeSelectListener implements OnIndexSelectListener {

	final SearchGoodsActivity activity;

	TypeSelectListener(SearchGoodsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onIndexSelect(int index) {
		// Any index other than 1 falls back to all goods.
		if (index == 1) {
			activity.isPromotion = 1;
			activity.typeName.setText("促销");
		} else {
			activity.isPromotion = 0;
			activity.typeName.setText("全部");
		}
		// Reset before loading, so the search restarts at offset 0 with the current order.
		activity.isRefresh = true;
		activity.offset = 0;
		activity.loadGoods(activity.orderType);
	}

}
