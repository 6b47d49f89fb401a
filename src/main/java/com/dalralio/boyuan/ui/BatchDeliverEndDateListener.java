package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.listener.OnDateChangeListener;
import com.dalralio.boyuan.util.DateUtil;

import java.util.Date;

class BatchDeliverEndDateListener implements OnDateChangeListener {
    final BatchDeliverGoodsActivity activity;

    BatchDeliverEndDateListener(BatchDeliverGoodsActivity batchdelivergoodsactivity) {
        super();
        activity = batchdelivergoodsactivity;
    }

    @Override
    public void onDateChange(Date date) {
        // Picks from this listener are written to startDate and startTimeView.
        activity.startDate = date;
        String s = DateUtil.formatDate(date, "yy/MM/dd");
        activity.startTimeView.setText(s);
        activity.startPicker.dismiss();
    }
}
