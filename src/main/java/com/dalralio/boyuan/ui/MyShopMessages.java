/*
 * Shows a two-tab message screen that swaps a CommonMsgFragment and a QiangdanMsgFragment inside
 * R.id.container. Clicks on both tab layouts and on the top bar's left image all go to one
 * ShopMsgClickListener built with this activity. showTab adds a tab's fragment the first time it
 * is used, hides the current one and shows the chosen one, then marks the active tab's line.
 * onCreate must call initViews before the first showTab, because updateTabLines uses the line
 * views. A receiver for SHOP_MSG_REFRESH_ACTION lives from onCreate to onDestroy.
 */
package com.dalralio.boyuan.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.widget.TopBarView;

public class MyShopMessages extends FragmentActivity {
	
	
	TopBarView topBar;
	private RelativeLayout commonLayout, qiangdanLayout;
	
	private ImageView commonLine, qiangdanLine;
	
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	
	private CommonMsgFragment commonFragment;
	QiangdanMsgFragment qiangdanFragment;
	
	/**
	 * The fragment on screen now. Every switch goes through showTab, which hides this one first,
	 * so only one tab fragment is visible at a time.
	 */
	private Fragment currentFragment = null;
	
	String currentTag = "";
	
	private View.OnClickListener tabClickListener = new ShopMsgClickListener(this);
	
	/**
	 * The fragment is looked up by tag, so each tab is created once and then reused. For example,
	 * common, then qiangdan, then common again finds tag_common already added and only toggles
	 * hide and show. Only the two known tags create fragments.
	 */
	final void showTab(String whichTag) {
		currentTag = whichTag;
		Fragment fragment;
		if (fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}
		// A committed transaction can't be reused, so each switch begins a new one.
		fragmentTransaction = fragmentManager.beginTransaction();
		fragment = fragmentManager.findFragmentByTag(whichTag);
		if (fragment == null) {
			if (whichTag.equals("tag_common")) {
				commonFragment = new CommonMsgFragment();
				fragment = commonFragment;
			} else if (whichTag.equals("tag_qiangdan")) {
				qiangdanFragment = new QiangdanMsgFragment();
				fragment = qiangdanFragment;
			}
			fragmentTransaction.add(R.id.container, fragment, whichTag);
		}
		if (currentFragment != null) {
			fragmentTransaction.hide(currentFragment);
		}
		fragmentTransaction.show(fragment);
		// commitAllowingStateLoss lets the switch go through even after the activity state was
		// saved. The cost is that the change may be missing from that saved state.
		fragmentTransaction.commitAllowingStateLoss();
		currentFragment = fragment;
		updateTabLines(currentTag);
	}
	
	/**
	 * Any tag other than the two known ones leaves both lines as they were.
	 */
	private void updateTabLines(String whichTag) {
		if (whichTag.equals("tag_common")) {
			commonLine.setVisibility(View.VISIBLE);
			qiangdanLine.setVisibility(View.INVISIBLE);
		} else if (whichTag.equals("tag_qiangdan")) {
			commonLine.setVisibility(View.INVISIBLE);
			qiangdanLine.setVisibility(View.VISIBLE);
		}
	}
	
	private void initViews() {
		
		topBar = (TopBarView)findViewById(R.id.topbar);
		topBar.setTitle("消息");
		topBar.setLeftImgVListener(tabClickListener);
		
		commonLayout = (RelativeLayout) this.findViewById(R.id.common_layout);
		qiangdanLayout = (RelativeLayout) this.findViewById(R.id.qiangdan_layout);
		
		commonLine = (ImageView) this.findViewById(R.id.line_common);
		qiangdanLine = (ImageView) this.findViewById(R.id.line_qiangdan);
		
		commonLayout.setOnClickListener(tabClickListener);
		qiangdanLayout.setOnClickListener(tabClickListener);
		
	}
	
	/**
	 * Broadcasts sent with this action are delivered to refreshReceiver while the activity is
	 * alive.
	 */
	public static String SHOP_MSG_REFRESH_ACTION = "ShopMsgRefresh";
	
	private ShopMsgRefreshReceiver refreshReceiver;
	
	private void registerRefreshReceiver() {
		refreshReceiver = new ShopMsgRefreshReceiver(this);
		IntentFilter filter = new IntentFilter(MyShopMessages.SHOP_MSG_REFRESH_ACTION);
		registerReceiver(refreshReceiver, filter);
	}
	
	private void unregisterRefreshReceiver() {
		// Any exception here, such as the receiver not being registered, is ignored so that
		// onDestroy still completes.
		try {
			unregisterReceiver(refreshReceiver);
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_shop_messages);
		initViews();
		
		// showTab sets currentTag again; this assignment only sets the starting tab.
		currentTag = "tag_common";
		showTab("tag_common");
		
		registerRefreshReceiver();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterRefreshReceiver();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is acted on at ACTION_DOWN and closes the screen. Every other key gets the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
}
