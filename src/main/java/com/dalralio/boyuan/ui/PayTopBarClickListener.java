/*
 * Closes PayActivity through closeActivity whichever view is clicked, since the view's id is never
 * checked.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

class PayTopBarClickListener implements View.OnClickListener {
    final PayActivity activity;

    PayTopBarClickListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.closeActivity();
    }
}
