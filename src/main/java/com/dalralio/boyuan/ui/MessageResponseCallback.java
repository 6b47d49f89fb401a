/*
 * Applies network results for the message list to the activity's shared paging state. It uses the
 * isFirstPage flag set by the refresh listeners to decide whether to replace or append rows.
 */
package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ResponseParser;

import java.util.List;

class MessageResponseCallback implements ResponseCallback {
    final MyMessageActivity activity;

    MessageResponseCallback(MyMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e, int requestCode) {
        // List state is touched only for request code 49, which is the message-list request.
        if (requestCode == 49) {
            if (activity.isFirstPage) {
                activity.messages.clear();
                activity.adapter.notifyDataSetChanged();
                // The error view appears only when a first-page load fails, so a failed page-more
                // request keeps the rows already shown.
                activity.loadTip.showError();
            }
            activity.listView.onRefreshComplete();
        }

        // Every failure also shows a toast, whatever its request code, and the exception type
        // picks between the two string resources.
        if (e instanceof ApiException) {
            AppUtil.showToast(activity, activity.getString(R.string.not_network));
        } else {
            AppUtil.showToast(activity, activity.getString(R.string.link_fall));
        }
    }

    @Override
    public void onSuccess(String responseBody, int requestCode) {
        if (requestCode == 49) {
            List tmpList = ResponseParser.parseNotifications(responseBody);
            // On a first-page response the old rows are cleared even if the new list is empty,
            // which lets the empty view appear below.
            if (activity.isFirstPage) {
                activity.messages.clear();
            }
            if (tmpList != null && tmpList.size() > 0) {
                activity.messages.addAll(tmpList);
            } else {
                // An empty page-more response keeps the current rows and tells the user there is
                // no more data.
                if (!activity.isFirstPage) {
                    AppUtil.showToast(activity, "没有更多数据了");
                }
            }

            activity.adapter.notifyDataSetChanged();
            activity.listView.onRefreshComplete();

            // The tip view follows the final list size, not the size of this response.
            if (activity.messages.size() == 0) {
                activity.loadTip.showEmpty("暂无消息");
            } else {
                activity.loadTip.hide();
            }
        }
    }
}
