package com.dalralio.boyuan.ui;

import android.widget.CompoundButton;

import com.dalralio.boyuan.model.Transaction;

/**
 * Select-all box of the batch receive list. It also runs when code calls setChecked and the state
 * changes, as the list reply does.
 */
class BatchTakeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final BatchTakeGoodsActivity activity;

    BatchTakeCheckListener(BatchTakeGoodsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The refunded flag is this list's selection mark: the select-all box sets it on every
        // order, then the list is redrawn once.
        for (int i = 0; i < activity.orders.size(); i++)
            ((Transaction) activity.orders.get(i)).setRefunded(isChecked);

        // One redraw after the loop, rather than one per order.
        activity.orderAdapter.notifyDataSetChanged();
    }
}
