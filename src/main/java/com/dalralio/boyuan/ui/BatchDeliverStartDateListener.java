package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.listener.OnDateChangeListener;
import com.dalralio.boyuan.util.DateUtil;

import java.util.Date;

class BatchDeliverStartDateListener implements OnDateChangeListener {
    final BatchDeliverGoodsActivity activity;

    BatchDeliverStartDateListener(BatchDeliverGoodsActivity batchdelivergoodsactivity) {
        super();
        activity = batchdelivergoodsactivity;
    }

    @Override
    public void onDateChange(Date date) {
        // Picks from this listener are written to endDate and endTimeView.
        activity.endDate = date;
        String s = DateUtil.formatDate(date, "yy/MM/dd");
        activity.endTimeView.setText(s);
        activity.endPicker.dismiss();
    }
}
