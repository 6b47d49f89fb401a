package com.dalralio.boyuan.ui;

import android.os.Handler;
import android.os.Message;

import com.dalralio.boyuan.util.AppUtil;

/**
 * Gets the cart results that MainActivity asked CartManager for: 1 when the cart was read again,
 * 2 when it could not be.
 */
class MainHandler extends Handler {
	final MainActivity activity;

	/**
	 * super() with no Looper binds this handler to the creating thread's looper. It must be built
	 * on the main thread to touch views.
	 */
	MainHandler(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			CartActionReceiver.refreshCart(activity);
			break;
		case 2:
			AppUtil.logDebug("MainHandler", "购物车读取失败");
			break;
		default:
			break;
		}
	}
}
