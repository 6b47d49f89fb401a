package com.dalralio.boyuan.ui;

import android.view.View;

/**
 * Any click on a view bound to this listener finishes the web screen.
 */
class WebTopBarClickListener implements View.OnClickListener {
    final MyWebActivity activity;

    WebTopBarClickListener(MyWebActivity paramMyWebActivity) {
        this.activity = paramMyWebActivity;
    }

    @Override
    public void onClick(View paramView) {
        this.activity.finish();
    }
}
