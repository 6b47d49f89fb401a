package com.dalralio.boyuan.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dalralio.boyuan.util.AppUtil;

/**
 * Base of the app's screens. Besides the ways to close a page, it carries the refresh broadcast:
 * a screen that registers for it is reloaded, through its reload hook, whenever another screen
 * calls notifyRefresh() after changing shared data.
 */
public class BaseActivity extends Activity {

	/**
	 * Senders and receivers must use this same action string, or the refresh between pages stops
	 * reaching them.
	 */
	public static final String REFRESH_ACTION = "com.dalralio.boyuan.REFRESH";

	private BroadcastReceiver refreshReceiver;

	/** 关闭页面 */
	public void closeActivity() {
		finish();
	}

	public void closePage() {
		closeActivity();
	}

	public void finishPage() {
		closeActivity();
	}

	public void goBack() {
		closeActivity();
	}

	/** For a page opened without the data it needs: tells the user and closes it */
	public void handleMissingData() {
		AppUtil.showToast(this, "信息错误");
		closeActivity();
	}

	/** Registers this page for the refresh broadcast, once; it is unregistered in onDestroy */
	public void registerRefreshReceiver() {
		// The null check keeps repeated calls, including those through the three aliases below,
		// from registering twice.
		if (refreshReceiver == null) {
			refreshReceiver = new RefreshReceiver(this);
			registerReceiver(refreshReceiver, new IntentFilter(REFRESH_ACTION));
		}
	}

	public void afterCreate() {
		registerRefreshReceiver();
	}

	public void initPage() {
		registerRefreshReceiver();
	}

	public void initRefresh() {
		registerRefreshReceiver();
	}

	/** Starts the first load through the reload hook */
	public void startLoading() {
		onReload();
	}

	/** Asks every registered page to reload */
	public void notifyRefresh() {
		// The sending page reloads as well if it registered itself.
		sendBroadcast(new Intent(REFRESH_ACTION));
	}

	/**
	 * The reload hook. Pages override one of the names below; this runs all of them, so whichever
	 * a page overrides is the one that reloads it.
	 */
	public void onReload() {
		// They run in this fixed order. A page that overrides several of them reloads once for
		// each.
		reload();
		refreshData();
		onRefresh();
		onRefreshData();
	}

	public void reload() {
	}

	public void refreshData() {
	}

	public void onRefresh() {
	}

	public void onRefreshData() {
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before super.onDestroy, and the field is cleared so a
		// second call does nothing.
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
			refreshReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * Being static, the receiver reaches the page only through its field, and unregistering in
	 * onDestroy releases it.
	 */
	private static class RefreshReceiver extends BroadcastReceiver {
		final BaseActivity activity;

		RefreshReceiver(BaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the main thread, as any receiver registered without a handler does.
			activity.onReload();
		}
	}
}
