package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.util.DialogUtil;

/**
 * Confirm button of the batch receive question dialog.
 */
class BatchTakeConfirmListener implements View.OnClickListener {
    final BatchTakeGoodsActivity activity;

    BatchTakeConfirmListener(BatchTakeGoodsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The question dialog closes before the loading dialog opens.
        activity.tipDialog.dismiss();
        DialogUtil.showLoadingWithMessage(activity, activity.getString(R.string.wait));
        // Starts the batch from the cursor the batch button reset; the loading dialog stays up
        // until the last order is answered.
        activity.receiveNext();
    }
}
