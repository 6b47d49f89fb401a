package com.dalralio.boyuan.ui;

import android.view.View;

class BatchDeliverDialogConfirmListener implements View.OnClickListener {
    final BatchDeliverGoodsActivity activity;

    private final String message;

    BatchDeliverDialogConfirmListener(BatchDeliverGoodsActivity activity, String orderNo) {
        super();
        this.activity = activity;
        message = orderNo;
    }

    @Override
    public void onClick(View view) {
        activity.tipDialog.dismiss();
        // message is passed to deliverOrder as the order number.
        activity.deliverOrder(message);
    }
}
