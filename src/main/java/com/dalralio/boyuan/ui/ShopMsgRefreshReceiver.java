package com.dalralio.boyuan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ShopMsgRefreshReceiver extends BroadcastReceiver {
    final MyShopMessages activity;

    ShopMsgRefreshReceiver(MyShopMessages activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only SHOP_MSG_REFRESH_ACTION ("ShopMsgRefresh", sent by the push service) reloads, and
        // only once qiangdanFragment exists. An intent without an action would throw on equals.
        if ((intent.getAction().equals(MyShopMessages.SHOP_MSG_REFRESH_ACTION)) && (this.activity.qiangdanFragment != null))
            this.activity.qiangdanFragment.refreshList();
    }
}
