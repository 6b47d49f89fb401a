package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ResponseParser;

import java.util.List;

class PromotionResponseCallback implements ResponseCallback {
    final PromotionActivity activity;

    PromotionResponseCallback(PromotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e, int requestCode) {
        // A failure dismisses the loading dialog and ends the refresh; items are left as they were.
        // A failed load-more (offset above 0) steps the offset back, so the next pull-up asks for
        // that page again.
        DialogUtil.dismissLoading();
        if (this.activity.offset > 0)
            this.activity.offset -= this.activity.pageSize;
        this.activity.listView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        DialogUtil.dismissLoading();
        // Loading is dismissed for every response, but only request code 27 changes the list.
        if (requestCode == 27) {
            AppUtil.logDebug("", "reponse==" + result);
            List list = ResponseParser.parseItemsWithImages(result);
            // A non-empty page is appended to items. A null or empty page shows the no-more-goods
            // toast instead.
            if ((list != null) && (list.size() > 0)) {
                this.activity.items.addAll(list);
                this.activity.adapter.notifyDataSetChanged();
                this.activity.listView.onRefreshComplete();
            } else {
                AppUtil.showToast(this.activity, "没有更多商品");
                // The empty view appears only when the first page (offset 0) is empty. A later
                // empty page just shows the toast.
                if (this.activity.offset == 0)
                    this.activity.emptyView.setVisibility(View.VISIBLE);
                this.activity.listView.onRefreshComplete();
            }
        }
    }
}
