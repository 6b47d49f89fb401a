/*
 * Finishes MyWebActivity on any click, since the view's id is never checked.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

class WebTopBarClickListener implements View.OnClickListener {
    final MyWebActivity activity;

    WebTopBarClickListener(MyWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
