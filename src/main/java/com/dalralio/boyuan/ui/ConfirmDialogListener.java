package com.dalralio.boyuan.ui;

import android.view.View;

class ConfirmDialogListener implements View.OnClickListener {
    final OrderPayActivity activity;

    ConfirmDialogListener(OrderPayActivity paramOrderPayActivity) {
        this.activity = paramOrderPayActivity;
    }

    @Override
    public void onClick(View paramView) {
        // Submits the payment first, then closes the dialog.
        this.activity.submitOrderPay();
        this.activity.confirmDialog.dismiss();
    }
}
