/*
 * Once the minute wheel stops, rewrites the time header from both the hour and minute wheels, e.g.
 * "09:05"; the start callback is unused.
 */
package com.dalralio.boyuan.util;

import com.dalralio.boyuan.widget.pickview.WheelChangeListener;
import com.dalralio.boyuan.widget.pickview.WheelView;

class MinuteChangeListener implements WheelChangeListener {
    final DateTimePickerDialog owner;

    MinuteChangeListener(DateTimePickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onChangeStarted(WheelView view) {
    }

    @Override
    public void onChangeFinished(WheelView view) {
        owner.timeText.setText(owner.getTimeText());
    }
}
