/*
 * Closes the message screen when the top bar's back icon is clicked and ignores clicks on any
 * other view.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

class MessageClickListener implements View.OnClickListener {
    final MyMessageActivity activity;

    MessageClickListener(MyMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == activity.topBar.getIv_left().getId()) {
            activity.finish();
        }
    }
}
