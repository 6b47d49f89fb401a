/*
 * Retry click for a LoadTipView. It shows the view's loading state first, then calls onRefresh on
 * its reload callback.
 */
package com.dalralio.boyuan.widget;

import android.view.View;

class LoadTipRetryListener implements View.OnClickListener {

	final LoadTipView loadTipView;

	LoadTipRetryListener(LoadTipView loadTipView) {
		this.loadTipView = loadTipView;
	}

	@Override
	public void onClick(View v) {
		loadTipView.showLoading();
		loadTipView.reloadCallback.onRefresh();
	}

}
