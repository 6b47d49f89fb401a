/*
 * Applies a select-all toggle to the batch delivery list: every order in the activity's orders
 * gets the new checked state, then the adapter redraws the rows.
 */
package com.dalralio.boyuan.ui;

import android.widget.CompoundButton;

import com.dalralio.boyuan.model.OrderItem;

class BatchDeliverCheckListener implements CompoundButton.OnCheckedChangeListener {
    final BatchDeliverGoodsActivity activity;

    BatchDeliverCheckListener(BatchDeliverGoodsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        for (int i = 0; i < activity.orders.size(); i++)
            ((OrderItem) activity.orders.get(i)).setChecked(isChecked);

        // The adapter is refreshed once, after the loop, rather than once per item.
        activity.orderAdapter.notifyDataSetChanged();
    }
}
