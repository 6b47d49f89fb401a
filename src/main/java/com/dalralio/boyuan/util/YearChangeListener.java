/*
 * Once the year wheel stops, rewrites the date header from all three date wheels; unlike a month
 * change, it leaves the day wheel's length untouched.
 */
package com.dalralio.boyuan.util;

import com.dalralio.boyuan.widget.pickview.WheelChangeListener;
import com.dalralio.boyuan.widget.pickview.WheelView;

class YearChangeListener implements WheelChangeListener {
    final DateTimePickerDialog owner;

    YearChangeListener(DateTimePickerDialog owner) {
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
