/*
 * Counts down an activity's remaining time by showing it in a TextView on each tick, and shows the
 * end text when the timer finishes.
 */
package com.dalralio.boyuan.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Shows the time left of an activity as days, hours, minutes and seconds, then "活动结束".
 */
class GroupBuyingCountdown extends CountDownTimer {

	final Context context;
	private final TextView textView;

	GroupBuyingCountdown(Context context, TextView textView, long millisInFuture, long interval) {
		super(millisInFuture, interval);
		this.context = context;
		this.textView = textView;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// For example, 90061000 ms gives 90061 s, which is 1 day; 3661 s remain, giving 1 hour;
		// 90061 % 3600 = 61 gives 1 minute; and 1 second is left, so the text is 剩余1天1时1分1秒.
		long seconds = millisUntilFinished / 1000;
		long days = seconds / 86400;
		long hours = seconds % 86400 / 3600;
		long minutes = seconds % 3600 / 60;
		textView.setText("剩余" + days + "天" + hours + "时" + minutes + "分" + seconds % 60 + "秒");
	}

	@Override
	public void onFinish() {
		textView.setText("活动结束");
	}

}
