package com.dalralio.boyuan.ui;

import android.widget.CompoundButton;

import com.dalralio.boyuan.model.Transaction;

class BatchTakeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final BatchTakeGoodsActivity activity;

    BatchTakeCheckListener(BatchTakeGoodsActivity batchtakegoodsactivity) {
        super();
        activity = batchtakegoodsactivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // The refunded flag is this list's selection mark: the select-all box sets it on every
        // order, then the list is redrawn once.
        for (int i = 0; i < activity.orders.size(); i++)
            ((Transaction) activity.orders.get(i)).setRefunded(flag);

        activity.orderAdapter.notifyDataSetChanged();
    }
}
