/*
 * Handles the confirm button of OrderPayActivity's confirmation dialog by submitting the order
 * payment and then dismissing confirmDialog.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

class ConfirmDialogListener implements View.OnClickListener {
    final OrderPayActivity activity;

    ConfirmDialogListener(OrderPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.submitOrderPay();
        this.activity.confirmDialog.dismiss();
    }
}
