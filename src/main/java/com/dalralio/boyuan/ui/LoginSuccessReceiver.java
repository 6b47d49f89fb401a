package com.dalralio.boyuan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalralio.boyuan.main.MyFragment;

/**
 * "LoginSuccess": someone signed in. The "my" tab reloads the user, the cart tab redraws the
 * cart LoginCallback had read, and the push service, stopped by a logout, runs again.
 */
class LoginSuccessReceiver extends BroadcastReceiver {
	final MainActivity activity;

	LoginSuccessReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// This only marks the user as stale; the reload itself happens on MyFragment's side.
		MyFragment.userInfoDirty = true;
		CartActionReceiver.refreshCart(activity);
		activity.startPushService();
	}
}
