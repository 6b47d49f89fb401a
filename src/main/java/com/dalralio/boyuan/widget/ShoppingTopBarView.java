/*
 * Inflates shopping_topbar into itself and keeps the back, title, search, cart and count views
 * found there. Screens attach click handlers through the getters, set the title text and update
 * the cart badge through setCartCount. No click handling is set up here.
 */
package com.dalralio.boyuan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.boyuan.R;

/**
 * Top bar of the shopping screens: back, title, search and the cart icon with its count badge.
 */
public class ShoppingTopBarView extends RelativeLayout {

	private ImageView iv_back;
	private TextView tv_tital;
	private ImageView iv_search;
	private ImageView iv_car;
	private TextView tv_count;

	public ShoppingTopBarView(Context context) {
		super(context);
		init(context);
	}

	public ShoppingTopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Both constructors call this, so the view references are set whichever constructor the layout
	 * inflater uses.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.shopping_topbar, this, true);
		iv_back = (ImageView) findViewById(R.id.sto_shop_to_coll_iv);
		tv_tital = (TextView) findViewById(R.id.shopping_title);
		iv_search = (ImageView) findViewById(R.id.sto_shop_sousuo_iv);
		iv_car = (ImageView) findViewById(R.id.ll_shop_xiangqing_hongbao);
		tv_count = (TextView) findViewById(R.id.shopping_cart_count);
	}

	public ImageView getIv_back() {
		return iv_back;
	}

	public TextView getTv_tital() {
		return tv_tital;
	}

	public ImageView getIv_search() {
		return iv_search;
	}

	public ImageView getIv_car() {
		return iv_car;
	}

	public void setTitle(String title) {
		tv_tital.setText(title);
	}

	/**
	 * Shows the number on the cart badge; 0 or less hides the badge.
	 */
	public void setCartCount(int count) {
		if (count > 0) {
			// Counts above 99 are capped in the text: 5 shows "5", 100 shows "99+".
			tv_count.setText(count > 99 ? "99+" : String.valueOf(count));
			tv_count.setVisibility(View.VISIBLE);
		} else {
			// The text is cleared as well as hidden, so no old number remains if the badge is
			// shown again.
			tv_count.setText("");
			tv_count.setVisibility(View.GONE);
		}
	}
}
