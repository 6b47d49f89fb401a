package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.R;

class PayCashDepositClickListener implements View.OnClickListener {
    final PayCashDepositActivity activity;

    PayCashDepositClickListener(PayCashDepositActivity paramPayCashDepositActivity) {
        this.activity = paramPayCashDepositActivity;
    }

    @Override
    public void onClick(View paramView) {
        // The back arrow closes the screen and returns. Only btn_pay starts the payment.
        if (paramView.getId() == this.activity.topBar.getIv_left().getId()) {
            this.activity.closeActivity();
            return;
        }
        switch (paramView.getId()) {
            case R.id.btn_pay:
                this.activity.startPay();
                return;
        }
    }
}
