package com.dalralio.boyuan.adapter;

import android.view.View;

/**
 * The row's deliver button: asks the screen to deliver this one order.
 */
class DeliverClickListener implements View.OnClickListener {
	final BatchDeliverGoodsAdapter adapter;
	private final int position;

	DeliverClickListener(BatchDeliverGoodsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// With no callback set, the tap is ignored. The position is the one bound when the
		// listener was made.
		if (adapter.callback != null) {
			adapter.callback.onItemSelected(position);
		}
	}
}
