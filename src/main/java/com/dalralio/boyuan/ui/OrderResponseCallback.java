/*
 * Applies responses to OrderListFragment by request code: 42 for the list, 52 for delete and 64
 * for receipt. It reads the paging flag and the stored row positions that other helpers set, and
 * changes orders in place before notifying the adapter.
 */
package com.dalralio.boyuan.ui;

import android.content.Intent;

import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.ResponseResult;
import com.dalralio.boyuan.model.Transaction;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;

import java.util.List;

class OrderResponseCallback implements ResponseCallback {
    final OrderListFragment fragment;

    OrderResponseCallback(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Exception e, int requestCode) {
        // Only the list request changes the list view on failure.
        if (requestCode == 42) {
            // A failed refresh empties the list and shows the error view, while a failed page-more
            // request keeps current rows.
            if (fragment.refreshing) {
                fragment.orders.clear();
                fragment.adapter.notifyDataSetChanged();
                fragment.loadTipView.showError();
            }
            // Ends the pull animation whichever way the request went, or the list would stay in
            // its refreshing state.
            fragment.listView.onRefreshComplete();
        } else if (requestCode == 52) {
            // Delete and receipt requests opened a loading dialog, so it must be closed here too.
            DialogUtil.dismissLoading();
            AppUtil.showToast(fragment.getActivity(), "删除失败");
        } else if (requestCode == 64) {
            DialogUtil.dismissLoading();
            AppUtil.showToast(fragment.getActivity(), "确认收货失败");
        }

        // This toast follows every failure, so delete and receipt failures show two toasts in a
        // row.
        if (e instanceof ApiException) {
            AppUtil.showToast(fragment.getActivity(), fragment.getString(R.string.not_network));
        } else {
            AppUtil.showToast(fragment.getActivity(), fragment.getString(R.string.link_fall));
        }

    }

    @Override
    public void onSuccess(String responseBody, int requestCode) {
        if (requestCode == 42) {
            List tmpList = ResponseParser.parseOrderDetails(responseBody);

            // A refresh clears before adding, so an empty refresh result leaves zero rows and
            // shows the empty view.
            if (fragment.refreshing) {
                fragment.orders.clear();
            }
            if (tmpList != null && tmpList.size() != 0) {
                fragment.orders.addAll(tmpList);
            } else {
                // An empty page during paging means the end has been reached, and the user is told
                // there is no more data.
                if (!fragment.refreshing) {
                    AppUtil.showToast(fragment.getActivity(), "没有更多数据了");
                }
            }

            fragment.adapter.notifyDataSetChanged();
            fragment.listView.onRefreshComplete();

            // Decided on the total rows held, not on the size of this page.
            if (fragment.orders.size() == 0) {
                fragment.loadTipView.showEmpty("暂无订单数据");
            } else {
                fragment.loadTipView.hide();
            }

        } else if (requestCode == 52) {
            AppUtil.logDebug("", "deleteOrder--" + responseBody);
            DialogUtil.dismissLoading();
            ResponseResult result = ResponseParser.parseResult(responseBody);
            // The server result decides success, even though the HTTP call itself succeeded.
            if (result.isSuccess()) {
                AppUtil.showToast(fragment.getActivity(), "删除成功");
                // The row is removed only if a position was recorded by onExpand.
                if (fragment.selectedPosition != -1) {
                    // The same Transaction is also removed from CartManager, and a
                    // "CartFragmentAction" broadcast tells any receiver to update.
                    CartManager.getInstance().remove((Transaction) fragment.orders.get(fragment.selectedPosition));
                    Intent intent = new Intent("CartFragmentAction");
                    fragment.getActivity().sendBroadcast(intent);
                    // Removal by int index uses ArrayList.remove(int), so the rows after it shift
                    // up by one.
                    fragment.orders.remove(fragment.selectedPosition);
                    fragment.adapter.notifyDataSetChanged();
                }
            } else {
                String msg = result.getMessage();
                // Falls back to a fixed message when the server gives none.
                if (StringUtils.isEmpty(msg)) {
                    msg = "删除失败";
                }
                AppUtil.showToast(fragment.getActivity(), msg);
            }
        } else if (requestCode == 64) {
            AppUtil.logDebug("", "reponse-----" + responseBody);
            DialogUtil.dismissLoading();
            ResponseResult result = ResponseParser.parseResult(responseBody);
            if (result.isSuccess()) {
                // Removes the confirmed row so it leaves the current filter without a reload.
                if (fragment.pendingPosition >= 0) {
                    fragment.orders.remove(fragment.pendingPosition);
                    fragment.adapter.notifyDataSetChanged();
                }
                AppUtil.showToast(fragment.getActivity(), "确认收货成功");
            } else {
                AppUtil.showToast(fragment.getActivity(), "确认收货失败");
            }

        }

    }
}
