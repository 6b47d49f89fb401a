/*
 * Handles row events of the batch delivery list: a move toggles the row's checked state, a select
 * starts delivery of that one order, and a remove does nothing.
 */
package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.listener.OnItemStateListener;
import com.dalralio.boyuan.model.OrderItem;

class BatchDeliverItemListener implements OnItemStateListener {
    final BatchDeliverGoodsActivity activity;

    BatchDeliverItemListener(BatchDeliverGoodsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemMoved(int position) {
        // Toggles the checked state; position must be a valid index into orders.
        OrderItem order = (OrderItem) activity.orders.get(position);
        order.setChecked(!order.isChecked());
        activity.orderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRemoved(int position) {
    }

    @Override
    public void onItemSelected(int position) {
        // The index is saved first because the code 72 reply handler removes the row at
        // selectedIndex after a successful delivery.
        activity.selectedIndex = position;
        OrderItem order = (OrderItem) activity.orders.get(activity.selectedIndex);
        activity.confirmDeliverOrder(order.getOrderNo());
    }
}
