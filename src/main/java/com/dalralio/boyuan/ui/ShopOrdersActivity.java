/*
 * Shows a shop's orders under four tabs: all, not shipped, shipped and finished. Each tab is a
 * ShopOrderFragment built with its tag string. showTab swaps the chosen fragment into the
 * container and recolours the tab strip, and onCreate opens the all-orders tab. Results from child
 * screens with request code 16 or 23 and result 100 make the visible fragment reload its orders.
 * The back key closes the whole activity.
 */
package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.widget.TopBarView;

/**
 * 店铺所有订单
 * 
 * 
 */
public class ShopOrdersActivity extends FragmentActivity {

	/**
	 * Underline views under each tab; only the selected tab's line is visible.
	 */
	private View lineAllOrder, lineNoDeliver, lineHadDeliver, lineOverDeliver;
	private TextView tvAllOrder, tvNoDeliver, tvHadDeliver, tvOverDeliver;
	/**
	 * Tab containers; each is wired to the shared click listener in initViews.
	 */
	private RelativeLayout topviewAllOrder, topviewNoDeliver,
			topviewHadDeliver, topviewOverDeliver;
	TopBarView topBar;

	/** 全部的订单Fragment */
	private ShopOrderFragment allOrderFragment = null;
	/** 未发货的订单Fragment */
	private ShopOrderFragment noDeliverFragment = null;
	/** 已发货的订单Fragment */
	private ShopOrderFragment hadDeliverFragment = null;
	/** 已完成的订单Fragment */
	private ShopOrderFragment overDeliverFragment = null;
	/**
	 * Fetched lazily on the first showTab call and reused afterwards.
	 */
	private FragmentManager allOrdersFragmentManager;
	/**
	 * A new transaction is begun on every showTab call and committed there.
	 */
	private FragmentTransaction fragmentTransaction;
	/** 当前显示的Fragment */
	private Fragment currentFragment;
	/**
	 * Tag of the tab shown last; set by showTab.
	 */
	String currentTag = "";

	/**
	 * Looks up a fragment already registered under tag and creates a new one only when none is
	 * found. The result is placed in the container under the same tag, so a later lookup can find
	 * it. Each switch is recorded on the back stack under its tag.
	 */
	final void showTab(String tag) {
		currentTag = tag;
		if (allOrdersFragmentManager == null) {
			allOrdersFragmentManager = getSupportFragmentManager();
		}
		fragmentTransaction = allOrdersFragmentManager.beginTransaction();
		// @:当前显示的fragment
		currentFragment = allOrdersFragmentManager.findFragmentByTag(tag);
		if (currentFragment == null) {
			if (tag.equals("tag_allorder")) {
				allOrderFragment = new ShopOrderFragment("tag_allorder");
				currentFragment = allOrderFragment;
			} else if (tag.equals("tag_no_deliver")) {
				noDeliverFragment = new ShopOrderFragment("tag_no_deliver");
				currentFragment = noDeliverFragment;
			} else if (tag.equals("tag_had_deliver")) {
				hadDeliverFragment = new ShopOrderFragment("tag_had_deliver");
				currentFragment = hadDeliverFragment;
			} else if (tag.equals("tag_over_deliver")) {
				overDeliverFragment = new ShopOrderFragment("tag_over_deliver");
				currentFragment = overDeliverFragment;
			}
		}
		fragmentTransaction.addToBackStack(tag);
		fragmentTransaction.replace(R.id.container, currentFragment, tag);
		fragmentTransaction.commit();
		// Colours follow currentTag, which showTab has just set to tag.
		updateTabColors(currentTag);
	}

