/*
 * Handles the OK button of the delete dialog by dismissing the dialog first, then asking the
 * fragment to send the delete request for the captured order id.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

class DeleteOrderListener implements View.OnClickListener {
    final OrderListFragment fragment;
    private final String orderId;

    DeleteOrderListener(OrderListFragment fragment, String orderId) {
        this.fragment = fragment;
        this.orderId = orderId;
    }

    @Override
    public void onClick(View v) {
        fragment.deleteDialog.dismiss();
        fragment.deleteOrder(orderId);
    }
}
