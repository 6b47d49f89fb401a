/*
 * Robolectric tests of the reminder date-time picker and of ReminderManager. The picker tests open
 * a DateTimePickerDialog, turn its wheels in the latest dialog, read its date text and press
 * confirm, then check the dates its callback collected. The manager tests add, update, cancel and
 * restore reminders. They compare what the manager loads with the alarms scheduled on the shadow
 * AlarmManager, matching each alarm to its notice by request code equal to the notice's type.
 */
package com.dalralio.boyuan.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.db.RemindDatabase;
import com.dalralio.boyuan.model.Notice;
import com.dalralio.boyuan.util.DateTimePickerDialog;
import com.dalralio.boyuan.util.ReminderManager;
import com.dalralio.boyuan.widget.pickview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemindRulesTest {

	static final long DAY = RemindJobsTest.DAY;

	@Before
	public void setUp() {
		// Drops the shared database instance so that each test starts from a new one.
		RemindDatabase.instance = null;
	}

	/** The picker opened on a date (year, month 1-12, day, hour, minute), with what it sends. */
	private DateTimePickerDialog picker(List sent, int y, int m, int d, int h, int min) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DateTimePickerDialog picker = new DateTimePickerDialog(activity,
				new Date(y - 1900, m - 1, d, h, min), date -> sent.add(date));
		picker.showTab(1);
		return picker;
	}

	private WheelView wheel(int id) {
		return (WheelView) ShadowDialog.getLatestDialog().findViewById(id);
	}

	@Test
	public void theDayWheelFollowsTheLengthOfTheChosenMonth() {
		// getYear() counts from 1900, so this is two years ahead; the loop goes on to a year
		// divisible by 4, e.g. from 2027 to 2028, and leap - 1 still lies in the future.
		int leap = new Date().getYear() + 1902;
		while (leap % 4 != 0) {
			leap++;
		}
		List sent = new ArrayList();
		DateTimePickerDialog picker = picker(sent, leap - 1, 1, 30, 9, 0);
		wheel(R.id.wheel_day).setCurrentItem(30);
		assertEquals((leap - 1) + "-01-31", picker.getDateText());
		// Year index 1 is the year after the opening one and month index 1 is February, so the day
		// drops from 31 to the leap year's 29.
		wheel(R.id.wheel_year).setCurrentItem(1);
		wheel(R.id.wheel_month).setCurrentItem(1);
		assertEquals(leap + "-02-29", picker.getDateText());
		wheel(R.id.wheel_month).setCurrentItem(3);
		assertEquals(leap + "-04-29", picker.getDateText());
		wheel(R.id.wheel_day).setCurrentItem(29);
		assertEquals(leap + "-04-30", picker.getDateText());
		// April has 30 days, so index 30 is past its end and the wheel lands on the 1st.
		wheel(R.id.wheel_day).setCurrentItem(30);
		assertEquals(leap + "-04-01", picker.getDateText());

		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure_button_sure).performClick();
		// Date(leap - 1900, 3, 1, 9, 0) is 1 April at the opening time 09:00.
		assertEquals(new Date(leap - 1900, 3, 1, 9, 0), sent.get(0));
	}

	@Test
	public void thePickerStartsOnItsDateMovesOnFromAMonthsLastDayAndRefusesThePast() {
		List sent = new ArrayList();
		assertEquals("2031-03-28", picker(sent, 2031, 3, 28, 9, 0).getDateText());
		// Opening on a month's last day moves on to the next month's 1st; 31 December moves into
		// the next year.
		assertEquals("2031-05-01", picker(sent, 2031, 4, 30, 9, 0).getDateText());
		assertEquals("2032-01-01", picker(sent, 2031, 12, 31, 9, 0).getDateText());
		DateTimePickerDialog picker = picker(sent, 2031, 6, 15, 7, 45);
		assertEquals("07:45", picker.getTimeText());

		// A 2020 date is in the past: confirming shows the refusal toast and sends nothing.
		picker = picker(sent, 2020, 6, 15, 7, 45);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_ensure_button_sure).performClick();
		assertEquals("不能设置过去的时间", ShadowToast.getTextOfLatestToast());
		assertTrue(sent.isEmpty());
		picker.setAllowPast(true);
		dialog.findViewById(R.id.dialog_ensure_button_sure).performClick();
		// Date(120, 5, 15, 7, 45) is 15 June 2020 at 07:45.
		assertEquals(new Date(120, 5, 15, 7, 45), sent.get(0));
	}

	@Test
	public void remindersAreKeptWithOneAlarmEachThatChangesAndCancelsWithThem() {
		ReminderManager manager = new ReminderManager(MyApplication.getInstance());
		long time = System.currentTimeMillis() + DAY;
		Notice mine = RemindJobsTest.reminder("大米", time);
		mine.setLinkUrl("7");
		manager.addReminder(mine);
		// The type comes from the time: with time ending in 3456 it lies between 3456 and 3555.
		assertTrue(mine.getType() >= time % 10000 && mine.getType() < time % 10000 + 100);
		manager.addReminder(RemindJobsTest.reminder("面粉", time + 5000));
		assertEquals(2, manager.loadReminders("7").size());
		assertEquals(1, manager.loadReminders("8").size());
		// A null filter loads both reminders.
		assertEquals(2, manager.loadReminders(null).size());

		ScheduledAlarm alarm = RemindJobsTest.reminderAlarms().get(0);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		// The request code is the reminder's type, and the intent carries the whole Notice under
		// "remindInfo".
		assertEquals(mine.getType(), shadowOf(alarm.operation).getRequestCode());
		assertEquals("大米", ((Notice) fired.getSerializableExtra("remindInfo")).getContent());

		mine.setCreateTime(time + DAY);
		mine.setContent("大豆");
		manager.updateReminder(mine);
		// Still two alarms, so updating replaces the old alarm rather than adding one, and it
		// fires at the new time.
		assertEquals(2, RemindJobsTest.reminderAlarms().size());
		assertEquals(time + DAY, alarmOf(mine).triggerAtTime);
		for (Object saved : manager.loadReminders("7")) {
			if (((Notice) saved).getType() == mine.getType()) {
				assertEquals("大豆", ((Notice) saved).getGoodsName());
			}
		}

		manager.cancelReminder(mine.getType());
		assertEquals(1, manager.loadReminders(null).size());
		assertEquals(1, RemindJobsTest.reminderAlarms().size());
	}

	private ScheduledAlarm alarmOf(Notice n) {
		for (ScheduledAlarm a : RemindJobsTest.reminderAlarms()) {
			if (shadowOf(a.operation).getRequestCode() == n.getType()) {
				return a;
			}
		}
		return null;
	}

	@Test
	public void restoringSetsTheComingAlarmsAgainAndDropsThePastOnes() {
		ReminderManager manager = new ReminderManager(MyApplication.getInstance());
		Notice coming = RemindJobsTest.reminder("大米", System.currentTimeMillis() + DAY);
		manager.addReminder(coming);
		manager.addReminder(RemindJobsTest.reminder("面粉", System.currentTimeMillis() - DAY + 5000));
		// getNextScheduledAlarm removes what it returns, so this loop clears every alarm set while
		// adding; only those restoreReminders sets are counted.
		while (shadowOf(RemindJobsTest.alarms()).getNextScheduledAlarm() != null) {
		}

		// Only the coming reminder gets an alarm again, and the past one is removed from the
		// store.
		manager.restoreReminders(null);
		List<ScheduledAlarm> set = RemindJobsTest.reminderAlarms();
		assertEquals(1, set.size());
		assertEquals(coming.getCreateTime(), set.get(0).triggerAtTime);
		assertEquals(coming.getType(), shadowOf(set.get(0).operation).getRequestCode());
		List kept = manager.loadReminders(null);
		assertEquals(1, kept.size());
		assertEquals("大米", ((Notice) kept.get(0)).getGoodsName());
	}
}
