/*
 * Lists every promoted item, with no class filter and no sort, in a pull-to-refresh list fetched
 * ten at a time through request 27. The activity is its own response callback. Pull-down sets
 * offset to 0 and pull-up sets it to the number of items shown; onSuccess then reads that same
 * offset to choose between replacing the list and appending to it. Back, cart, search and the
 * class entry share one click listener. Returning from login with result 100 starts a refresh.
 */
package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.PromotionGoodsAdapter;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.CartPopup;
import com.dalralio.boyuan.widget.ShoppingTopBarView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 促销: all goods on promotion, paged, with an entry that picks a class first (the class screen in
 * mode 2 then opens PromotionActivity).
 */
public class PromotionTypeActivity extends BaseActivity implements ResponseCallback {

	private ShoppingTopBarView topBar;
	private PullToRefreshListView listView;
	private TextView emptyView;
	private PromotionGoodsAdapter adapter;
	private List items = new ArrayList();
	private int offset = 0;
	private int pageSize = 10;
	private CartPopup cartPopup;

	/**
	 * Top-bar icons are matched by identity and the class entry by id; any other view does
	 * nothing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == topBar.getIv_back()) {
				finish();
			} else if (v == topBar.getIv_car()) {
				openCart();
			} else if (v == topBar.getIv_search()) {
				ActivityNavigator.openSearchGoods(PromotionTypeActivity.this, "");
			} else if (v.getId() == R.id.type_layout) {
				ActivityNavigator.openAllGoods(PromotionTypeActivity.this, 2, -1);
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			offset = 0;
			loadGoods();
		}

		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// Example: with 20 items shown, the next request sends start 20 and limit 10.
			offset = items.size();
			loadGoods();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_type);
		topBar = (ShoppingTopBarView) findViewById(R.id.top);
		topBar.setTitle("促销");
		topBar.getIv_back().setOnClickListener(clickListener);
		topBar.getIv_car().setOnClickListener(clickListener);
		topBar.getIv_search().setOnClickListener(clickListener);
		RelativeLayout typeLayout = (RelativeLayout) findViewById(R.id.type_layout);
		typeLayout.setOnClickListener(clickListener);
		emptyView = (TextView) findViewById(R.id.tv_nodata);
		listView = (PullToRefreshListView) findViewById(R.id.pulllv_goodtype);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(refreshListener);
		adapter = new PromotionGoodsAdapter(this, items, topBar);
		listView.setAdapter(adapter);
		loadGoods();
	}

	/**
	 * Reads the offset field, so callers set it first. Unlike PromotionActivity, it sends no catid
	 * and no ordertype.
	 */
	private void loadGoods() {
		DialogUtil.showLoadingWithMessage(this, getString(R.string.loading));
		emptyView.setVisibility(View.GONE);
		RequestParams params = new RequestParams();
		UserInfo user = MyApplication.getInstance().getStore();
		if (user != null && !StringUtils.isEmpty(user.getUid())) {
			params.put("uid", user.getUid());
		}
		params.put("start", offset);
		params.put("limit", pageSize);
		params.put("is_promotion", 1);
		ApiClient.sendRequest(ApiClient.getUrl("store_item_getlist"), 27, params, this);
	}

	private void openCart() {
		UserInfo user = MyApplication.getInstance().getStore();
		if (user == null || StringUtils.isEmpty(user.getUid())) {
			ActivityNavigator.openLogin(this, 12);
			return;
		}
		// Created once and reused; unlike PromotionActivity, no handler is given to it here.
		if (cartPopup == null) {
			cartPopup = new CartPopup(this, topBar);
		}
		cartPopup.show();
	}

	@Override
	public void onFailure(Exception e, int requestCode) {
		DialogUtil.dismissLoading();
		listView.onRefreshComplete();
		if (e instanceof ApiException) {
			AppUtil.showToast(this, getString(R.string.not_network));
		} else {
			AppUtil.showToast(this, getString(R.string.link_fall));
		}
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		// Cleanup comes before the request-code check, so every reply ends the loading state.
		DialogUtil.dismissLoading();
		listView.onRefreshComplete();
		if (requestCode != 27) {
			return;
		}
		List list = ResponseParser.parseItemList(result);
		// Offset 0 means a pull-down or first load, so the reply replaces the list instead of
		// adding to it.
		if (offset == 0) {
			items.clear();
		}
		if (list != null && list.size() > 0) {
			items.addAll(list);
		} else if (offset > 0) {
			AppUtil.showToast(this, "没有更多商品");
		}
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 12 && resultCode == 100) {
			listView.setRefreshing();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rows are redrawn and the badge reread from CartManager every time the screen comes back.
		adapter.notifyDataSetChanged();
		topBar.setCartCount(CartManager.getInstance().getCartCount());
	}
}
