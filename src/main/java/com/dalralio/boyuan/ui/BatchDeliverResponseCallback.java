/*
 * Handles every network reply for the batch delivery screen, branching on the request code. Code
 * 48 replies fill the order list, code 72 replies report a single delivery and drop its row, and
 * code 90 replies tally one step of a batch run and then call deliverNext. All state lives on the
 * activity: orders, selectedIndex, the success and failure counters, and hasMore, which decides
 * whether a list reply replaces or extends the orders.
 */
package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.ResponseResult;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ResponseParser;

import java.util.List;

class BatchDeliverResponseCallback implements ResponseCallback {
    final BatchDeliverGoodsActivity activity;

    BatchDeliverResponseCallback(BatchDeliverGoodsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception exception, int requestCode) {
        if (requestCode == 48) {
            DialogUtil.dismissLoading();
            // When hasMore is set, a failed load empties the list and shows the load-error view;
            // otherwise the rows already shown stay.
            if (activity.hasMore) {
                activity.orders.clear();
                activity.orderAdapter.notifyDataSetChanged();
                activity.loadTipView.showLoadError();
            }
        } else if (72 == requestCode) {
            DialogUtil.dismissLoading();
            AppUtil.showToast(activity, "发货失败");
        } else if (90 == requestCode) {
            // A failed batch step counts as one failure and ends the run here. The list is
            // reloaded if any order was delivered, and the result dialog shows the tallies so far.
            activity.failCount = 1 + activity.failCount;
            if (activity.successCount != 0)
                activity.loadOrders();
            else
                DialogUtil.dismissLoading();
            activity.showResultDialog(activity.successCount, activity.failCount);
        }
        // Runs for every request code after any branch above, so each failure also shows a network
        // or connection toast.
        if (exception instanceof ApiException)
            AppUtil.showToast(activity, activity.getString(R.string.not_network));
        else
            AppUtil.showToast(activity, activity.getString(R.string.link_fall));
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        if (requestCode == 48) {
            DialogUtil.dismissLoading();
            List list = ResponseParser.parseOrderSummaries(response);
            // With hasMore set, the reply replaces the list and unchecks select-all; without it
            // the rows are appended, e.g. 5 shown plus 3 parsed gives 8.
            if (activity.hasMore) {
                activity.orders.clear();
                activity.checkAll.setChecked(false);
            }
            if (list == null || list.size() == 0) {
                if (!activity.hasMore)
                    AppUtil.showToast(activity, "没有更多订单了");
            } else {
                activity.orders.addAll(list);
            }
            activity.orderAdapter.notifyDataSetChanged();
            if (activity.orders.size() == 0)
                activity.loadTipView.showEmpty("此时间段，暂无可发货订单");
            else
                activity.loadTipView.hide();
        } else if (72 == requestCode) {
            DialogUtil.dismissLoading();
            AppUtil.logDebug("", (new StringBuilder("----发货返回-----reponse-")).append(response).toString());
            ResponseResult result = ResponseParser.parseResult(response);
            if (result.isSuccess()) {
                activity.resultChanged = true;
                AppUtil.showToast(activity, "发货成功");
                // The bounds check skips removal when no row was selected (-1) or when the list
                // has shrunk past the selected index.
                if (activity.selectedIndex != -1 && activity.orders.size() > activity.selectedIndex) {
                    activity.orders.remove(activity.selectedIndex);
                    activity.orderAdapter.notifyDataSetChanged();
                    if (activity.orders.size() == 0)
                        activity.loadTipView.showEmpty("此时间段，暂无可发货订单");
                    else
                        activity.loadTipView.hide();
                }
            } else {
                AppUtil.showToast(activity, "发货失败");
            }
        } else if (90 == requestCode) {
            AppUtil.logDebug("", (new StringBuilder("----发货返回2-----reponse-")).append(response).toString());
            ResponseResult batchResult = ResponseParser.parseResult(response);
            if (batchResult.isSuccess()) {
                activity.resultChanged = true;
                activity.successCount = 1 + activity.successCount;
            } else {
                activity.failCount = 1 + activity.failCount;
            }
            // Called whether this order succeeded or failed.
            activity.deliverNext();
        }
    }
}
