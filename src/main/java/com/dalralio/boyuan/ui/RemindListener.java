package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.listener.OnDateChangeListener;
import com.dalralio.boyuan.util.DateUtil;

import java.util.Date;

/**
 * Takes the time chosen in the picker as the reminder's alarm time, shows it and closes the
 * picker.
 */
class RemindListener implements OnDateChangeListener {
	final AddRemind activity;

	RemindListener(AddRemind activity) {
		this.activity = activity;
	}

	@Override
	public void onDateChange(Date date) {
		// Same fields and formats as AddRemind sets for a new reminder and shows in fillViews.
		activity.remind.setCreateTime(date.getTime());
		// The full time text, seconds included, is kept in the imageUrl field.
		activity.remind.setImageUrl(DateUtil.formatDate(date, "yyyy-MM-dd HH:mm:ss"));
		// The date shows as yy/MM/dd with the weekday name in brackets, and the time as HH:mm.
		activity.dateText.setText(DateUtil.formatDate(date, "yy/MM/dd") + " ("
				+ DateUtil.getWeekdayName(date) + ")");
		activity.timeText.setText(DateUtil.formatDate(date, "HH:mm"));
		// The picker closes only after the reminder and both labels are set.
		activity.reminderScheduler.dismiss();
	}
}
