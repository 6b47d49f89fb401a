/*
 * Click handler for PayCashDepositActivity: the top bar's left icon closes the screen and btn_pay
 * starts payment. Other views do nothing.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.R;

class PayCashDepositClickListener implements View.OnClickListener {
    final PayCashDepositActivity activity;

    PayCashDepositClickListener(PayCashDepositActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The icon is matched by the id read from the top bar at runtime, so it is tested before
        // the switch over resource ids.
        if (view.getId() == this.activity.topBar.getIv_left().getId()) {
            this.activity.closeActivity();
            return;
        }
        switch (view.getId()) {
            case R.id.btn_pay:
                this.activity.startPay();
                return;
        }
    }
}
