/*
 * Given to the cart adapter: a message whose what is 1 makes the fragment run refreshData, and any
 * other code is ignored.
 */
package com.dalralio.boyuan.main;

import android.os.Handler;
import android.os.Message;

class CartHandler extends Handler {
    final CartFragment cartFragment;

    CartHandler(CartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                cartFragment.refreshData();
                break;
            default:
                break;
        }
    }
}
