/*
 * Listens on the return-goods list screen and closes the screen when the top bar's left arrow is
 * tapped.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

/**
 * Back arrow of the return-goods list.
 */
class ListClickListener implements View.OnClickListener {
    final ReturnGoodsListActivity activity;

    ListClickListener(ReturnGoodsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Views are compared by id, and any other tapped view is ignored.
        if (v.getId() == activity.topBar.getIv_left().getId()) {
            activity.closeActivity();
        }
    }
}
