package com.dalralio.boyuan.ui;

import android.widget.TextView;

/**
 * The detail screen's countdown, shown like the list's.
 */
class DetailCountdown extends GroupBuyingCountdown {

	DetailCountdown(GroupBuyingDetailActivity activity, TextView textView, long millisInFuture, long interval) {
		// All ticking and display come from GroupBuyingCountdown.
		super(activity, textView, millisInFuture, interval);
	}

}
