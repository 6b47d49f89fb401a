/*
 * Loads promoted goods of one class, page by page, through request 27 and shows them in a
 * pull-to-refresh list. onCreate turns the passed Store into the class filter and asks for the
 * first page. The handler, click, refresh and response objects are all built with this activity.
 * loadGoods, openCart and the two sort-menu methods are package-visible, so those objects in this
 * package can call them. Each sort menu is built on its first tap and then reused. Each resume
 * rereads the cart badge and posts message 1 to the handler.
 */
package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.PromotionAdapter;
import com.dalralio.boyuan.model.Store;
import com.dalralio.boyuan.model.StoreGoodsClassification;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.CartPopup;
import com.dalralio.boyuan.widget.GoodsListTop;
import com.dalralio.boyuan.widget.ShoppingTopBarView;
import com.dalralio.boyuan.widget.SortPopup;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods on promotion in one class (the "GoodsClass" extra), paged and sortable by price (1, 2) and
 * comments (3). Request 27 brings each page.
 */
public class PromotionActivity extends BaseActivity {

	ShoppingTopBarView topBar;
	GoodsListTop sortBar;
	PullToRefreshListView listView;
	TextView emptyView;
	PromotionAdapter adapter;
	/**
	 * Shared with the adapter, so it is changed in place.
	 */
	List items = new ArrayList();
	/**
	 * The class shown; its classId is sent as "catid".
	 */
	StoreGoodsClassification filter;

	/**
	 * Sent as "start": 0 asks for the first page, and pageSize (10) is sent as "limit".
	 */
	int offset = 0;
	int pageSize = 10;
	/**
	 * Sent as "ordertype": 0 default, 1 and 2 the price orders, 3 the comment order.
	 */
	int sortType = 0;

	/** Price menu (sorts 1 and 2). */
	SortPopup priceSortPopup;
	/** Comment menu (sort 3). */
	SortPopup commentSortPopup;
	private CartPopup cartPopup;

	/**
	 * All four are created while fields are initialized, so they exist before onCreate and
	 * initViews hand them to the views.
	 */
	private Handler handler = new PromotionHandler(this);
	private View.OnClickListener clickListener = new PromotionClickListener(this);
	private PullToRefreshBase.OnRefreshListener2 refreshListener = new PromotionRefreshListener(this);
	private ResponseCallback responseCallback = new PromotionResponseCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodslist_activity);
		initViews();
		// A missing extra shows a toast and closes the screen before any request is sent.
		Store store = (Store) getIntent().getSerializableExtra("GoodsClass");
		if (store == null) {
			AppUtil.showToast(this, "信息错误");
			finish();
			return;
		}
		// A category keeps its id in storeName and its title in storeLogo.
		filter = new StoreGoodsClassification();
		filter.setClassId(store.getStoreName());
		filter.setCategoryName(store.getStoreLogo());
		topBar.setTitle(store.getStoreLogo());
		// The first request always uses offset 0 and sortType 0, the default order.
		loadGoods(filter.getClassId(), offset, pageSize, sortType);
	}

	private void initViews() {
		topBar = (ShoppingTopBarView) findViewById(R.id.top);
		topBar.getIv_back().setOnClickListener(clickListener);
		topBar.getIv_car().setOnClickListener(clickListener);
		topBar.getIv_search().setOnClickListener(clickListener);

		sortBar = (GoodsListTop) findViewById(R.id.goods_list_top);
		sortBar.getPrice_layout().setOnClickListener(clickListener);
		sortBar.getComment_layout().setOnClickListener(clickListener);

		emptyView = (TextView) findViewById(R.id.tv_nodata);
		listView = (PullToRefreshListView) findViewById(R.id.pulllv_goodtype);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(refreshListener);
		// The adapter is given the items list itself, so filling items and calling
		// notifyDataSetChanged is enough to redraw.
		adapter = new PromotionAdapter(this, items, topBar);
		listView.setAdapter(adapter);
	}

	/**
	 * Page and order come in as arguments rather than from the fields. uid is added only for a
	 * logged-in user, and is_promotion is always 1, so only promoted goods are asked for.
	 */
	final void loadGoods(String classId, int offset, int pageSize, int sortType) {
		DialogUtil.showLoadingWithMessage(this, getString(R.string.loading));
		emptyView.setVisibility(View.GONE);
		RequestParams params = new RequestParams();
		UserInfo user = MyApplication.getInstance().getStore();
		if (user != null && !StringUtils.isEmpty(user.getUid())) {
			params.put("uid", user.getUid());
		}
		params.put("catid", classId);
		params.put("start", offset);
		params.put("limit", pageSize);
		params.put("ordertype", sortType);
		params.put("is_promotion", 1);
		ApiClient.sendRequest(ApiClient.getUrl("store_item_getlist"), 27, params, responseCallback);
	}

	/**
	 * The cart popup for a logged-in user; otherwise login with request 12.
	 */
	final void openCart() {
		UserInfo user = MyApplication.getInstance().getStore();
		if (user == null || StringUtils.isEmpty(user.getUid())) {
			ActivityNavigator.openLogin(this, 12);
			return;
		}
		// The popup is made once per activity and gets this activity's handler.
		if (cartPopup == null) {
			cartPopup = new CartPopup(this, topBar);
			cartPopup.setHandler(handler);
		}
		cartPopup.show();
	}

	final void showPriceSortMenu() {
		// Built once and anchored under the price layout; later taps only call toggle. The first
		// option sets price sort 1, the second price sort 2.
		if (priceSortPopup == null) {
			priceSortPopup = new SortPopup(this, sortBar.getPrice_layout());
			priceSortPopup.getFirstOption().setText(R.string.sort_price_tv1);
			priceSortPopup.getSecondOption().setText(R.string.sort_price_tv2);
			priceSortPopup.getFirstOption().setOnClickListener(new PromotionPriceAscClickListener(this));
			priceSortPopup.getSecondOption().setOnClickListener(new PromotionPriceDescClickListener(this));
		}
		priceSortPopup.toggle();
	}

	final void showCommentSortMenu() {
		if (commentSortPopup == null) {
			commentSortPopup = new SortPopup(this, sortBar.getComment_layout());
			commentSortPopup.getFirstOption().setText(R.string.sort_comment_tv1);
			// The comment order has one choice, so only the first option stays visible.
			commentSortPopup.getSecondOption().setVisibility(View.GONE);
			commentSortPopup.getFirstOption().setOnClickListener(new PromotionCommentSortClickListener(this));
		}
		commentSortPopup.toggle();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After logging in (request 12, result 100) the prices and cart are loaded again.
		if (requestCode == 12 && resultCode == 100) {
			listView.setRefreshing();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		topBar.setCartCount(CartManager.getInstance().getCartCount());
		// Message 1 is posted 1500 ms after each resume.
		handler.sendEmptyMessageDelayed(1, 1500);
	}
}
