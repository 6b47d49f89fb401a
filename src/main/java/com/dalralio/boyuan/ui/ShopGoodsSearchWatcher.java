/*
 * Reruns the goods search on each change to the search text.
 */
package com.dalralio.boyuan.ui;

import android.text.Editable;
import android.text.TextWatcher;

class ShopGoodsSearchWatcher implements TextWatcher {
	final ShopGoodsActivity activity;
	ShopGoodsSearchWatcher(ShopGoodsActivity activity){
		this.activity = activity;
	}
	@Override
	public void afterTextChanged(Editable editable) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {// 关键字变化
		// Each keystroke reloads from start 0 with the trimmed text. For example, typing "abc"
		// sends three requests.
		activity.keyword = activity.searchEdit.getText().toString().trim();
		activity.searchMode = true;
		activity.isRefresh = true;
		activity.start = 0;
		activity.loadTipView.showLoading();
		activity.loadGoods();
	}

}
