/*
 * Handles the OK button of the receipt-confirmation dialog: it sends the receive request for the
 * order id captured at construction, then dismisses the dialog.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

class ConfirmReceiptListener implements View.OnClickListener {
    final OrderListFragment fragment;
    private final String orderId;

    ConfirmReceiptListener(OrderListFragment fragment, String orderId) {
        this.fragment = fragment;
        this.orderId = orderId;
    }

    @Override
    public void onClick(View v) {
        fragment.receiveOrder(orderId);
        fragment.confirmDialog.dismiss();
    }
}
