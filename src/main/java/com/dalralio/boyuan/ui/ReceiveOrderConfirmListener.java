package com.dalralio.boyuan.ui;

import android.view.View;

class ReceiveOrderConfirmListener implements View.OnClickListener {
    final BatchTakeGoodsActivity activity;

    private final String orderId;

    ReceiveOrderConfirmListener(BatchTakeGoodsActivity batchtakegoodsactivity, String s) {
        super();
        activity = batchtakegoodsactivity;
        orderId = s;
    }

    @Override
    public void onClick(View view) {
        activity.tipDialog.dismiss();
        activity.receiveOrder(orderId);
    }
}
