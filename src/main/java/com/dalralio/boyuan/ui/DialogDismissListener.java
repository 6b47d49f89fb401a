/*
 * Click handler that only dismisses the batch delivery screen's tip dialog and changes no other
 * activity state.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final BatchDeliverGoodsActivity activity;

    DialogDismissListener(BatchDeliverGoodsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.tipDialog.dismiss();
    }
}
