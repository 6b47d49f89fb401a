package com.dalralio.boyuan.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 turns the banner one page on, back to the first after the last.
 */
class SearchHandler extends Handler {

	final SearchGoodsActivity activity;

	SearchHandler(SearchGoodsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			// Drops any other queued turn, so at most one stays pending.
			activity.handler.removeMessages(1);
			// With no ads there is nothing to turn to, and no next turn gets scheduled.
			if (activity.adList.size() == 0) {
				return;
			}
			// With 3 ads, index 2 wraps to 0 and index 0 moves to 1.
			if (activity.currentAdIndex + 1 >= activity.adList.size()) {
				activity.currentAdIndex = 0;
			} else {
				activity.currentAdIndex++;
			}
			// The page listener schedules the next turn.
			activity.adPager.setCurrentItem(activity.currentAdIndex);
		}
	}

}
