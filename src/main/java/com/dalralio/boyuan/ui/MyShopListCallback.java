/*
 * Receives the network result for PublishListFragment's published-item list, which uses request
 * code 44, and keeps the fragment's items, adapter, pull-to-refresh list and load tip view in
 * step. The fragment's refreshing flag decides whether a response replaces the list or is added to
 * it as the next page.
 */
package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ResponseParser;

import java.util.List;

class MyShopListCallback implements ResponseCallback {
    final PublishListFragment fragment;

    MyShopListCallback(PublishListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Exception exception, int requestCode) {
        // Only request 44 touches the list. A failed refresh drops the old rows and shows the
        // failed tip, while a failed load-more keeps what is already shown.
        if (requestCode == 44) {
            if (this.fragment.refreshing) {
                this.fragment.items.clear();
                this.fragment.adapter.notifyDataSetChanged();
                this.fragment.loadTipView.showFailed();
            }
            this.fragment.listView.onRefreshComplete();
        }
        // The toast shows for any request code: an ApiException picks the not_network text, and
        // any other exception picks link_fall.
        if ((exception instanceof ApiException)) {
            AppUtil.showToast(this.fragment.getActivity(), this.fragment.getString(R.string.not_network));
            return;
        }
        AppUtil.showToast(this.fragment.getActivity(), this.fragment.getString(R.string.link_fall));
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        if (requestCode == 44) {
            List list = ResponseParser.parseBidItems(response);
            if (this.fragment.refreshing)
                this.fragment.items.clear();
            // A null or empty page during load-more only shows a no-more-data toast. During a
            // refresh the list has already been cleared, so it falls through to the empty tip
            // below.
            if ((list == null) || (list.size() == 0)) {
                if (!this.fragment.refreshing)
                    AppUtil.showToast(this.fragment.getActivity(), "没有更多数据了");
            } else {
                this.fragment.items.addAll(list);
            }
            this.fragment.adapter.notifyDataSetChanged();
            this.fragment.listView.onRefreshComplete();
            // For example, a refresh that returns nothing leaves items at size 0 and shows the
            // empty tip. A load-more that returns nothing keeps the earlier rows and hides the
            // tip.
            if (this.fragment.items.size() == 0) {
                this.fragment.loadTipView.showEmpty("暂无发布信息");
                return;
            }
            this.fragment.loadTipView.hide();
            return;
        }
    }
}
