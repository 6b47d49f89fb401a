/*
 * Confirm button of the single-order delivery dialog: it keeps the order number it was built with,
 * dismisses the activity's tip dialog, then asks the activity to deliver that order.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

class BatchDeliverDialogConfirmListener implements View.OnClickListener {
    final BatchDeliverGoodsActivity activity;

    private final String orderNo;

    BatchDeliverDialogConfirmListener(BatchDeliverGoodsActivity activity, String orderNo) {
        super();
        this.activity = activity;
        this.orderNo = orderNo;
    }

    @Override
    public void onClick(View view) {
        activity.tipDialog.dismiss();
        activity.deliverOrder(orderNo);
    }
}
