package com.dalralio.boyuan.adapter;

import android.view.View;

import com.dalralio.boyuan.R;

/**
 * Passes a tap on one of an order row's buttons to the screen's gesture listener: sales return
 * onTap, comment onLongPress, pay onScroll, goods image onSwipe, delete onExpand, confirm receipt
 * onCollapse.
 */
class OrderActionClickListener implements View.OnClickListener {
	final OrderAdapter adapter;
	private final int position;

	OrderActionClickListener(OrderAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, every tap is ignored.
		if (adapter.listener == null) {
			return;
		}
		// Views with other ids are ignored.
		switch (v.getId()) {
		case R.id.btn_sales_return:
			adapter.listener.onTap(position);
			break;
		case R.id.btn_evaluate:
			adapter.listener.onLongPress(position);
			break;
		case R.id.btn_topay:
			adapter.listener.onScroll(position);
			break;
		case R.id.goodsimg:
			adapter.listener.onSwipe(position);
			break;
		case R.id.iv_delete:
			adapter.listener.onExpand(position);
			break;
		case R.id.confirm_order:
			adapter.listener.onCollapse(position);
			break;
		}
	}
}
