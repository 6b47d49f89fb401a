/*
 * Tests stock reminders: the form that builds one, picking from bought goods loaded from the
 * server, and reminders stored through ReminderManager. It also covers the list screen and the
 * alarms and notifications that reminders cause. Each test starts the test server, drops the
 * RemindDatabase instance and signs in a user with uid 1. Alarms are read through Robolectric's
 * alarm manager shadow and kept only when their pending intent targets LoaclRemindReceiver.
 */
package com.dalralio.boyuan.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.db.RemindDatabase;
import com.dalralio.boyuan.model.Notice;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.receiver.LoaclRemindReceiver;
import com.dalralio.boyuan.ui.AddRemind;
import com.dalralio.boyuan.ui.MainActivity;
import com.dalralio.boyuan.ui.RemindSelectGoods;
import com.dalralio.boyuan.ui.RepertoryRemind;
import com.dalralio.boyuan.ui.SearchGoodsActivity;
import com.dalralio.boyuan.util.ReminderManager;
import com.dalralio.boyuan.widget.pickview.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class RemindJobsTest {

	/**
	 * One day in milliseconds.
	 */
	static final long DAY = 24 * 60 * 60 * 1000L;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		// Clearing the static instance makes the next use open the database again instead of
		// reusing the one from an earlier test.
		RemindDatabase.instance = null;
		UserInfo user = new UserInfo();
		user.setUid("1");
		MyApplication.getInstance().setStore(user);
	}

	static AlarmManager alarms() {
		return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
	}

	/** The alarms set for reminders (the main screen also sets one for its push service). */
	static List<ScheduledAlarm> reminderAlarms() {
		List<ScheduledAlarm> list = new ArrayList<>();
		for (ScheduledAlarm a : shadowOf(alarms()).getScheduledAlarms()) {
			// The intent saved in the pending intent shows its target. An intent without a
			// component is skipped.
			Intent fires = shadowOf(a.operation).getSavedIntent();
			if (fires.getComponent() != null
					&& LoaclRemindReceiver.class.getName().equals(fires.getComponent().getClassName())) {
				list.add(a);
			}
		}
		return list;
	}

	static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The goods name goes into the content, which the notification text and the search extra later
	 * show.
	 */
	static Notice reminder(String goods, long time) {
		Notice n = new Notice();
		n.setCreateTime(time);
		n.setTitle("该进货了");
		n.setContent(goods);
		n.setSender("箱");
		return n;
	}

	@Test
	public void pickingABoughtGoodsFillsTheReminderForm() throws Exception {
		Store store = TestServer.start().store;
		Map<String, Object> buyer = store.insert("user", Store.rec("mobile", "13900001515"));
		// The uid field is set to the record's id so that the orders below match this buyer.
		buyer.put("uid", buyer.get("id"));
		MyApplication.getInstance().getStore().setUid((String) buyer.get("id"));
		Map<String, Object> rice = store.insert("item", Store.rec("item_name", "大米", "imggrpid", "", "catid", ""));
		// One order of rice at 80 per 袋.
		store.insert("order", Store.rec("uid", buyer.get("id"), "itemid", rice.get("id"), "status", 2,
				"orderitem_price", "80", "orderitem_unit", "袋"));

		AddRemind add = Robolectric.buildActivity(AddRemind.class).setup().get();
		add.findViewById(R.id.btn_select).performClick();
		Intent open = shadowOf(add).getNextStartedActivity();
		RemindSelectGoods select = Robolectric.buildActivity(RemindSelectGoods.class, open).setup().get();
		ListView rows = ((PullToRefreshListView) select.findViewById(R.id.shop_comment)).getRefreshableView();
		// The wrapped adapter's count leaves out the list's header, so 1 means exactly one goods
		// row, which then sits at position 1.
		TestServer.waitFor(() -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 1);
		android.view.View row = rows.getAdapter().getView(1, null, rows);
		// The price string "80" is shown as a number, "80.0".
		assertEquals("80.0/袋", text(row, R.id.goodprice) + text(row, R.id.goodunit));
		rows.performItemClick(null, 1, 0);
		assertTrue(select.isFinishing());
		// Robolectric does not return results between activities it builds, so the picker's result
		// is passed to the form by hand.
		shadowOf(add).receiveResult(open, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("大米", ((TextView) add.findViewById(R.id.et_goodsName)).getText().toString());
		assertEquals("袋", ((TextView) add.findViewById(R.id.tv_goodsUnit)).getText().toString());
	}

	@Test
	public void aPageOfBoughtGoodsThatFailedToLoadComesWithTheNextPull() throws Exception {
		Store store = TestServer.start().store;
		Map<String, Object> buyer = store.insert("user", Store.rec("mobile", "13900001616"));
		MyApplication.getInstance().getStore().setUid((String) buyer.get("id"));
		// Sixteen orders against a first page of fifteen.
		for (int i = 0; i < 16; i++) {
			Map<String, Object> item = store.insert("item", Store.rec("item_name", "杂粮" + i, "imggrpid", "", "catid", ""));
			store.insert("order", Store.rec("uid", buyer.get("id"), "itemid", item.get("id"), "status", 2,
					"orderitem_price", "5", "orderitem_unit", "袋"));
		}
		AddRemind add = Robolectric.buildActivity(AddRemind.class).setup().get();
		add.findViewById(R.id.btn_select).performClick();
		RemindSelectGoods select = Robolectric.buildActivity(RemindSelectGoods.class,
				shadowOf(add).getNextStartedActivity()).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) select.findViewById(R.id.shop_comment);
		HeaderViewListAdapter rows = (HeaderViewListAdapter) pull.getRefreshableView().getAdapter();
		TestServer.waitFor(() -> rows.getWrappedAdapter().getCount() == 15);
		// The pull made while offline fails, so the following pull, made online, must fetch the
		// sixteenth row.
		TestServer.offline(true);
		pull.setRefreshing(); // pulled up: the list only pages forward
		TestServer.offline(false);
		pull.setRefreshing();
		TestServer.waitFor(() -> rows.getWrappedAdapter().getCount() == 16);
	}

	@Test
	public void addingAReminderChecksTheInputKeepsItAndSetsItsAlarm() {
		AddRemind add = Robolectric.buildActivity(AddRemind.class).setup().get();
		// The checks come in order: the name first, then the quantity.
		add.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
		((TextView) add.findViewById(R.id.et_goodsName)).setText("大米");
		add.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入商品数量", ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.btn_select).performClick();
		// A result code of 100 with these extras stands for a picked goods. The later saved name
		// "面粉" shows that the result replaces the name typed before.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 100,
				new Intent().putExtra("goods_name", "面粉").putExtra("goods_unit", "袋"));
		assertEquals("袋", ((TextView) add.findViewById(R.id.tv_goodsUnit)).getText().toString());
		((TextView) add.findViewById(R.id.et_goodsUnit)).setText("5"); // the quantity

		// next year, 28 February 08:05, chosen on the picker's wheels
		add.findViewById(R.id.layout_remind_date).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		((WheelView) picker.findViewById(R.id.wheel_year)).setCurrentItem(1);
		((WheelView) picker.findViewById(R.id.wheel_month)).setCurrentItem(1);
		((WheelView) picker.findViewById(R.id.wheel_day)).setCurrentItem(27);
		// The time wheels are on the same dialog as the date wheels, so the picker fetched earlier
		// is used again; items 8 and 5 give 08:05.
		add.findViewById(R.id.layout_remind_time).performClick();
		((WheelView) picker.findViewById(R.id.wheel_hour)).setCurrentItem(8);
		((WheelView) picker.findViewById(R.id.wheel_minute)).setCurrentItem(5);
		picker.findViewById(R.id.dialog_ensure_button_sure).performClick();
		assertTrue(!picker.isShowing());
		Calendar when = Calendar.getInstance();
		when.setTimeInMillis(System.currentTimeMillis() + DAY);
		when.set(when.get(Calendar.YEAR) + 1, Calendar.FEBRUARY, 28, 8, 5, 0);
		// Milliseconds are cleared so the alarm's trigger time can be compared exactly.
		when.set(Calendar.MILLISECOND, 0);
		assertEquals("08:05", ((TextView) add.findViewById(R.id.tv_remind_time)).getText().toString());
		// The date text begins with the two-digit year (year % 100), then "/02/28 (".
		assertTrue(((TextView) add.findViewById(R.id.tv_remind_date)).getText().toString()
				.startsWith(String.format("%02d/02/28 (", when.get(Calendar.YEAR) % 100)));

		add.findViewById(R.id.btn_ok).performClick();
		assertEquals("提醒添加成功", ShadowToast.getTextOfLatestToast());
		// Result code 100 goes back to whichever screen opened the form.
		assertEquals(100, shadowOf(add).getResultCode());
		assertTrue(add.isFinishing());
		List saved = new ReminderManager(MyApplication.getInstance()).loadReminders(null);
		assertEquals(1, saved.size());
		assertEquals("面粉", ((Notice) saved.get(0)).getGoodsName());
		ListView rows = (ListView) Robolectric.buildActivity(RepertoryRemind.class).setup().get().findViewById(R.id.lv_remind);
		// The list row shows the quantity 5 typed into the form.
		assertEquals("5", text(rows.getAdapter().getView(0, null, rows), R.id.tv_goodsnum));
		List<ScheduledAlarm> set = reminderAlarms();
		assertEquals(1, set.size());
		assertEquals(AlarmManager.RTC_WAKEUP, set.get(0).type);
		// The alarm is a wall-clock wake-up set for exactly the chosen moment.
		assertEquals(when.getTimeInMillis(), set.get(0).triggerAtTime);
	}

	@Test
	public void theListShowsRemindersChangesOneAndDeletesOneWithItsAlarm() {
		ReminderManager manager = new ReminderManager(MyApplication.getInstance());
		manager.addReminder(reminder("大米", System.currentTimeMillis() + DAY));
		manager.addReminder(reminder("面粉", System.currentTimeMillis() + 2 * DAY + 5000));
		RepertoryRemind list = Robolectric.buildActivity(RepertoryRemind.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.lv_remind);
		assertEquals(2, rows.getAdapter().getCount());

		// change the first row
		String goods = ((Notice) rows.getAdapter().getItem(0)).getGoodsName();
		rows.performItemClick(null, 0, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(AddRemind.class.getName(), open.getComponent().getClassName());
		AddRemind change = Robolectric.buildActivity(AddRemind.class, open).setup().get();
		assertEquals(goods, ((TextView) change.findViewById(R.id.et_goodsName)).getText().toString());
		((TextView) change.findViewById(R.id.et_remindStr)).setText("明早进货");
		change.findViewById(R.id.btn_ok).performClick();
		assertEquals("提醒修改成功", ShadowToast.getTextOfLatestToast());
		// The change screen's result is passed back with no data, and the list must redraw the
		// changed row from storage.
		shadowOf(list).receiveResult(open, shadowOf(change).getResultCode(), null);
		TextView text = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_remindstr);
		assertEquals("明早进货", text.getText().toString());
		// Changing a reminder keeps two alarms instead of adding a third.
		assertEquals(2, reminderAlarms().size());

		// delete the second row
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_delete).performClick();
		assertEquals(1, rows.getAdapter().getCount());
		Notice kept = (Notice) manager.loadReminders(null).get(0);
		assertEquals("明早进货", kept.getRemindText());
		List<ScheduledAlarm> left = reminderAlarms();
		assertEquals(1, left.size());
		// The alarm's request code equals the kept reminder's type, so deleting a reminder removes
		// the alarm with the matching request code.
		assertEquals(kept.getType(), shadowOf(left.get(0).operation).getRequestCode());

		list.findViewById(R.id.iv_left).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void theAlarmShowsItsNotificationAndTheMainScreenSetsSavedAlarmsAgain() {
		ReminderManager manager = new ReminderManager(MyApplication.getInstance());
		manager.addReminder(reminder("大米", System.currentTimeMillis() + DAY));
		// Peek leaves the alarm scheduled, and fireAlarm sends its intent to the receiver. Idling
		// the looper lets the broadcast run and post the notification.
		ScheduledAlarm alarm = shadowOf(alarms()).peekNextScheduledAlarm();
		shadowOf(alarms()).fireAlarm(alarm);
		ShadowLooper.idleMainLooper();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification shown = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("主人你的大米要进货了！", shadowOf(shown).getContentText());
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(SearchGoodsActivity.class.getName(), tap.getComponent().getClassName());
		// The extra key is spelled "keywork".
		assertEquals("大米", tap.getStringExtra("keywork"));

		// after a restart no alarm is set until the main screen restores the saved ones
		manager.addReminder(reminder("面粉", System.currentTimeMillis() + 2 * DAY + 5000));
		// getNextScheduledAlarm removes each alarm it returns, so the loop clears them all, as
		// after a restart.
		while (shadowOf(alarms()).getNextScheduledAlarm() != null) {
		}
		// Setting up the main screen must schedule the two saved reminders again; its own
		// push-service alarm is filtered out by reminderAlarms().
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(2, reminderAlarms().size());
	}
}
