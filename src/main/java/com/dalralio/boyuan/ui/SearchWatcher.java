/*
 * Restarts the shop search on every text change. It reads the trimmed text from searchEdit rather
 * than the CharSequence passed in, then sets useKeyword, first-page state and offset 0 before
 * showing loading and sending the request.
 */
package com.dalralio.boyuan.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Every change of the search text starts a new shop search from offset 0.
 */
class SearchWatcher implements TextWatcher {

	final AllShopActivity activity;

	SearchWatcher(AllShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.keyword = activity.searchEdit.getText().toString().trim();
		activity.useKeyword = true;
		activity.isFirstPage = true;
		activity.pageStart = 0;
		activity.loadTipView.showLoading();
		activity.requestShopList();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
