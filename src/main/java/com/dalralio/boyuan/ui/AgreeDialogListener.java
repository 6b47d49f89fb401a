package com.dalralio.boyuan.ui;

import android.view.View;

/**
 * Confirm button of the agree-to-return dialog on the detail screen; status 2 is the agreement.
 */
class AgreeDialogListener implements View.OnClickListener {
    final ReturnGoodsDetails activity;

    AgreeDialogListener(ReturnGoodsDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so it is not left open while the status request runs.
        activity.dialog.dismiss();
        // The customer's name is sent with the new status.
        activity.submitStatus(activity.order.getCustomerName(), 2);
    }
}
