/*
 * Reloads goods from the start when the load tip asks for a retry.
 */
package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.listener.OnRefreshListener;

class ShopGoodsReloadCallback implements OnRefreshListener {
	final ShopGoodsActivity activity;
	ShopGoodsReloadCallback(ShopGoodsActivity activity){
		this.activity = activity;
	}
	
	@Override//刷新 重新加载
	public void onRefresh() {
		activity.isRefresh = true;
		activity.start = 0;
		activity.loadGoods();
	}

}
