/*
 * Tracks which payment radio button is checked in OrderPayActivity. It stores 1 for online or 2
 * for cash in payMethod, colors the chosen button white and gives the other the radio_button
 * color.
 */
package com.dalralio.boyuan.ui;

import android.widget.RadioGroup;

import com.dalralio.boyuan.R;

class PayMethodCheckListener implements RadioGroup.OnCheckedChangeListener {
    final OrderPayActivity activity;

    PayMethodCheckListener(OrderPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // OrderPayClickListener reads payMethod when the order is submitted. A checkedId that
        // matches neither button leaves payMethod and both colors unchanged.
        if (checkedId == this.activity.onlineRadio.getId()) {
            this.activity.payMethod = 1;
            this.activity.onlineRadio.setTextColor(this.activity.getResources().getColor(R.color.white));
            this.activity.cashRadio.setTextColor(this.activity.getResources().getColor(R.color.radio_button));
            return;
        }
        if (checkedId == this.activity.cashRadio.getId()) {
            this.activity.payMethod = 2;
            this.activity.onlineRadio.setTextColor(this.activity.getResources().getColor(R.color.radio_button));
            this.activity.cashRadio.setTextColor(this.activity.getResources().getColor(R.color.white));
            return;
        }
    }
}
