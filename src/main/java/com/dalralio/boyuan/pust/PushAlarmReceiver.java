package com.dalralio.boyuan.pust;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * MainActivity's repeating "android.alarm.push.action" alarm: each time it fires the push
 * service asks for new messages again.
 */
class PushAlarmReceiver extends BroadcastReceiver {
	/**
	 * The service that registered this receiver.
	 */
	final MeteorPushReceiver service;

	PushAlarmReceiver(MeteorPushReceiver service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Does nothing while nobody is signed in (see fetchMessages).
		service.fetchMessages();
	}
}
