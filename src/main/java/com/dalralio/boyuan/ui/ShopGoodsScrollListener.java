/*
 * Hides the soft keyboard whenever the goods list scrolls.
 */
package com.dalralio.boyuan.ui;

import android.widget.AbsListView;

import com.dalralio.boyuan.util.AppUtil;

class ShopGoodsScrollListener implements AbsListView.OnScrollListener {//设置键盘收起
	final ShopGoodsActivity activity;
	ShopGoodsScrollListener(ShopGoodsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// onScroll fires often and even without user dragging, so the keyboard is hidden on every
		// call.
		AppUtil.hideSoftInput(activity, view);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

}
