package com.dalralio.boyuan.ui;

import android.view.View;

/**
 * Confirm button of the agree-to-return dialog in the list.
 */
class ReturnAgreeDialogListener implements View.OnClickListener {
    final ReturnGoodsListActivity activity;
    private final String orderId;

    ReturnAgreeDialogListener(ReturnGoodsListActivity activity, String orderId) {
        this.activity = activity;
        this.orderId = orderId;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes first, so it is gone before the request goes out.
        activity.dialog.dismiss();
        // The reply updates the row that was chosen when the dialog opened.
        activity.pendingPosition = activity.selectedPosition;
        activity.agreeReturn(orderId);
    }
}
