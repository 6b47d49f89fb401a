/*
 * Handles the order screen's top bar and its four tab headers. A tab click switches tabs only when
 * that tab is not already current, so repeated clicks do nothing.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.R;

class OrderClickListener implements View.OnClickListener {
    final MyOrderActivity activity;

    OrderClickListener(MyOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == activity.topBar.getIv_left().getId()) {
            activity.finish();
        } else if (v.getId() == activity.topBar.getTv_right().getId()) {
            // Opens the batch screen with request code 23, which the activity can match when a
            // result comes back.
            ActivityNavigator.openBatchTakeGoods(activity, 23);
        } else if (v.getId() == R.id.topview_allorder) {
            // These tag strings must match the ones OrderListFragment.loadOrders maps to a status
            // filter.
            if (!activity.currentTag.equals("tag_allorder")) {
                activity.selectTab("tag_allorder");
            }
        } else if (v.getId() == R.id.topview_nopay) {
            if (!activity.currentTag.equals("tag_nopay")) {
                activity.selectTab("tag_nopay");
            }
        } else if (v.getId() == R.id.topview_hadpay) {
            if (!activity.currentTag.equals("tag_hadpay")) {
                activity.selectTab("tag_hadpay");
            }
        } else if (v.getId() == R.id.topview_hadgoods) {
            if (!activity.currentTag.equals("tag_hadgoods")) {
                activity.selectTab("tag_hadgoods");
            }
        }
    }
}
