/*
 * Takes the date chosen in the end picker and stores it as the activity's end date, which the
 * filter button later checks. It shows the date as slash-separated two-digit year, month and day,
 * then closes the picker.
 */
package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.listener.OnDateChangeListener;
import com.dalralio.boyuan.util.DateUtil;

import java.util.Date;

class BatchDeliverEndDateListener implements OnDateChangeListener {
    final BatchDeliverGoodsActivity activity;

    BatchDeliverEndDateListener(BatchDeliverGoodsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDateChange(Date date) {
        activity.endDate = date;
        String text = DateUtil.formatDate(date, "yy/MM/dd");
        activity.endTimeView.setText(text);
        activity.endPicker.dismiss();
    }
}
