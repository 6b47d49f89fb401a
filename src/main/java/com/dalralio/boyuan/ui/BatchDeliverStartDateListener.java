/*
 * Takes the date chosen in the start picker and stores it as the activity's start date, which the
 * filter button later checks. It shows the date as slash-separated two-digit year, month and day,
 * then closes the picker.
 */
package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.listener.OnDateChangeListener;
import com.dalralio.boyuan.util.DateUtil;

import java.util.Date;

class BatchDeliverStartDateListener implements OnDateChangeListener {
    final BatchDeliverGoodsActivity activity;

    BatchDeliverStartDateListener(BatchDeliverGoodsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDateChange(Date date) {
        activity.startDate = date;
        String text = DateUtil.formatDate(date, "yy/MM/dd");
        activity.startTimeView.setText(text);
        activity.startPicker.dismiss();
    }
}
