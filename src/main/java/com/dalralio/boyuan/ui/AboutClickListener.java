/*
 * Closes the about screen when the tapped view has the same id as the top bar's left icon; clicks
 * on any other view are ignored.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

class AboutClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutClickListener(AboutActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == activity.topBar.getIv_left().getId()) {
            activity.closeActivity();
        }
    }
}
