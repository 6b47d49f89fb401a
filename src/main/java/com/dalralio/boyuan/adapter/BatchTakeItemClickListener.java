package com.dalralio.boyuan.adapter;

import android.view.View;

import com.dalralio.boyuan.R;

/**
 * The row's receive button asks to receive this one order (onItemRemoved); a tap on the row body
 * toggles whether the order is picked for the batch (onItemMoved).
 */
class BatchTakeItemClickListener implements View.OnClickListener {
	final BatchTakeGoodsAdapter adapter;
	private final int position;

	BatchTakeItemClickListener(BatchTakeGoodsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// With no callback set, every tap is ignored.
		if (adapter.callback == null) {
			return;
		}
		// Any view other than the receive button counts as a tap on the row body.
		if (v.getId() == R.id.confirm_order) {
			adapter.callback.onItemRemoved(position);
		} else {
			adapter.callback.onItemMoved(position);
		}
	}
}
