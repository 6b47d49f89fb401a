/*
 * Keeps the date header in step with the day wheel: once a spin finishes, the header is rewritten
 * from all three date wheels.
 */
package com.dalralio.boyuan.util;

import com.dalralio.boyuan.widget.pickview.WheelChangeListener;
import com.dalralio.boyuan.widget.pickview.WheelView;

class DayChangeListener implements WheelChangeListener {
    final DateTimePickerDialog owner;

    DayChangeListener(DateTimePickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onChangeStarted(WheelView view) {
    }

    @Override
    public void onChangeFinished(WheelView view) {
        owner.dateText.setText(owner.getDateText());
    }
}