	/**
	 * Highlights one tab: its underline becomes visible and its label takes app_maincolor, while
	 * the other three get INVISIBLE lines, which keep their space, and law_black labels. A tag
	 * outside the four values changes nothing.
	 */
	private void updateTabColors(String tag) {
		int selectedColor = getResources().getColor(R.color.app_maincolor);
		int unSelectedColor = getResources().getColor(R.color.law_black);
		if (tag.equals("tag_allorder")) {
			lineAllOrder.setVisibility(View.VISIBLE);
			lineNoDeliver.setVisibility(View.INVISIBLE);
			lineHadDeliver.setVisibility(View.INVISIBLE);
			lineOverDeliver.setVisibility(View.INVISIBLE);

			tvAllOrder.setTextColor(selectedColor);
			tvNoDeliver.setTextColor(unSelectedColor);
			tvHadDeliver.setTextColor(unSelectedColor);
			tvOverDeliver.setTextColor(unSelectedColor);
		} else if (tag.equals("tag_no_deliver")) {
			lineAllOrder.setVisibility(View.INVISIBLE);
			lineNoDeliver.setVisibility(View.VISIBLE);
			lineHadDeliver.setVisibility(View.INVISIBLE);
			lineOverDeliver.setVisibility(View.INVISIBLE);

			tvAllOrder.setTextColor(unSelectedColor);
			tvNoDeliver.setTextColor(selectedColor);
			tvHadDeliver.setTextColor(unSelectedColor);
			tvOverDeliver.setTextColor(unSelectedColor);

		} else if (tag.equals("tag_had_deliver")) {
			lineAllOrder.setVisibility(View.INVISIBLE);
			lineNoDeliver.setVisibility(View.INVISIBLE);
			lineHadDeliver.setVisibility(View.VISIBLE);
			lineOverDeliver.setVisibility(View.INVISIBLE);

			tvAllOrder.setTextColor(unSelectedColor);
			tvNoDeliver.setTextColor(unSelectedColor);
			tvHadDeliver.setTextColor(selectedColor);
			tvOverDeliver.setTextColor(unSelectedColor);
		} else if (tag.equals("tag_over_deliver")) {
			lineAllOrder.setVisibility(View.INVISIBLE);
			lineNoDeliver.setVisibility(View.INVISIBLE);
			lineHadDeliver.setVisibility(View.INVISIBLE);
			lineOverDeliver.setVisibility(View.VISIBLE);

			tvAllOrder.setTextColor(unSelectedColor);
			tvNoDeliver.setTextColor(unSelectedColor);
			tvHadDeliver.setTextColor(unSelectedColor);
			tvOverDeliver.setTextColor(selectedColor);
		}
	}

	/**
	 * Shared by the top bar buttons and all four tabs; it is set at field initialisation, so it
	 * exists before initViews uses it.
	 */
	private View.OnClickListener clickListener = new ShopOrdersClickListener(this);

	/**
	 * Binds the top bar, whose right text button is shown with the label 批量发货 (batch shipping),
	 * and the four tab containers, underlines and labels.
	 */
	private void initViews() {
		topBar = (TopBarView) findViewById(R.id.topbar);
		topBar.setTitle(getString(R.string.shoporder_title));
		topBar.setLeftImgVListener(clickListener);
		topBar.getTv_right().setVisibility(View.VISIBLE);
		topBar.getTv_right().setText("批量发货");
		topBar.setRightTxtVListener(clickListener);

		topviewAllOrder = (RelativeLayout) findViewById(R.id.topview_allorder);
		topviewNoDeliver = (RelativeLayout) findViewById(R.id.topview_no_deliver);
		topviewHadDeliver = (RelativeLayout) findViewById(R.id.topview_had_deliver);
		topviewOverDeliver = (RelativeLayout) findViewById(R.id.topview_over_deliver);

		lineAllOrder = (View) findViewById(R.id.line_allorder);
		lineNoDeliver = (View) findViewById(R.id.line_no_deliver);
		lineHadDeliver = (View) findViewById(R.id.line_had_deliver);
		lineOverDeliver = (View) findViewById(R.id.line_over_deliver);

		tvAllOrder = (TextView) findViewById(R.id.tv_allorder);
		tvNoDeliver = (TextView) findViewById(R.id.tv_no_deliver);
		tvHadDeliver = (TextView) findViewById(R.id.tv_had_deliver);
		tvOverDeliver = (TextView) findViewById(R.id.tv_over_deliver);

		topviewAllOrder.setOnClickListener(clickListener);
		topviewNoDeliver.setOnClickListener(clickListener);
		topviewHadDeliver.setOnClickListener(clickListener);
		topviewOverDeliver.setOnClickListener(clickListener);
	}

	/**
	 * Request codes 16 and 23 with result 100 both reload whichever fragment is current. The cast
	 * holds because showTab only ever places ShopOrderFragment instances in the container.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 16
				&& resultCode == 100) {
			if (null != currentFragment) {
				((ShopOrderFragment) currentFragment).refreshOrders();
			}
		}

		if (requestCode == 23
				&& resultCode == 100) {
			if (null != currentFragment) {
				((ShopOrderFragment) currentFragment).refreshOrders();
			}
		}

	}

	/**
	 * initViews must run before showTab, because updateTabColors uses the views it binds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_order);
		initViews();
		currentTag = "tag_allorder";
		showTab(currentTag);
	}

	/**
	 * A back press closes the activity at once, so the tab entries pushed by showTab are not
	 * popped one by one.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}
}
