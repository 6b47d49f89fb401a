/*
 * Routes clicks in the date-time dialog by view id: confirm checks and delivers the picked date,
 * cancel closes the dialog, and the two tab headers switch panes.
 */
package com.dalralio.boyuan.util;

import android.view.View;
import android.widget.Toast;

import com.dalralio.boyuan.R;

import java.util.Date;

class DateTimeClickListener implements View.OnClickListener {
    final DateTimePickerDialog owner;

    DateTimeClickListener(DateTimePickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_ensure_button_sure:
                // Null means parsing failed and getSelectedDate already showed a toast, so nothing
                // is delivered.
                Date date = owner.getSelectedDate();
                Date now = new Date();
                if (date != null) {
                    if (owner.allowPast) {
                        owner.callback.onDateChange(date);
                    } else {
                        // Seconds count here: picking 10:30 at 10:30:15 gives 10:30:00, which is
                        // before now, so it is refused.
                        if (date.before(now)) {
                            Toast.makeText(owner.context, "不能设置过去的时间", Toast.LENGTH_SHORT).show();
                        } else
                            owner.callback.onDateChange(date);
                    }
                }

                break;
            case R.id.dialog_ensure_button_cancel:
                owner.dialog.dismiss();
                break;
            case R.id.view_date:
                // Tab 1 is the date pane and 2 the time pane; clicking the tab already shown does
                // nothing.
                if (!owner.dateTabShown) {
                    owner.switchTab(1);
                }
                break;
            case R.id.view_time:
                if (owner.dateTabShown) {
                    owner.switchTab(2);
                }
                break;
        }
    }
}
