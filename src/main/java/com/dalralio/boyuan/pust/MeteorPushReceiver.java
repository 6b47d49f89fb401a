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

import com.dalralio.boyuan.AppConfig;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.receiver.NotificationReceiver;
import com.dalralio.boyuan.ui.MyShopMessages;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.JSONUtil;
import com.dalralio.boyuan.util.StringUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息推送服务
 * Asks the push server (meteor_push.php, beside the mall API) for the
 * signed-in user's new pushes each time it is started and each time MainActivity's
 * "android.alarm.push.action" alarm fires. Each push is posted as a notification whose tap reaches
 * NotificationReceiver with fromWho "2" and the push's pushtype, which picks the screen.
 */
public class MeteorPushReceiver extends Service implements ResponseCallback {

	private static final String CHANNEL_ID = "push";
	private BroadcastReceiver alarmReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		alarmReceiver = new PushAlarmReceiver(this);
		// Registered here and unregistered in onDestroy, so alarms reach fetchMessages only while
		// the service lives.
		registerReceiver(alarmReceiver, new IntentFilter("android.alarm.push.action"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		fetchMessages();
		// START_STICKY lets the system recreate the service after it is killed; a null intent is
		// then harmless, since it is not read.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws when the receiver is not registered; that is ignored while the
		// service ends.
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
		RequestParams params = new RequestParams();
		params.put("uid", user.getUid());
		ApiClient.sendRequest(AppConfig.apiBase() + "/meteor_push.php", 1, params, this);
	}

	@Override
	public void onSuccess(String result, int requestId) {
		JSONObject reply = JSONUtil.getJson(result);
		// A reply that does not parse, or has no "push" array, shows nothing.
		JSONArray pushes = reply == null ? null : reply.optJSONArray("push");
		for (int i = 0; pushes != null && i < pushes.length(); i++) {
			JSONObject push = pushes.optJSONObject(i);
			String pushType = push.optString("pushtype");
			// One notification per type: a newer push of the same type replaces the one shown.
			showNotification(pushType.hashCode(), push.optString("message"), pushType);
			// Notices, among them a shop's new purchase requests, come as notify_message: the open
			// 抢单 list (MyShopMessages) reloads.
			if (pushType.equals("notify_message")) {
				sendBroadcast(new Intent(MyShopMessages.SHOP_MSG_REFRESH_ACTION));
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
		// The request code differs per push type, so each notification keeps its own pushtype
		// extra; FLAG_UPDATE_CURRENT refreshes the extras for the same type, and Android 12 and
		// later require a mutability flag.
		PendingIntent contentIntent = PendingIntent.getBroadcast(this, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// From Android 8 a notification needs a channel; creating an existing channel again
			// changes nothing.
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
		// Posting under an id already shown replaces that notification.
		nm.notify(id, builder.build());
	}
}
