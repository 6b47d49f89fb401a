/*
 * Listens for the order activity's refresh broadcast and makes the currently shown order list
 * reload from its first page.
 */
package com.dalralio.boyuan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OrderUpdateReceiver extends BroadcastReceiver {
    final MyOrderActivity activity;

    OrderUpdateReceiver(MyOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, and nothing happens if no fragment is shown yet.
        if (intent.getAction().equals(MyOrderActivity.refreshAction)) {
            if (activity.currentFragment != null) {
                ((OrderListFragment) activity.currentFragment).refreshList();
            }
        }
    }
}
