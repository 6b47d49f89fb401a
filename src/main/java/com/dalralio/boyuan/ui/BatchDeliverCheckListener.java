package com.dalralio.boyuan.ui;

import android.widget.CompoundButton;

import com.dalralio.boyuan.model.OrderItem;

class BatchDeliverCheckListener implements CompoundButton.OnCheckedChangeListener {
    final BatchDeliverGoodsActivity activity;

    BatchDeliverCheckListener(BatchDeliverGoodsActivity batchdelivergoodsactivity) {
        super();
        activity = batchdelivergoodsactivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // Applies the header checkbox state to every order, then redraws the list once.
        for (int i = 0; i < activity.orders.size(); i++)
            ((OrderItem) activity.orders.get(i)).setChecked(flag);

        activity.orderAdapter.notifyDataSetChanged();
    }
}
