/*
 * When the owning OrderListAdapter has a listener, a click passes the row position captured at
 * bind time to its onStepRetry callback.
 */
package com.dalralio.boyuan.adapter;

import android.view.View;

class OrderBuyerClickListener implements View.OnClickListener {
    final OrderListAdapter owner;
    private final int position;

    OrderBuyerClickListener(OrderListAdapter adapter, int pos) {
        owner = adapter;
        position = pos;
    }

    public void onClick(View v) {
        if (null != owner.listener) {
            owner.listener.onStepRetry(position);
        }
    }

}
