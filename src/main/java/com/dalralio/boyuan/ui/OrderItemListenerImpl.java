/*
 * Gesture listener for OrderPayActivity's order rows in which only a double tap acts. It records
 * the row's position and opens timeSlotPicker, whose result TimeSlotListenerImpl writes back to
 * that order. Every other gesture is ignored.
 */
package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.listener.OnGestureListener;

class OrderItemListenerImpl implements OnGestureListener {
    final OrderPayActivity activity;

    OrderItemListenerImpl(OrderPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCollapse(int position) {
    }

    @Override
    public void onDoubleTap(int position) {
        // selectedIndex must be set before the picker opens, because the picker's result is
        // applied to whichever row it names.
        this.activity.selectedIndex = position;
        this.activity.timeSlotPicker.show();
    }

    @Override
    public void onExpand(int position) {
    }

    @Override
    public void onLongPress(int position) {
    }

    @Override
    public void onScroll(int position) {
    }

    @Override
    public void onSwipe(int position) {
    }

    @Override
    public void onTap(int position) {
    }
}
