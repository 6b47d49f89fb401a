/*
 * Click handler on the take-goods screen that only hides the tip dialog; the order list and batch
 * counters are left untouched.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

class BatchTakeDismissListener implements View.OnClickListener {
    final BatchTakeGoodsActivity activity;

    BatchTakeDismissListener(BatchTakeGoodsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Closes the result dialog only.
        activity.tipDialog.dismiss();
    }
}
