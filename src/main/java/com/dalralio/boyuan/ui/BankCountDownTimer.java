package com.dalralio.boyuan.ui;

import android.os.CountDownTimer;

/**
 * Counts down the wait before another code may be sent, showing the seconds left on the resend
 * text and enabling it again at the end.
 */
class BankCountDownTimer extends CountDownTimer {
	final MyBankActivity activity;

	BankCountDownTimer(MyBankActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division rounds down: 59,400 ms left shows as 59 seconds.
		activity.sendAgainTextView.setText(millisUntilFinished / 1000 + "秒后重新发送");
	}

	@Override
	public void onFinish() {
		// The resend text becomes usable again only once the whole wait has run out.
		activity.sendAgainTextView.setEnabled(true);
		activity.sendAgainTextView.setText("重新发送");
	}
}
