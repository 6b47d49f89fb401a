package com.dalralio.boyuan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ShopMsgRefreshReceiver extends BroadcastReceiver {
    final MyShopMessages activity;

    ShopMsgRefreshReceiver(MyShopMessages paramMyShopMessages) {
        this.activity = paramMyShopMessages;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        // Only SHOP_MSG_REFRESH_ACTION ("ShopMsgRefresh", sent by the push service) reloads, and
        // only once qiangdanFragment exists. An intent without an action would throw on equals.
        if ((paramIntent.getAction().equals(MyShopMessages.SHOP_MSG_REFRESH_ACTION)) && (this.activity.qiangdanFragment != null))
            this.activity.qiangdanFragment.refreshList();
    }
}
