package com.dalralio.boyuan.ui;

import android.view.View;

/**
 * Any click here closes the payment screen through closeActivity.
 */
class PayTopBarClickListener implements View.OnClickListener {
    final PayActivity activity;

    PayTopBarClickListener(PayActivity paramPayActivity) {
        this.activity = paramPayActivity;
    }

    @Override
    public void onClick(View paramView) {
        this.activity.closeActivity();
    }
}
