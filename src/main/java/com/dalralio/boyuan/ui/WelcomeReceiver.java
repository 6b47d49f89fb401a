package com.dalralio.boyuan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalralio.boyuan.ActivityNavigator;

/**
 * "WelcomeBroadcast" comes from the city step that ends registration: the tutorial is done and
 * the main screen opens.
 */
class WelcomeReceiver extends BroadcastReceiver {
	final Welcome activity;

	WelcomeReceiver(Welcome activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any broadcast reaching this receiver is handled alike, with the same steps as "later";
		// the intent is not read.
		activity.markFirstTimeDone();
		ActivityNavigator.openMain(activity);
		activity.closeActivity();
	}
}
