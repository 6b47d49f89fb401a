package com.dalralio.boyuan.ui;

import android.os.CountDownTimer;

/**
 * Shows the seconds left on the resend button and enables it again when the time is up.
 */
class VerificationCountDownTimer extends CountDownTimer {
	final VerificationActivity activity;

	VerificationCountDownTimer(VerificationActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Whole seconds, rounded down: 59999 ms left shows 59.
		activity.sendAgainButton.setText((millisUntilFinished / 1000) + "秒后重新发送");
	}

	@Override
	public void onFinish() {
		// Only the finish re-enables the button; onTick never does.
		activity.sendAgainButton.setEnabled(true);
		activity.sendAgainButton.setText("重新发送");
	}
}
