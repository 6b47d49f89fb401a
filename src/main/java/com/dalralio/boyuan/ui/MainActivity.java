/*
 * Hosts the app's three bottom tabs (home, cart and "my") as fragments swapped into one container,
 * and does the app-wide startup work. onCreate restores a saved user into the application object,
 * registers three broadcast receivers, builds the tab bar and opens the home tab. It then restores
 * reminders, starts the push service with its repeating alarm, and requests update info.
 * onSaveInstanceState writes the user back out so a restarted process can recover it. Tab clicks
 * and results from child screens both go through switchFragment, which keeps the tab colours
 * matched to the fragment shown, and onDestroy unregisters the receivers.
 */
package com.dalralio.boyuan.ui;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.AppConfig;
import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.main.CartFragment;
import com.dalralio.boyuan.main.HomeFragment;
import com.dalralio.boyuan.main.MyFragment;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.pust.MeteorPushReceiver;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ReminderManager;
import com.dalralio.boyuan.util.StringUtils;
import com.loopj.android.http.RequestParams;

public class MainActivity extends FragmentActivity {

	private long lastBackPressTime = 0l;
	private LinearLayout indexMenu;
	private LinearLayout cartMenu;
	private LinearLayout myMenu;
	private ImageView indexIcon;
	private ImageView cartIcon;
	private ImageView myIcon;
	private TextView indexTextView;
	private TextView cartTextView;
	private TextView myTextView;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private CartActionReceiver cartActionReceiver;
	private LoginSuccessReceiver loginSuccessReceiver;
	private GetOrderReceiver orderReceiver;
	/**
	 * These fields are set only when switchFragment creates that fragment. They stay null until
	 * the tab is first opened, which is why onActivityResult checks them before use.
	 */
	HomeFragment indexFragment;
	CartFragment cartFragment;
	private MyFragment myFragment;
	/**
	 * Holds one of "IndexFragment", "CartFragment" or "MyFragment". The same string serves as the
	 * fragment tag and as the back stack entry name.
	 */
	String currentTab;
	Dialog dialog;
	Handler handler = new MainHandler(this);

	private android.view.View.OnClickListener tabClickListener = new TabClickListener(this);

	/**
	 * Does nothing when url is null or empty. Otherwise it inflates the message into the dialog
	 * body and shows an OK/cancel dialog, with the url handed to the confirm listener. The dialog
	 * is kept in the field.
	 */
	final void showDialog(String message, final String url) {
		if (url != null && !url.equals("")) {
			View dialogContent = LayoutInflater.from(this).inflate(R.layout.dialog_tv, null);
			TextView tvMessage = (TextView) dialogContent.findViewById(R.id.tv_tishi);
			tvMessage.setText(message);
			dialog = DialogUtil.buildOkCancelDialog(dialogContent, this, true, "提示", false, new DialogConfirmListener(this, url));
			dialog.show();
		}

	}

	/**
	 * Called from initViews, from onActivityResult and from the tab click listener. It shows the
	 * fragment tagged with the given name and then recolours the tab bar to match.
	 */
	final void switchFragment(String currentTab) {
		this.currentTab = currentTab;
		if (fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}
		fragmentTransaction = fragmentManager.beginTransaction();

		// Looking up by tag reuses an instance the manager already holds, so its state survives. A
		// new fragment is only built the first time a tab is opened.
		android.support.v4.app.Fragment fragment = fragmentManager.findFragmentByTag(currentTab);

		if (fragment == null) { // 未被添加到fragmengtMannager的队列中
			if (currentTab.equals("IndexFragment")) {
				fragment = indexFragment = new HomeFragment(this);
			} else if (currentTab.equals("CartFragment")) {
				AppUtil.logDebug("", "CartFragment----新建");
				fragment = cartFragment = new CartFragment();
			} else if (currentTab.equals("MyFragment")) {
				myFragment = new MyFragment();
				fragment = myFragment;
			}
		}
		// Every switch pushes one back stack entry named after the tab.
		fragmentTransaction.addToBackStack(currentTab);
		fragmentTransaction.replace(R.id.container, fragment, currentTab);
		// commitAllowingStateLoss lets a switch triggered from onActivityResult, or after state is
		// saved, run without an IllegalStateException.
		fragmentTransaction.commitAllowingStateLoss();
		updateTabColors(currentTab);
	}

