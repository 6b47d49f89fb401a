/*
 * Drives the shop list's search mode by swapping the visible views and setting the activity's
 * query fields before asking it to reload. The cancel and search paths both reset paging
 * (isFirstPage true, pageStart 0) and show the loading tip before requestShopList, so the list
 * restarts from its first page. They differ only in useKeyword and the keyword read from the
 * search box.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.StringUtils;

/**
 * Clicks of the shop list screen: back, open the search bar, cancel the search, search.
 */
class AllShopClickListener implements View.OnClickListener {

	final AllShopActivity activity;

	AllShopClickListener(AllShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == activity.topBar.getIv_left().getId()) {
			activity.finish();
		} else if (v.getId() == activity.searchIcon.getId()) {
			activity.searchBar.setVisibility(View.VISIBLE);
			activity.searchIcon.setVisibility(View.GONE);
			activity.cancelText.setVisibility(View.VISIBLE);
		} else if (v.getId() == activity.cancelText.getId()) {
			// Leaving search mode shows the unfiltered list again.
			activity.searchBar.setVisibility(View.GONE);
			activity.cancelText.setVisibility(View.GONE);
			activity.searchIcon.setVisibility(View.VISIBLE);
			activity.useKeyword = false;
			activity.isFirstPage = true;
			activity.pageStart = 0;
			activity.loadTipView.showLoading();
			activity.requestShopList();
		} else if (v.getId() == R.id.btn_search) {
			activity.keyword = activity.searchEdit.getText().toString().trim();
			// A blank entry, trimmed to empty, is rejected with a toast, leaving the current list
			// and search state unchanged.
			if (StringUtils.isEmpty(activity.keyword)) {
				AppUtil.showToast(activity, "请输入关键字");
				return;
			}
			activity.useKeyword = true;
			activity.isFirstPage = true;
			activity.pageStart = 0;
			activity.loadTipView.showLoading();
			activity.requestShopList();
		}
	}

}
