package com.dalralio.boyuan.ui;

import android.view.View;

class BatchDeliverDialogConfirmListener implements View.OnClickListener {
    final BatchDeliverGoodsActivity activity;

    private final String message;

    BatchDeliverDialogConfirmListener(BatchDeliverGoodsActivity batchdelivergoodsactivity, String s) {
        super();
        activity = batchdelivergoodsactivity;
        message = s;
    }

    @Override
    public void onClick(View view) {
        activity.tipDialog.dismiss();
        // message is passed to deliverOrder as the order number.
        activity.deliverOrder(message);
    }
}
