/*
 * Receives every reply for the take-goods screen and sends it by request code to list loading, a
 * single receipt or one step of a batch receipt. It works directly on the activity's fields: the
 * orders list and its adapter, the load tip, the success and fail counters, and resultChanged,
 * which is set whenever a receipt succeeds. The batch goes forward through receiveNext after each
 * answered step.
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

class BatchTakeResponseCallback implements ResponseCallback {
    final BatchTakeGoodsActivity activity;

    BatchTakeResponseCallback(BatchTakeGoodsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception exception, int requestCode) {
        // 42 is loading the list, 64 a single receipt, and 91 one step of a batch receipt.
        if (requestCode == 42) {
            DialogUtil.dismissLoading();
            // hasMore marks a full reload here. Only then is the list emptied and the error tip
            // shown.
            if (activity.hasMore) {
                activity.orders.clear();
                activity.orderAdapter.notifyDataSetChanged();
                activity.loadTipView.showLoadError();
            }
        } else if (64 == requestCode) {
            DialogUtil.dismissLoading();
            AppUtil.showToast(activity, "确认收货失败");
        } else if (91 == requestCode) {
            // A failed step ends the batch; the list reloads only if something was received.
            activity.failCount = 1 + activity.failCount;
            // The loading dialog ends either way. With at least one success, the reload's own
            // code-42 reply dismisses it. With none, it is dismissed here.
            if (activity.successCount != 0)
                activity.loadOrders();
            else
                DialogUtil.dismissLoading();
            activity.showResultDialog(activity.successCount, activity.failCount);
        }
        // This toast follows every failure, including the codes above, so a failed single receipt
        // shows its own toast and then this one.
        if (exception instanceof ApiException)
            AppUtil.showToast(activity, activity.getString(R.string.not_network));
        else
            AppUtil.showToast(activity, activity.getString(R.string.link_fall));
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        if (requestCode == 42) {
            DialogUtil.dismissLoading();
            List list = ResponseParser.parseOrderDetails(response);
            // The whole list is asked for at once, so each reply replaces the rows and clears the
            // select-all box.
            if (activity.hasMore) {
                activity.orders.clear();
                activity.checkAll.setChecked(false);
            }
            // A null or empty parse adds nothing. On a reload, that leaves the list empty with the
            // empty tip shown.
            if (list != null && list.size() != 0) {
                activity.orders.addAll(list);
            }
            activity.orderAdapter.notifyDataSetChanged();
            if (activity.orders.size() == 0)
                activity.loadTipView.showEmpty("暂无可收货订单");
            else
                activity.loadTipView.hide();
        } else if (64 == requestCode) {
            DialogUtil.dismissLoading();
            AppUtil.logDebug("", "----收货返回-----reponse-" + response);
            ResponseResult result = ResponseParser.parseResult(response);
            if (result.isSuccess()) {
                activity.resultChanged = true;
                AppUtil.showToast(activity, "确认收货成功");
                // selectedIndex is the row the single receipt was sent for. A value of -1, or an
                // index past the end of the list, skips the removal, so only the toast is shown.
                if (activity.selectedIndex != -1 && activity.orders.size() > activity.selectedIndex) {
                    activity.orders.remove(activity.selectedIndex);
                    activity.orderAdapter.notifyDataSetChanged();
                    if (activity.orders.size() == 0)
                        activity.loadTipView.showEmpty("暂无可收货订单");
                    else
                        activity.loadTipView.hide();
                }
            } else {
                AppUtil.showToast(activity, "确认收货失败");
            }
        } else if (91 == requestCode) {
            AppUtil.logDebug("", "----收货返回2-----reponse-" + response);
            ResponseResult batchResult = ResponseParser.parseResult(response);
            // A refused step is counted like a success and the batch goes on. Only a network
            // failure in onFailure stops it.
            if (batchResult.isSuccess()) {
                activity.resultChanged = true;
                activity.successCount = 1 + activity.successCount;
            } else {
                activity.failCount = 1 + activity.failCount;
            }
            // Goes on with the next picked order.
            activity.receiveNext();
        }
    }
}