	/**
	 * Gives the chosen tab the main colour and its active icon, and sets the other two to black
	 * with their "_2" icons. A tag matching none of the three leaves the bar unchanged.
	 */
	private void updateTabColors(String currentTab) {
		if (currentTab.equals("IndexFragment")) {
			indexTextView.setTextColor(getResources().getColor(R.color.app_maincolor));
			cartTextView.setTextColor(getResources().getColor(R.color.black));
			myTextView.setTextColor(getResources().getColor(R.color.black));
			indexIcon.setImageResource(R.drawable.home_icon);
			cartIcon.setImageResource(R.drawable.shop_icon_2);
			myIcon.setImageResource(R.drawable.user_icon_2);
		} else if (currentTab.equals("CartFragment")) {
			indexTextView.setTextColor(getResources().getColor(R.color.black));
			cartTextView.setTextColor(getResources().getColor(R.color.app_maincolor));
			myTextView.setTextColor(getResources().getColor(R.color.black));
			indexIcon.setImageResource(R.drawable.home_icon_2);
			cartIcon.setImageResource(R.drawable.shop_icon);
			myIcon.setImageResource(R.drawable.user_icon_2);
		} else if (currentTab.equals("MyFragment")) {
			indexTextView.setTextColor(getResources().getColor(R.color.black));
			cartTextView.setTextColor(getResources().getColor(R.color.black));
			myTextView.setTextColor(getResources().getColor(R.color.app_maincolor));
			indexIcon.setImageResource(R.drawable.home_icon_2);
			cartIcon.setImageResource(R.drawable.shop_icon_2);
			myIcon.setImageResource(R.drawable.user_icon);
		}
	}

	private void initViews() {
		indexMenu = (LinearLayout) findViewById(R.id.menu_index);
		cartMenu = (LinearLayout) findViewById(R.id.menu_cart);
		myMenu = (LinearLayout) findViewById(R.id.menu_my);
		indexIcon = (ImageView) findViewById(R.id.iv_index);
		cartIcon = (ImageView) findViewById(R.id.iv_cart);
		myIcon = (ImageView) findViewById(R.id.iv_my);
		indexTextView = (TextView) findViewById(R.id.tv_index);
		cartTextView = (TextView) findViewById(R.id.tv_cart);
		myTextView = (TextView) findViewById(R.id.tv_my);

		indexMenu.setOnClickListener(tabClickListener);
		cartMenu.setOnClickListener(tabClickListener);
		myMenu.setOnClickListener(tabClickListener);
		// The home tab is opened at once, so the views above must be found before switchFragment
		// recolours them.
		currentTab = "IndexFragment";
		switchFragment(currentTab);
	}

	/**
	 * Each receiver gets this activity and listens for one action: "CartFragmentAction",
	 * "LoginSuccess" or "GetOrder2api".
	 */
	private void registerReceivers() {
		cartActionReceiver = new CartActionReceiver(this);
		IntentFilter filter = new IntentFilter("CartFragmentAction");
		registerReceiver(cartActionReceiver, filter);
		loginSuccessReceiver = new LoginSuccessReceiver(this);
		IntentFilter loginSuccessFilter = new IntentFilter("LoginSuccess");
		registerReceiver(loginSuccessReceiver, loginSuccessFilter);
		orderReceiver = new GetOrderReceiver(this);
		IntentFilter orderFilter = new IntentFilter("GetOrder2api");
		registerReceiver(orderReceiver, orderFilter);

	}

	/**
	 * Any exception from unregistering is swallowed so that onDestroy still completes.
	 */
	private void unregisterReceivers() {
		try {
			unregisterReceiver(cartActionReceiver);
			unregisterReceiver(loginSuccessReceiver);
			unregisterReceiver(orderReceiver);
		} catch (Exception e) {

		}
	}

