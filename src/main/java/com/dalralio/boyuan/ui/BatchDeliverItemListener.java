package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.listener.OnItemStateListener;
import com.dalralio.boyuan.model.OrderItem;

class BatchDeliverItemListener implements OnItemStateListener {
    final BatchDeliverGoodsActivity activity;

    BatchDeliverItemListener(BatchDeliverGoodsActivity batchdelivergoodsactivity) {
        super();
        activity = batchdelivergoodsactivity;
    }

    @Override
    public void onItemMoved(int i) {
        // Toggles the checked state; i must be a valid index into orders.
        OrderItem orderitem1 = (OrderItem) activity.orders.get(i);
        orderitem1.setChecked(!orderitem1.isChecked());
        activity.orderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRemoved(int i) {
    }

    @Override
    public void onItemSelected(int i) {
        // selectedIndex is stored so the delivery reply can remove this row.
        activity.selectedIndex = i;
        OrderItem orderitem = (OrderItem) activity.orders.get(activity.selectedIndex);
        activity.confirmDeliverOrder(orderitem.getOrderNo());
    }
}
