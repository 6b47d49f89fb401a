/*
 * Handles clicks on the batch receive screen. The back icon defers to the activity. The batch
 * button resets the receive cursor and both counters, then asks for confirmation only when the
 * order list is not empty.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.util.AppUtil;

class BatchTakeClickListener implements View.OnClickListener {
    final BatchTakeGoodsActivity activity;

    BatchTakeClickListener(BatchTakeGoodsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == activity.topBar.getIv_left().getId())
            activity.handleBack();
        else if (view.getId() == R.id.btn_batch) {
            activity.receiveCursor = 0;
            activity.successCount = 0;
            activity.failCount = 0;
            if (activity.orders.size() == 0)
                AppUtil.showToast(activity, "暂无可收货订单");
            else
                activity.showReceiveConfirm();
        }
    }
}
