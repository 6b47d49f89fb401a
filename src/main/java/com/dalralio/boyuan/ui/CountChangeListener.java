package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.listener.OnCountChangeListener;
import com.dalralio.boyuan.model.OrderItem;

/**
 * A row's return buttons: the position of the row is passed in, and the screen asks whether the
 * shop agrees to the return.
 */
class CountChangeListener implements OnCountChangeListener {
    final ReturnGoodsListActivity activity;

    CountChangeListener(ReturnGoodsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCountChange(int position) {
        // Stored on the screen before the dialog opens; position must be a valid index into
        // dataList.
        activity.selectedPosition = position;
        activity.showAgreeDialog(((OrderItem) activity.dataList.get(position)).getOrderId());
    }
}
