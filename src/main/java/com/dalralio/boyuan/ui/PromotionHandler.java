/*
 * On any message, whatever its what code, refreshes PromotionActivity's goods list. It then sets
 * the top bar's cart badge to CartManager's current total count.
 */
package com.dalralio.boyuan.ui;

import android.os.Handler;
import android.os.Message;

import com.dalralio.boyuan.CartManager;

class PromotionHandler extends Handler {
    final PromotionActivity activity;

    PromotionHandler(PromotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        this.activity.adapter.notifyDataSetChanged();
        this.activity.topBar.setCartCount(CartManager.getInstance().getTotalCount());
    }
}
