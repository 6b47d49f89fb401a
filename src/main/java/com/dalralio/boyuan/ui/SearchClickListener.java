package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.R;

/**
 * Clicks of the search screen: back and cancel leave it, the type label opens the type menu and
 * the close icon removes the banner for good.
 */
class SearchClickListener implements View.OnClickListener {

	final SearchGoodsActivity activity;

	SearchClickListener(SearchGoodsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The back arrow is checked before the switch, by the id of the top bar's left view.
		if (v.getId() == activity.topBar.getIv_left().getId()) {
			activity.finish();
			return;
		}
		switch (v.getId()) {
		case R.id.cancel:
			activity.finish();
			break;
		case R.id.typename:
			activity.showTypePopup();
			break;
		case R.id.iv_close:
			// Clearing autoScroll stops the page listener from scheduling again. Removing message
			// 1 drops a turn already queued.
			activity.autoScroll = false;
			activity.handler.removeMessages(1);
			activity.adLayout.setVisibility(View.GONE);
			break;
		}
	}

}
