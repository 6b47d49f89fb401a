package com.dalralio.boyuan.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 redraws the goods with its cart state and the cart badge.
 */
class GoodDetailHandler extends Handler {

	final GoodDetailActivity activity;

	GoodDetailHandler(GoodDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive before the goods has loaded are dropped, since there is nothing to
		// redraw.
		if (msg.what == 1 && activity.goodInfo != null) {
			activity.bindGoodInfo(activity.goodInfo);
		}
	}

}
