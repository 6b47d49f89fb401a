/*
 * Starts a fresh search on every keystroke. The trimmed text becomes the keyword, isRefresh and
 * offset 0 make the reply replace the list, and the current orderType is kept.
 */
package com.dalralio.boyuan.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Every change of the search text searches again from the first page.
 */
class SearchTextWatcher implements TextWatcher {

	final SearchGoodsActivity activity;

	SearchTextWatcher(SearchGoodsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.keyword = s.toString().trim();
		activity.isRefresh = true;
		activity.offset = 0;
		activity.loadGoods(activity.orderType);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
