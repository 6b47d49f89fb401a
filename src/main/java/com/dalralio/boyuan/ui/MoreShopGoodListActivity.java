/*
 * Lists one shop's goods, chosen by the "shopId" intent extra, in a pull-to-refresh list. onCreate
 * builds the views and adapter before reading the id, because the first request's reply fills that
 * adapter through GoodsResponseListener. Requests to getShopGoodsList send the page offset with a
 * limit of 10. onRefresh, and a successful return from login, restart from offset 0. Opening the
 * cart popup needs a logged-in user; otherwise login opens with request code 12.
 */
package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.GoodsAdapter;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.CartPopup;
import com.dalralio.boyuan.widget.GoodsListTop;
import com.dalralio.boyuan.widget.ShoppingTopBarView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多店铺的GoodsList
 */
public class MoreShopGoodListActivity extends BaseActivity {

	ShoppingTopBarView topBar;
	PullToRefreshListView pullToRefreshListView;
	/**
	 * The same list object is given to the adapter, so clearing it and notifying empties the
	 * screen.
	 */
	List goodsList;
	GoodsAdapter goodsAdapter;
	TextView noDataTextView;// 无数据
	private ListView refreshableListView;
	/**
	 * Offset of the first item to fetch. It is reset to 0 on refresh.
	 */
	int pageStart = 0;
	private int pageLimit = 10;
	private GoodsListTop goodsListTop;
	private CartPopup popup;

	private String shopId = "";

	private View.OnClickListener topBarClickListener = new GoodsClickListener(this);

	private ResponseCallback goodsResponseListener = new GoodsResponseListener(this);
	private OnRefreshListener2 refreshListener = new GoodsRefreshListener(this);

	/**
	 * A missing or empty shopId shows an error toast and finishes the screen without sending any
	 * request.
	 */
	private void readShopIdAndLoad() {
		Intent inIntent = getIntent();
		shopId = inIntent.getStringExtra("shopId");

		if (StringUtils.isEmpty(shopId)) {
			AppUtil.showToast(this, "信息错误");
			finish();
		} else {
			requestGoodsList();
		}
	}

	private void initViews() {
		topBar = (ShoppingTopBarView) findViewById(R.id.top);
		topBar.getTv_tital().setText("店铺商品");
		topBar.getIv_back().setOnClickListener(topBarClickListener);
		topBar.getIv_car().setOnClickListener(topBarClickListener);
		topBar.getIv_search().setOnClickListener(topBarClickListener);

		goodsListTop = (GoodsListTop) findViewById(R.id.goods_list_top);
		goodsListTop.setVisibility(View.GONE);
		noDataTextView = (TextView) findViewById(R.id.tv_nodata);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulllv_goodtype);
		// BOTH allows both pulling down and pulling up on the list.
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(refreshListener);
		refreshableListView = pullToRefreshListView.getRefreshableView();
		goodsList = new ArrayList();
		goodsAdapter = new GoodsAdapter(this, goodsList, topBar);
		refreshableListView.setAdapter(goodsAdapter);

	}

	final void requestGoodsList() {
		RequestParams requestParams = new RequestParams();
		// The uid is added only when a user is stored, so guests can still browse.
		if (MyApplication.getInstance().getStore() != null) {
			requestParams.put("uid", MyApplication.getInstance().getStore().getUid());
		}
		requestParams.put("shopid", shopId);
		requestParams.put("start", pageStart);
		requestParams.put("limit", pageLimit);
		ApiClient.sendRequest(ApiClient.getUrl("getShopGoodsList"), 33, requestParams, goodsResponseListener);
	}

	/**
	 * Without a uid the login screen opens with code 12. Otherwise a single popup is built lazily
	 * and shown again on later calls.
	 */
	final void showLoginPopupOrPrompt() {
		UserInfo userInfo = MyApplication.getInstance().getStore();
		if (userInfo == null || StringUtils.isEmpty(userInfo.getUid())) {
			ActivityNavigator.openLogin(this, 12);
		} else {
			if (popup == null) {
				popup = new CartPopup(this, topBar);
			}
			popup.show();
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Items are cleared before the new request, so replies are appended to an empty list
		// starting at offset 0.
		goodsList.clear();
		goodsAdapter.notifyDataSetChanged();
		pageStart = 0;
		requestGoodsList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 12 with result 100 means login succeeded; starting the pull-to-refresh reloads the
		// list for the now-known user.
		if (requestCode == 12 && resultCode == 100) {
			AppUtil.logInfo("刷新数据", "登录后，重新刷新数据");
			pullToRefreshListView.setRefreshing();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodslist_activity);
		initViews();
		readShopIdAndLoad();
		initPage();
	}

	@Override
	protected void onResume() {
		AppUtil.logDebug("", "onResume-----");
		// Items and cart count may have changed on another screen, so both are redrawn on every
		// return.
		goodsAdapter.notifyDataSetChanged();
		topBar.setCartCount(CartManager.getInstance().getCartCount());// 重新设置购物车数量
		super.onResume();
	}
}
