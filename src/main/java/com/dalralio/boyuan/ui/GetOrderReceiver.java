package com.dalralio.boyuan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.util.StringUtils;

/**
 * "GetOrder2api": orders were placed without online payment, so the cart, which is the user's
 * unpaid orders, is read again from the server; MainHandler gets the result.
 */
class GetOrderReceiver extends BroadcastReceiver {
	final MainActivity activity;

	GetOrderReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		UserInfo user = MyApplication.getInstance().getStore();
		// Without a stored user, or with an empty uid, the broadcast is ignored and the cart stays
		// as it was.
		if (user != null && !StringUtils.isEmpty(user.getUid())) {
			// The cart is reloaded by uid here, not by userId.
			CartManager.getInstance().login(activity, user.getUid(), activity.handler);
		}
	}
}
