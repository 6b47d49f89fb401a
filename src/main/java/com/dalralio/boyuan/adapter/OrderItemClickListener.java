/*
 * Forwards a tap on an order row's delivery-time area to OrderPayAdapter's OnGestureListener as
 * onDoubleTap(position); nothing happens when the adapter holds no listener.
 */
package com.dalralio.boyuan.adapter;

import android.view.View;

class OrderItemClickListener implements View.OnClickListener {
	final OrderPayAdapter adapter;
	private final int position;

	OrderItemClickListener(OrderPayAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The listener is read at click time, so a null passed to the adapter's constructor simply
		// makes taps do nothing.
		if (adapter.listener != null) {
			adapter.listener.onDoubleTap(position);
		}
	}

}
