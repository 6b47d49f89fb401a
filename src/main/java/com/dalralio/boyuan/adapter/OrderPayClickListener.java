/*
 * Passes the row position captured at bind time to onStepStart of the owning adapter's listener,
 * which must be non-null here.
 */
package com.dalralio.boyuan.adapter;

import android.view.View;

class OrderPayClickListener implements View.OnClickListener {
    final OrderListAdapter owner;
    private final int position;

    OrderPayClickListener(OrderListAdapter adapter, int pos) {
        owner = adapter;
        position = pos;
    }

    public void onClick(View v) {
        owner.listener.onStepStart(position);
    }

}
