/*
 * If the owning ShopListAdapter has a listener, a click on the row's delete image reports the
 * position captured at bind time via onPositionChange.
 */
package com.dalralio.boyuan.adapter;

import android.view.View;

class ShopDeleteClickListener implements View.OnClickListener {
    final ShopListAdapter owner;
    private final int position;

    ShopDeleteClickListener(ShopListAdapter adapter, int pos) {
        owner = adapter;
        position = pos;
    }

    public void onClick(View v) {
        if (null != owner.listener) {
            owner.listener.onPositionChange(position);
        }
    }

}
