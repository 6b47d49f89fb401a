/*
 * Once the month wheel stops, rebuilds the day wheel with the right number of days for the chosen
 * year and month, then refreshes the date header.
 */
package com.dalralio.boyuan.util;

import com.dalralio.boyuan.widget.pickview.WheelChangeListener;
import com.dalralio.boyuan.widget.pickview.WheelStringAdapter;
import com.dalralio.boyuan.widget.pickview.WheelView;

class MonthChangeListener implements WheelChangeListener {
    final DateTimePickerDialog owner;

    MonthChangeListener(DateTimePickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onChangeStarted(WheelView view) {
    }

    @Override
    public void onChangeFinished(WheelView view) {
        String[] rangedDays;
        // E.g. year "2023" and month "02" give 28, so the day wheel gets "01" to "28".
        int maxday = owner.daysInMonth(owner.yearWheel.getCurrentItemValue(), owner.monthWheel.getCurrentItemValue());
        rangedDays = owner.rangeValues(maxday, 1);
        WheelStringAdapter dayAdapter = new WheelStringAdapter(rangedDays);
        owner.dayWheel.setAdapter(dayAdapter);
        owner.dateText.setText(owner.getDateText());
    }
}
