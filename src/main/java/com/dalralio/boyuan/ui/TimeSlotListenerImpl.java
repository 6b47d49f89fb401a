/*
 * Receives the time slot chosen in OrderPayActivity's timeSlotPicker. It closes the picker and
 * stores the slot as the pay time of the order at selectedIndex.
 */
package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.listener.OnResultListener;
import com.dalralio.boyuan.model.Transaction;

class TimeSlotListenerImpl implements OnResultListener {
    final OrderPayActivity activity;

    TimeSlotListenerImpl(OrderPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int index, String timeSlot) {
        this.activity.timeSlotPicker.dismiss();
        // With a negative selectedIndex only the picker closes. The index argument is never used;
        // the row comes from selectedIndex.
        if (this.activity.selectedIndex >= 0) {
            ((Transaction) this.activity.orders.get(this.activity.selectedIndex)).setPayTime(timeSlot);
            this.activity.orderAdapter.notifyDataSetChanged();
        }
    }
}
