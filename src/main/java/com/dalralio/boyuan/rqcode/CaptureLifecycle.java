package com.dalralio.boyuan.rqcode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫描界面闲置计时
 * Closes the scanning activity after five minutes without activity, so the camera is not left on.
 * The count is stopped while the activity is paused.
 */
public final class CaptureLifecycle implements Runnable {

	/**
	 * Five minutes in milliseconds: 5 × 60 × 1000 = 300,000. The L suffix makes the product a
	 * long.
	 */
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public CaptureLifecycle(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Starts the count again from zero.
	 */
	public void onActivity() {
		// Removing first keeps at most one finish pending, so repeated activity restarts the count
		// instead of stacking timers.
		handler.removeCallbacks(this);
		handler.postDelayed(this, INACTIVITY_DELAY_MS);
	}

	public void onPause() {
		handler.removeCallbacks(this);
	}

	public void onResume() {
		onActivity();
	}

	public void shutdown() {
		// While a finish is still posted, the main looper's queue keeps a reference to this
		// object, and so to the activity.
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		activity.finish();
	}
}
