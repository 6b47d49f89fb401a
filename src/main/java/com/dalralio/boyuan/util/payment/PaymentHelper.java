package com.dalralio.boyuan.util.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Hands a payment order to the payment SDK. The SDK blocks until the payment ends, so it runs on
 * its own thread; its raw result comes back to the screen's handler as message 1.
 */
public class PaymentHelper {

	private Activity activity;
	private Handler handler;

	public PaymentHelper(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public void pay(final String orderInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocks this thread until the payment ends, which is why pay never calls it on
				// the caller's thread.
				String result = new PayTask(activity).pay(orderInfo, true);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				// The message is handled on the handler's own looper, so the screen reads the
				// result there and not on this thread.
				handler.sendMessage(msg);
			}
		}).start();
	}
}
