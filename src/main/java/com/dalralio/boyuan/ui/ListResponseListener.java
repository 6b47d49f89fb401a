/*
 * Handles two replies of the return-goods list. Code 48 is a page of returns, merged using the
 * activity's hasMore flag, where true means reload and false means append. Code 66 is the reply to
 * agreeing to a return; on success it marks the pending row and clears pendingPosition.
 */
package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Transaction;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ResponseParser;

import java.util.List;

/**
 * Replies of the return-goods list: 48 a page of returns, 66 the shop's agreement.
 */
class ListResponseListener implements ResponseCallback {
    final ReturnGoodsListActivity activity;

    ListResponseListener(ReturnGoodsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e, int requestCode) {
        // For a list request, the refresh spinner is always stopped; for the agree request only
        // the loading dialog is closed.
        if (requestCode == 48) {
            // A failed reload empties the list; a failed load-more keeps the rows.
            if (activity.hasMore) {
                activity.dataList.clear();
                activity.adapter.notifyDataSetChanged();
                activity.loadTip.showLoadError();
            }
            // This runs for both a reload and a load-more, so a failed pull never leaves the
            // spinner turning.
            activity.listView.onRefreshComplete();
        } else if (requestCode == 66) {
            DialogUtil.dismissLoading();
        }
        // Both request codes end with the same toast, which tells an ApiException apart from any
        // other error.
        if (e instanceof ApiException) {
            AppUtil.showToast(activity, activity.getString(R.string.not_network));
        } else {
            AppUtil.showToast(activity, activity.getString(R.string.link_fall));
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        if (requestCode == 48) {
            List list = ResponseParser.parseOrderSummariesWithRefund(result);
            // hasMore true means the pull-down reload, so the page replaces the rows instead of
            // being appended.
            if (activity.hasMore) {
                activity.dataList.clear();
            }
            if (list != null && list.size() > 0) {
                activity.dataList.addAll(list);
            } else if (!activity.hasMore) {
                AppUtil.showToast(activity, "没有更多数据了");
            }
            activity.adapter.notifyDataSetChanged();
            activity.listView.onRefreshComplete();
            // The tip follows the list's final size, so a reload that returns nothing shows the
            // empty message.
            if (activity.dataList.size() == 0) {
                activity.loadTip.showEmpty("暂无退货订单");
            } else {
                activity.loadTip.hide();
            }
        } else if (requestCode == 66) {
            DialogUtil.dismissLoading();
            // The loading dialog is closed before the result is checked, so it goes away on both
            // outcomes.
            if (ResponseParser.parseResult(result).isSuccess()) {
                AppUtil.showToast(activity, "提交成功");
                // Return status 2 is the agreed state that agreeReturn sent; the row drops its buttons.
                if (activity.pendingPosition >= 0 && activity.pendingPosition < activity.dataList.size()) {
                    ((Transaction) activity.dataList.get(activity.pendingPosition)).setPayType(2);
                    activity.adapter.notifyDataSetChanged();
                }
                // pendingPosition is reset only on success; after a failure it still points at the
                // row, so retrying can mark it later.
                activity.pendingPosition = -1;
            } else {
                AppUtil.showToast(activity, "提交失败");
            }
        }
    }
}
