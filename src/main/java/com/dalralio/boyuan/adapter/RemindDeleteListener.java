/*
 * Reports a tap on a reminder row's delete button by passing the bound row position to
 * RemindAdapter's OnPositionChangeListener; nothing is removed here.
 */
package com.dalralio.boyuan.adapter;

import android.view.View;

class RemindDeleteListener implements View.OnClickListener {
    private final int position;
    final RemindAdapter adapter;

    RemindDeleteListener(RemindAdapter remindAdapter, int position) {
        adapter = remindAdapter;
        this.position = position;
    }

    public void onClick(View view) {
        adapter.listener.onPositionChange(position);
    }

}
