package com.dalralio.boyuan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "CartFragmentAction": the cart changed. The cart tab redraws at once when it is the one shown;
 * otherwise it redraws the next time it resumes.
 */
class CartActionReceiver extends BroadcastReceiver {
	final MainActivity activity;

	CartActionReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		refreshCart(activity);
	}

	static void refreshCart(MainActivity activity) {
		// Before the cart fragment exists, there is nothing to refresh or mark.
		if (activity.cartFragment == null) {
			return;
		}
		// A cart tab that is current but not resumed is only marked, so refreshData never runs on
		// a paused fragment.
		if ("CartFragment".equals(activity.currentTab) && activity.cartFragment.isResumed()) {
			activity.cartFragment.refreshData();
		} else {
			activity.cartFragment.setNeedRefresh(true);
		}
	}
}
