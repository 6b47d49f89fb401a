package com.dalralio.boyuan.pust;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.b.a.a.u;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Category;
import com.dalralio.boyuan.model.ShopInfo;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.receiver.NotificationReceiver;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;

import java.util.List;

/**
 * 消息推送服务
 * Asks the mall API for the signed-in user's unread chat messages and newest notice each time it
 * is started and each time MainActivity's "android.alarm.push.action" alarm fires. Something new
 * is posted as a notification whose tap reaches NotificationReceiver with fromWho "2" and the
 * pushtype that picks the screen.
 */
public class MeteorPushReceiver extends Service implements ResponseCallback {

	private static final String CHANNEL_ID = "push";
	private BroadcastReceiver alarmReceiver;
	/** Unread chat count last notified, so the same count is not posted twice. */
	private int lastUnread = 0;
	/** Newest notice seen; null until the first reply, which only sets the baseline. */
	private String lastNotice = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		alarmReceiver = new PushAlarmReceiver(this);
		registerReceiver(alarmReceiver, new IntentFilter("android.alarm.push.action"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		fetchMessages();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(alarmReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Nothing is asked while nobody is signed in.
	 */
	final void fetchMessages() {
		UserInfo user = MyApplication.getInstance().getStore();
		if (user == null || StringUtils.isEmpty(user.getUid())) {
			return;
		}
		AppUtil.logInfo("push:", "获取新消息");
		// 聊天联系人（含未读数）
		u params = new u();
		params.a("id", user.getUid());
		params.a("type", 1);
		params.a("start", 0);
		params.a("limit", 100);
		ApiClient.sendRequest(ApiClient.getUrl("messageGetContactList"), 1, params, this);
		// 最新一条通知
		u noticeParams = new u();
		noticeParams.a("receive_uid", user.getUid());
		noticeParams.a("start", 0);
		noticeParams.a("limit", 1);
		ApiClient.sendRequest(ApiClient.getUrl("notify_getlist"), 2, noticeParams, this);
	}

	@Override
	public void onSuccess(String result, int requestId) {
		if (requestId == 1) {
			List contacts = ResponseParser.parseChatMessages(result);
			int unread = 0;
			if (contacts != null) {
				for (int i = 0; i < contacts.size(); i++) {
					unread += ((ShopInfo) contacts.get(i)).getRating();
				}
			}
			if (unread > 0 && unread != lastUnread) {
				showNotification(1, "您有" + unread + "条未读消息", "chatting_message,0");
			}
			lastUnread = unread;
		} else if (requestId == 2) {
			List notices = ResponseParser.parseNotifications(result);
			if (notices != null && notices.size() > 0) {
				Category newest = (Category) notices.get(0);
				String key = newest.getDescription() + newest.getName();
				if (lastNotice != null && !lastNotice.equals(key)) {
					showNotification(2, newest.getName(), "notify_message");
				}
				lastNotice = key;
			}
		}
	}

	@Override
	public void onFailure(Exception exception, int requestId) {
		// 下次闹钟再取
	}

	private void showNotification(int id, String text, String pushType) {
		Intent intent = new Intent(this, NotificationReceiver.class);
		intent.putExtra("fromWho", "2");
		intent.putExtra("pushtype", pushType);
		PendingIntent contentIntent = PendingIntent.getBroadcast(this, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息推送", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(R.drawable.logo)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(text)
				.setTicker("来自" + getString(R.string.app_name) + "的消息")
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		nm.notify(id, builder.build());
	}
}
