/*
 * Passes the row position captured at bind time to onStepEnd of the owning adapter's listener,
 * which must be non-null here.
 */
package com.dalralio.boyuan.adapter;

import android.view.View;

class OrderDetailClickListener implements View.OnClickListener {
    final OrderListAdapter owner;
    private final int position;

    OrderDetailClickListener(OrderListAdapter adapter, int pos) {
        owner = adapter;
        position = pos;
    }

    public void onClick(View v) {
        owner.listener.onStepEnd(position);
    }

}
