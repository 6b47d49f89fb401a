/*
 * Checks the push path end to end. MainActivity starts MeteorPushReceiver as a service and
 * schedules a repeating half-hour alarm. The service, whether started directly or through the
 * alarm's broadcast action, fetches messages from the test server and posts a notification.
 * NotificationReceiver, given a push intent, starts the screen that matches the push type. Before
 * each test, server() starts the server, clears MyFragment.userInfoDirty and stores "false" under
 * "first_time". Then tap() feeds an intent to the receiver, and posted() waits for the single
 * notification with a given text.
 */
package com.dalralio.boyuan.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalralio.boyuan.TestServer;
import com.dalralio.boyuan.main.MyFragment;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.pust.MeteorPushReceiver;
import com.dalralio.boyuan.receiver.NotificationReceiver;
import com.dalralio.boyuan.ui.ChatRecordActivity;
import com.dalralio.boyuan.ui.MainActivity;
import com.dalralio.boyuan.ui.MyPublish;
import com.dalralio.boyuan.ui.ShopOrdersActivity;
import com.dalralio.boyuan.util.AppInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void server() throws Exception {
		TestServer.start();
		MyFragment.userInfoDirty = false;
		AppInitializer.getInstance(app).putString("first_time", "false");
	}

	/** The screen that tapping the push opens (the app is running). */
	private Intent tap(Intent push) {
		new NotificationReceiver().onReceive(app, push);
		// getNextStartedActivity takes the intent off the shadow's queue, so each call yields the
		// screen started by this tap alone.
		return shadowOf(app).getNextStartedActivity();
	}

	private Notification posted(NotificationManager nm, String text) throws Exception {
		// Polls until exactly one notification is active and its text matches; the test cancels
		// all notifications beforehand so the count starts at zero.
		TestServer.waitFor(() -> nm.getActiveNotifications().length == 1
				&& text.equals(shadowOf(nm.getActiveNotifications()[0].getNotification()).getContentText()));
		return nm.getActiveNotifications()[0].getNotification();
	}

	@Test
	public void theMainScreenStartsThePushServiceWithAHalfHourAlarm() throws Exception {
		Chats.signIn(null);
		Robolectric.buildActivity(MainActivity.class).setup();
		// The service is expected to be the first thing MainActivity starts.
		assertEquals(MeteorPushReceiver.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_HALF_HOUR, alarm.getIntervalMs());
		// The alarm's pending intent carries the same action that the second half of the next test
		// broadcasts by hand.
		assertEquals("android.alarm.push.action", shadowOf(alarm.operation).getSavedIntent().getAction());
	}

	@Test
	public void theShopsReplyIsPushedAndItsTapOpensTheBuyersChats() throws Exception {
		UserInfo seller = Chats.signIn("老王海鲜");
		UserInfo buyer = Chats.signIn(null);
		TestServer.post("/user_message_send.php", "uid", buyer.getUid(), "shopid", seller.getShop().getShopId(),
				"sendfrom", "2", "message", "活虾到了", "message_type", "0");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		// The service is created and started with flags 0 and start id 1, as if the system had
		// started it.
		Robolectric.buildService(MeteorPushReceiver.class).create().startCommand(0, 1);

		// The intent saved in the notification's content intent is what a tap delivers, so it is
		// replayed through tap().
		Intent push = shadowOf(posted(nm, "活虾到了").contentIntent).getSavedIntent();
		assertEquals("2", push.getStringExtra("fromWho"));
		Intent opened = tap(push);
		assertEquals(ChatRecordActivity.class.getName(), opened.getComponent().getClassName());
		// A pushed shop reply opens the chat screen with chattype 1.
		assertEquals(1, opened.getIntExtra("chattype", 0));

		// Each time the alarm fires the service asks again, and gets only what is new.
		TestServer.post("/user_message_send.php", "uid", buyer.getUid(), "shopid", seller.getShop().getShopId(),
				"sendfrom", "2", "message", "要几斤？", "message_type", "0");
		// Broadcasting the alarm's action plays the alarm firing. posted() then requires one
		// notification showing only the newer message.
		app.sendBroadcast(new Intent("android.alarm.push.action"));
		posted(nm, "要几斤？");
	}

	@Test
	public void aTappedPushOpensTheScreenOfItsType() {
		// The three arrays run in parallel: types[i] must open screens[i] with chattypes[i]. Note
		// that the ",1" chat type maps to 2 and the ",0" chat type maps to 1.
		String[] types = { "neworder_message", "bidorder_message", " chatting_message,1", "chatting_message,0", "notify_message" };
		Class<?>[] screens = { ShopOrdersActivity.class, MyPublish.class, ChatRecordActivity.class, ChatRecordActivity.class,
				MainActivity.class };
		int[] chatTypes = { 0, 0, 2, 1, 0 };
		for (int i = 0; i < types.length; i++) {
			Intent opened = tap(new Intent(app, NotificationReceiver.class).putExtra("fromWho", "2").putExtra("pushtype", types[i]));
			// The push type is the assertion message, so a failure names the case.
			assertEquals(types[i], screens[i].getName(), opened.getComponent().getClassName());
			assertEquals(types[i], chatTypes[i], opened.getIntExtra("chattype", 0));
		}
	}
}
