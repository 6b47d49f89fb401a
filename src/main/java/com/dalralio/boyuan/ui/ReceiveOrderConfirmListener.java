/*
 * Confirm button of BatchTakeGoodsActivity's tip dialog: it closes the dialog, then has the
 * activity receive the order id fixed at construction.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

class ReceiveOrderConfirmListener implements View.OnClickListener {
    final BatchTakeGoodsActivity activity;

    private final String orderId;

    ReceiveOrderConfirmListener(BatchTakeGoodsActivity activity, String orderId) {
        super();
        this.activity = activity;
        this.orderId = orderId;
    }

    @Override
    public void onClick(View view) {
        activity.tipDialog.dismiss();
        activity.receiveOrder(orderId);
    }
}
