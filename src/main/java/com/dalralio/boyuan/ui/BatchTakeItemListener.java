/*
 * Handles row events of the batch receive list, whose items are Transaction objects. A move flips
 * the row's refunded flag and redraws, a remove asks to confirm receipt of that row, and a select
 * is ignored.
 */
package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.model.Transaction;

class BatchTakeItemListener implements com.dalralio.boyuan.listener.OnItemStateListener {
    final BatchTakeGoodsActivity activity;

    BatchTakeItemListener(BatchTakeGoodsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemMoved(int position) {
        // position must be a valid index into orders, or the get call throws.
        Transaction transaction = (Transaction) activity.orders.get(position);
        transaction.setRefunded(!transaction.getRefunded());
        activity.orderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRemoved(int position) {
        // The index is stored for the reply handler, and the customer name (the order's id) goes
        // to the confirmation.
        activity.selectedIndex = position;
        Transaction transaction = (Transaction) activity.orders.get(activity.selectedIndex);
        activity.confirmReceiveOrder(transaction.getCustomerName());
    }

    @Override
    public void onItemSelected(int position) {
    }
}
