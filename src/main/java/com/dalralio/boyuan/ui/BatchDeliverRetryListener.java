/*
 * Retry button of the batch dialog: it dismisses the dialog, shows the wait spinner and resumes
 * the run through deliverNext. Unlike the batch button, it leaves the cursor and counters as they
 * are.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.util.DialogUtil;

class BatchDeliverRetryListener implements View.OnClickListener {
    final BatchDeliverGoodsActivity activity;

    BatchDeliverRetryListener(BatchDeliverGoodsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.tipDialog.dismiss();
        DialogUtil.showLoadingWithMessage(activity, activity.getString(R.string.wait));
        activity.deliverNext();
    }
}
