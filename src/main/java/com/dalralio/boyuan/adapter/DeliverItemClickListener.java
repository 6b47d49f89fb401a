package com.dalralio.boyuan.adapter;

import android.view.View;

/**
 * A tap on the row body toggles whether the order is picked for batch delivery.
 */
class DeliverItemClickListener implements View.OnClickListener {
	final BatchDeliverGoodsAdapter adapter;
	private final int position;

	DeliverItemClickListener(BatchDeliverGoodsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// With no callback set, the tap is ignored. The position is the one bound when the
		// listener was made.
		if (adapter.callback != null) {
			adapter.callback.onItemMoved(position);
		}
	}
}
