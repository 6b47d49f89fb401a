/*
 * Shows a reminder notification when a broadcast carries a Notice under "remindInfo". onReceive
 * only checks the extra and hands it to showRemindNotification, which builds and posts a
 * notification whose tap opens SearchGoodsActivity with the notice content as the "keywork" extra.
 */
package com.dalralio.boyuan.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Notice;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.ui.SearchGoodsActivity;

public class LoaclRemindReceiver extends BroadcastReceiver {

	public void showRemindNotification(Context context, Notice notice) {
		//点击时执行的意图
		Intent searchIntent = new Intent(context, SearchGoodsActivity.class);
		// NEW_TASK is needed because a receiver's Context is not an Activity; CLEAR_TOP plus
		// SINGLE_TOP reuse a SearchGoodsActivity already on top instead of stacking a copy.
		searchIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
		searchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		searchIntent.putExtra("keywork", notice.getContent());
		final int id = 1;
		// A fixed request code with FLAG_UPDATE_CURRENT makes each later reminder overwrite the
		// extras of the same PendingIntent, so the keyword follows the newest notice.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id,
				searchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notif = new Notification();
		notif.flags = Notification.FLAG_AUTO_CANCEL;//点击后消失的提醒标签
		notif.icon = R.drawable.logo;

		notif.defaults = Notification.DEFAULT_SOUND;
		notif.defaults |= Notification.DEFAULT_VIBRATE;
		long[] vibrate = { 0, 100, 200, 300 };
		notif.vibrate = vibrate;

		notif.tickerText = "来自" + context.getString(R.string.app_name)
				+ "的消息";

		notif.setLatestEventInfo(context, context.getString(R.string.app_name),"主人你的"+notice.getContent()+"要进货了！", pendingIntent);

		// The fixed id 0 makes each new reminder replace the one already shown rather than adding
		// another.
		nm.notify(0, notif);

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AppUtil.logDebug("remind", "onReceive收到信息");
		Notice notice = (Notice) intent.getSerializableExtra("remindInfo");
		if(notice != null){
			showRemindNotification(context, notice);
		}
	}
}
