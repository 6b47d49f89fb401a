/*
 * Routes the batch delivery screen's clicks: the back icon, the two date pickers, the filter
 * button that checks the date range before loading orders, and the batch button that starts a
 * confirmed delivery run.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;

class BatchDeliverClickListener implements View.OnClickListener {
    final BatchDeliverGoodsActivity activity;

    BatchDeliverClickListener(BatchDeliverGoodsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The left icon's id is a runtime value, so it can't be a case label and is compared
        // before the switch.
        if (view.getId() == activity.topBar.getIv_left().getId())
            activity.handleBack();
        else
            switch (view.getId()) {
                case R.id.startlayout:
                    activity.startPicker.showTab(1);
                    break;
                case R.id.endlayout:
                    activity.endPicker.showTab(1);
                    break;
                case R.id.btn_filt:
                    // Either date missing blocks the request. Date.before is strict, so equal
                    // start and end dates pass the check and load that range.
                    if (activity.endDate == null || activity.startDate == null)
                        AppUtil.showToast(activity, "请选择开始时间和结束时间");
                    else if (activity.endDate.before(activity.startDate))
                        AppUtil.showToast(activity, "结束时间 不能在 开始时间 之前");
                    else {
                        DialogUtil.showLoadingWithMessage(activity, activity.getString(R.string.loading));
                        activity.loadOrders();
                    }
                    break;
                case R.id.btn_batch:
                    // The cursor and both counters are reset before the empty check, so each run
                    // starts at the first order with zero tallies.
                    activity.deliverCursor = 0;
                    activity.successCount = 0;
                    activity.failCount = 0;
                    if (activity.orders.size() == 0)
                        AppUtil.showToast(activity, "暂无可发货订单");
                    else
                        activity.showDeliverConfirm();
                    break;
            }
    }
}
