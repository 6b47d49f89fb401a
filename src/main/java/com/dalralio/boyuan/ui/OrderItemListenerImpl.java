package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.listener.OnGestureListener;

/**
 * Only double-tap is used. All other gestures on order rows are ignored.
 */
class OrderItemListenerImpl implements OnGestureListener {
    final OrderPayActivity activity;

    OrderItemListenerImpl(OrderPayActivity paramOrderPayActivity) {
        this.activity = paramOrderPayActivity;
    }

    @Override
    public void onCollapse(int paramInt) {
    }

    @Override
    public void onDoubleTap(int paramInt) {
        // Stores the tapped row so the picker's result can be written to that order.
        this.activity.selectedIndex = paramInt;
        this.activity.timeSlotPicker.show();
    }

    @Override
    public void onExpand(int paramInt) {
    }

    @Override
    public void onLongPress(int paramInt) {
    }

    @Override
    public void onScroll(int paramInt) {
    }

    @Override
    public void onSwipe(int paramInt) {
    }

    @Override
    public void onTap(int paramInt) {
    }
}