	private void setupPushAlarm() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Uses RTC_WAKEUP with a half-hour repeat to broadcast "android.alarm.push.action".
		// Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call, so a
		// later call replaces the alarm instead of adding a second one.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, AlarmManager.INTERVAL_HALF_HOUR, AlarmManager.INTERVAL_HALF_HOUR, PendingIntent.getBroadcast(this, 0, new Intent("android.alarm.push.action"), PendingIntent.FLAG_UPDATE_CURRENT));
	}

	/**
	 * 检查更新
	 */
	private void checkAppUpdate() {
		String url = ApiClient.getUrl("update");
		RequestParams rp = new RequestParams();
		rp.put("appid", "com.dalralio.boyuan");
		rp.put("devicetype", "android");
		// Request code 21 tags this reply for UpdateCallback.
		ApiClient.sendRequest(url, 21, rp, new UpdateCallback(this));// 更新请求

	}

	public void startPushService() {
		AppUtil.logInfo("push:", "开启推送服务");
		startService(new Intent(this, MeteorPushReceiver.class));
		setupPushAlarm();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppUtil.logDebug("bbb", "onActivityResult-----MainActivity----requestCode---" + requestCode);

		// Routes results by the code each child screen was opened with. For example, code 8
		// returning 100 opens the cart tab, and code 9 returning 100 opens the publish-type
		// screen.
		if (requestCode == 5) {
			if (resultCode == 100) {
				// 切换到我的Fragment
				switchFragment("MyFragment");
			}

		} else if (requestCode == 2 || requestCode == 3 || requestCode == 4) {
			// Codes 2, 3 and 4 belong to screens started for the "my" tab, so the result is passed
			// on if that fragment exists.
			if (myFragment != null) {
				myFragment.onActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == 6) {
			if (resultCode == 101) {
				switchFragment("IndexFragment");// 跳转至首页
				if (indexFragment != null) {
					indexFragment.refreshCity();
				}
				//只进行数据清空
				CartManager.getInstance().getItems().clear();
				// Emptying the shared cart list alone leaves the cart view stale, so the cart
				// fragment is told to reload.
				if (cartFragment != null) {
					cartFragment.refreshData();
				}
				// Finishing and restarting with the same intent rebuilds the activity, its
				// fragments and its receivers from scratch after the reset above.
				finish();
				startActivity(getIntent());
			}
		} else if (requestCode == 8) {
			if (resultCode == 100) {
				switchFragment("CartFragment");
			}
		} else if (requestCode == 9) {
			if (resultCode == 100) {
				ActivityNavigator.openSelectPublishType(this);
			}
		} else if (requestCode == 14) {
			if (resultCode == 100) {
				ActivityNavigator.openCapture(this);
			}
		} else if (requestCode == 15) {
			if (resultCode == 100) {
				if (indexFragment != null) {
					indexFragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A saved user with a non-empty uid is put back into the application and marked ready, so
		// screens that read getStore still find it after the system kills the process.
		if (savedInstanceState != null) {
			UserInfo userinfo = (UserInfo) savedInstanceState.getSerializable("userinfo");// 防止了系统杀死程序后，数据恢复至全局变量中
			if (userinfo != null && !StringUtils.isEmpty(userinfo.getUid())) {
				MyApplication.getInstance().setReady(true);
				MyApplication.getInstance().setStore(userinfo);
			}
		}
		setContentView(R.layout.activity_main);

		// Screen size is stored statically for other code to read.
		AppConfig.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		AppConfig.screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		registerReceivers();
		MyApplication.getInstance().setContext(this);
		initViews();
		// 恢复闹钟
		ReminderManager reminderManager = new ReminderManager(MyApplication.getInstance());
		reminderManager.restoreReminders(null);
		// 启动推送服务
		startPushService();
		// 从服务器获取最新版本信息
		checkAppUpdate();
		// Any stored value other than the string "false", including no value at all, opens the
		// welcome screen.
		if (!"false".equals(com.dalralio.boyuan.util.AppInitializer.getInstance(this).getString("first_time"))) ActivityNavigator.openWelcome(this);// 首次启动先看新手教程
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceivers();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back moves the whole task to the background rather than finishing, so the tabs and
		// receivers stay alive.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			AppUtil.logDebug("", "---KeyEvent.KEYCODE_BACK---");
			moveTaskToBack(true);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		UserInfo store = MyApplication.getInstance().getStore();
		// Saves the user only when it has a uid, matching the check onCreate uses when restoring.
		if (store != null && !StringUtils.isEmpty(store.getUid())) {
			outState.putSerializable("userinfo", store);
		}
	}
}
