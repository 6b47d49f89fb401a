package com.dalralio.boyuan.adapter;

import android.view.View;

class OrderItemClickListener implements View.OnClickListener {
	final OrderAdapter2 adapter;
	private final int position;

	OrderItemClickListener(OrderAdapter2 adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onDoubleTap(position);
		}
	}

}
