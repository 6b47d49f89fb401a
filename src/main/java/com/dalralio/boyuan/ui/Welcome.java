/*
 * Shows a five-page first-run tutorial in a ViewPager. The last page holds two buttons wired to
 * the click listener, and a receiver for the WelcomeBroadcast action stays registered while the
 * screen lives. A result with request code 22 and result code 100 or 101 records that the first
 * run is done, opens the main screen and closes this one.
 */
package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.util.AppInitializer;
import com.dalralio.boyuan.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手教程-首次登录
 */
public class Welcome extends BaseActivity {

	private ViewPager pager;
	/**
	 * Filled in initViews before the pager adapter is created; the adapter is built with this
	 * activity.
	 */
	List pages = new ArrayList();
	private TextView accountButton, laterButton;
	private WelcomeReceiver receiver;

	private View.OnClickListener clickListener = new WelcomeClickListener(this);

	private void initViews() {
		pager = (ViewPager) findViewById(R.id.welcome_pager);
		View page1 = LayoutInflater.from(this).inflate(R.layout.welcome_pager1, null);
		View page2 = LayoutInflater.from(this).inflate(R.layout.welcome_pager2, null);
		View page3 = LayoutInflater.from(this).inflate(R.layout.welcome_pager3, null);
		View page4 = LayoutInflater.from(this).inflate(R.layout.welcome_pager4, null);
		View page5 = LayoutInflater.from(this).inflate(R.layout.welcome_pager5, null);
		accountButton = (TextView) page5.findViewById(R.id.account);
		laterButton = (TextView) page5.findViewById(R.id.later);
		accountButton.setOnClickListener(clickListener);
		laterButton.setOnClickListener(clickListener);

		pages.add(page1);
		pages.add(page2);
		pages.add(page3);
		pages.add(page4);
		pages.add(page5);
		WelcomePagerAdapter pagerAdapter = new WelcomePagerAdapter(this);
		pager.setAdapter(pagerAdapter);

		receiver = new WelcomeReceiver(this);
		IntentFilter filter = new IntentFilter("WelcomeBroadcast");
		registerReceiver(receiver, filter);

	}

	/**
	 * 标记：第一次进入已经完成
	 */
	final void markFirstTimeDone() {
		// Stored as the string false, not a boolean, under the key first_time.
		AppInitializer.getInstance(this).putString("first_time", "false");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		initViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppUtil.logDebug("bbb", "onActivityResult-----Welcome----requestCode---" + requestCode);
		// Any other request or result code leaves the tutorial open and the flag unchanged.
		if (requestCode == 22
				&& (resultCode == 101 || 100 == resultCode)) {
			markFirstTimeDone();
			ActivityNavigator.openMain(this);
			closeActivity();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered, e.g. if initViews failed before registering it; the catch ignores that.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
			// 接收器可能未注册
		}
	}

}
