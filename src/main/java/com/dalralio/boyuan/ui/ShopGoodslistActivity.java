/*
 * Shows one shop's header and a paged list of its goods, and lets the user collect or uncollect
 * the shop, dial its phone or open the cart popup. The shop comes from the intent either as a
 * serialized object, which is used at once, or as an id, which is fetched through getShopInfo
 * first. Both paths end in showShopInfo followed by requestGoods. Every network call reports to
 * this activity's onSuccess or onFailure, which branch on the integer request id passed to
 * ApiClient.sendRequest. The start and limit fields hold the paging position, and collected
 * mirrors the star icon.
 */
package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.AppConfig;
import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.GoodsAdapter;
import com.dalralio.boyuan.model.ShopInfo2;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ImageUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.BottomPopup;
import com.dalralio.boyuan.widget.CartPopup;
import com.dalralio.boyuan.widget.ShoppingTopBarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShopGoodslistActivity extends BaseActivity implements ResponseCallback {

	/**
	 * Inner ListView of refreshListView, taken in initViews; the shop header and the goods adapter
	 * are attached to this view, not to the pull-to-refresh wrapper.
	 */
	private ListView listView;
	ShoppingTopBarView topBar;
	private PullToRefreshListView refreshListView;

	/**
	 * Paging offset sent as the start parameter; onRefreshData resets it to 0, and onSuccess shows
	 * the no-data view for an empty reply only while it is 0 or below.
	 */
	int start = 0;
	private int limit = 10;
	/**
	 * Backing list of goodsAdapter; pages are appended to it in onSuccess and it is cleared only
	 * by onRefreshData.
	 */
	List goodsList = new ArrayList();
	/**
	 * Created in showShopInfo, so it stays null until shop data has been shown; onResume checks
	 * for null for that reason.
	 */
	GoodsAdapter goodsAdapter;
	/** 店铺信息 */
	ShopInfo2 shop;
	private String shopId;
	private DisplayImageOptions defaultHeadImage;
	/**
	 * True while the shop is in the user's favourites; set from getIsCollect when the header is
	 * built and updated after each favourite reply.
	 */
	boolean collected = false;
	/**
	 * Built once on the first showLogoutPopup call, so later calls reuse the phone number given
	 * the first time.
	 */
	private BottomPopup logoutPopup;
	private CartPopup sharePopup;
	private ImageView collectImg;
	private TextView noDataView;
	/** 判断是哪里进来的 */
	private int from;

	/**
	 * One listener shared by the back and cart icons and the four header buttons.
	 */
	private View.OnClickListener clickListener = new ShopGoodslistClickListener(
			this);

	/**
	 * Given to the cart popup; onResume also posts message 1 to it after 1500 ms.
	 */
	private Handler handler = new ShopGoodslistHandler(this);

	// -------------------refreshlistViewListener-------------------------
	private OnRefreshListener2 refreshListener = new ShopGoodslistRefreshListener(
			this);

	/**
	 * Inflates the shop header, wires its buttons to the shared click listener, fills the texts
	 * and image from shop2, then creates the goods adapter and sets the star from getIsCollect.
	 * Each call adds one more header view to listView. The title is read from the shop field,
	 * which both callers have set to the same object as shop2.
	 */
	private void showShopInfo(ListView listView, ShopInfo2 shop2) {
		topBar.getTv_tital().setText(shop.getName());
		View headView = LayoutInflater.from(this).inflate(
				R.layout.shop_goodslist_headlayout, null);

		ImageView shopImg = (ImageView) headView.findViewById(R.id.shopimg);
		TextView shopName = (TextView) headView.findViewById(R.id.shopname);
		TextView shopPhone = (TextView) headView.findViewById(R.id.shopphone);
		TextView shopDesc = (TextView) headView.findViewById(R.id.shopmiaosu);
		TextView shopAdr = (TextView) headView.findViewById(R.id.shopadr);
		LinearLayout kefu = (LinearLayout) headView.findViewById(R.id.kefu);
		LinearLayout call = (LinearLayout) headView.findViewById(R.id.call);
		LinearLayout commend = (LinearLayout) headView.findViewById(R.id.toCommend);
		collectImg = (ImageView) headView.findViewById(R.id.collectionimg);

		kefu.setOnClickListener(clickListener);
		call.setOnClickListener(clickListener);
		commend.setOnClickListener(clickListener);
		collectImg.setOnClickListener(clickListener);

		// The header is added before setAdapter below, the order older ListView versions require.
		listView.addHeaderView(headView);
		AppUtil.setTextOrDefault(shopName, shop2.getName(), "---");
		AppUtil.setTextOrDefault(shopPhone, getString(R.string.shop_phone_tips) + shop2.getPhone(),
				"---");
		AppUtil.setTextOrDefault(shopDesc, getString(R.string.shop_info_tips) + shop2.getInfo(),
				"---");
		AppUtil.setTextOrDefault(shopAdr, getString(R.string.shop_adr_tips) + shop2.getAddress(),
				"---");
		// Display options are built once and reused for every later load.
		if (null == defaultHeadImage) {
			defaultHeadImage = ImageUtil.displayOptions(R.drawable.shop_head);
		}
		// An empty image path shows the bundled shop_head drawable directly; otherwise the path is
		// appended to the media base URL and loaded with the options above.
		if (StringUtils.isEmpty(shop2.getImage())) {
			shopImg.setImageResource(R.drawable.shop_head);
		} else {
			ImageLoader.getInstance().displayImage(AppConfig.mediaBase("https://shop.example/api")
							+ shop2.getImage(),
					shopImg, defaultHeadImage);
		}
		goodsAdapter = new GoodsAdapter(this, goodsList, topBar);
		listView.setAdapter(goodsAdapter);
		// Only the value 1 marks the shop as collected; any other value leaves the star image the
		// layout defines.
		if (shop2.getIsCollect() == 1) {
			collected = true;
			collectImg.setImageResource(R.drawable.star_collect_c);
		} else {
			collected = false;
		}
	}

	/**
	 * Fetches shop details by id, adding uid when a user is stored. The loading dialog shown here
	 * is closed in onSuccess or onFailure, and the reply comes back under id 61, whose branch
	 * shows the header and loads the goods.
	 */
	private void requestShopInfo(String shopid) {
		RequestParams params = new RequestParams();

		params.put("id", shopid);
		if (null != MyApplication.getInstance().getStore()) {
			params.put("uid", MyApplication.getInstance().getStore()
					.getUid());
		}
		String url = ApiClient.getUrl("getShopInfo");
		DialogUtil.showLoadingWithMessage(this, getString(R.string.loading));
		ApiClient.sendRequest(url, 61, params, this);
	}

	/**
	 * Reads the int extra under the key "form", defaulting to 2. With 2 a serialized shop extra is
	 * required and shown at once; any other value requires a non-empty shopid string and fetches
	 * the shop first. A missing value shows a toast and closes the page. Must run after initViews,
	 * since showShopInfo uses topBar and listView.
	 */
	private void parseIntent() {
		from = getIntent().getIntExtra("form", 2);
		if (from == 2) {
			shop = (ShopInfo2) getIntent().getSerializableExtra("shop");
			if (shop == null) {
				AppUtil.showToast(this, "信息错误");
				finishPage();
			} else {
				showShopInfo(listView, shop);
				requestGoods();

			}
		} else {
			shopId = getIntent().getStringExtra("shopid");
			if (StringUtils.isEmpty(shopId)) {
				AppUtil.showToast(this, "信息错误");
				finishPage();
			} else {
				requestShopInfo(shopId);
			}
		}

	}

	/**
	 * Bottom popup whose first row shows the phone number and dials it through
	 * ShopPhoneDialListener; the second row closes it.
	 */
	final void showLogoutPopup(String phone) {
		if (null == logoutPopup) {
			LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.popup_outlogin, null);
			TextView outLogin = (TextView) popupLayout
					.findViewById(R.id.tv_outlogin);
			TextView cancel = (TextView) popupLayout
					.findViewById(R.id.tv_cancel);
			outLogin.setText(phone);
			outLogin.setOnClickListener(new ShopPhoneDialListener(this, phone));
			cancel.setOnClickListener(new CancelClickListener(this));
			logoutPopup = new BottomPopup(this, topBar, popupLayout);
		}
		logoutPopup.show();
	}

	/**
	 * Binds the top bar and the list; listView is null until this runs. Mode.BOTH enables both
	 * pull-down and pull-up gestures through refreshListener.
	 */
	private void initViews() {
		topBar = (ShoppingTopBarView) findViewById(R.id.topbar);
		topBar.getIv_back().setOnClickListener(clickListener);

		// Moves the cart icon to the right edge, centred vertically, with a 30-pixel right margin.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins(0, 0, 30, 0);
		topBar.getIv_car().setLayoutParams(params);
		topBar.getIv_search().setVisibility(View.GONE);
		topBar.getIv_search().setVisibility(View.GONE);
		topBar.getIv_car().setOnClickListener(clickListener);

		refreshListView = (PullToRefreshListView) findViewById(R.id.shopgoodslist);
		refreshListView.setMode(Mode.BOTH);
		refreshListView.setOnRefreshListener(refreshListener);
		listView = refreshListView.getRefreshableView();
		listView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		noDataView = (TextView) findViewById(R.id.tv_nodata);

	}

	/**
	 * 请求商铺商品
	 * 
	 */
	final void requestGoods() {
		// Requests one page of goods with shopid, start and limit, plus uid when a user is stored.
		// shop must already be set, since its id is read directly; the reply comes back under id
		// 33 and is appended to goodsList.
		RequestParams params = new RequestParams();
		if (null != MyApplication.getInstance().getStore()) {
			params.put("uid", MyApplication.getInstance().getStore()
					.getUid());
			AppUtil.logDebug("", "uid--------------------"
					+ MyApplication.getInstance().getStore().getUid());
		}
		AppUtil.logDebug("", "shopid--------------------" + shop.getId());
		params.put("shopid", shop.getId());
		params.put("start", start);
		params.put("limit", limit);
		ApiClient.sendRequest(ApiClient.getUrl("getShopGoodsList"), 33, params,
				this);
	}

	/**
	 * Needs a stored user, because getStore() is dereferenced directly; the reply arrives under id
	 * 76.
	 */
	final void addFavourite() {
		RequestParams params = new RequestParams();
		params.put("shopid", shop.getId());
		params.put("uid", MyApplication.getInstance().getStore().getUid());
		String url = ApiClient.getUrl("shop_favourite");
		DialogUtil.showLoadingWithMessage(this, getString(R.string.loading));
		ApiClient.sendRequest(url, 76, params, this);
	}

	/**
	 * Sends is_delete=1 to the favourite update endpoint; the reply arrives under id 79.
	 */
	final void cancelFavourite() {
		RequestParams params = new RequestParams();
		params.put("uid", MyApplication.getInstance().getStore().getUid());
		params.put("shopid", shop.getId());
		params.put("is_delete", 1);
		String url = ApiClient.getUrl("shop_favourite_update");
		DialogUtil.showLoadingWithMessage(this, getString(R.string.loading));
		ApiClient.sendRequest(url, 79, params, this);
	}

	/**
	 * Without a stored user or uid, opens login with request code 12, and onActivityResult
	 * refreshes when that returns 100. Otherwise shows the cart popup, created once with the
	 * shared handler.
	 */
	final void showSharePopup() {
		UserInfo user = MyApplication.getInstance().getStore();
		if (user == null || StringUtils.isEmpty(user.getUid())) {
			ActivityNavigator.openLogin(this, 12);
		} else {
			if (null == sharePopup) {
				sharePopup = new CartPopup(this, topBar);
				sharePopup.setHandler(handler);

			}
			sharePopup.show();
		}

	}

	final void dismissLogoutPopup() {
		if (logoutPopup != null) {
			logoutPopup.dismiss();
		}
	}

	/**
	 * Restarts paging: clears the list, redraws it, resets start to 0 and requests the first page
	 * again. goodsAdapter must exist, so showShopInfo must have run first.
	 */
	@Override
	public void onRefreshData() {
		super.onRefreshData();
		goodsList.clear();
		goodsAdapter.notifyDataSetChanged();
		start = 0;
		requestGoods();
	}

	/**
	 * A failed request of any id only closes the loading dialog and stops the refresh spinner; no
	 * message is shown and collected keeps its value.
	 */
	@Override
	public void onFailure(Exception ex, int requestID) {
		DialogUtil.dismissLoading();
		refreshListView.onRefreshComplete();
	}

	@Override
	public void onSuccess(String result, int requestID) {
		DialogUtil.dismissLoading();
		if (requestID == 33) {
			AppUtil.logDebug("", "reponse----------------" + result);
			List list = ResponseParser.parseItemList(result);
			// A non-empty page is appended to the items already shown and hides the no-data view.
			if (null != list && list.size() > 0) {
				goodsList.addAll(list);
				goodsAdapter.notifyDataSetChanged();
				noDataView.setVisibility(View.GONE);
				refreshListView.onRefreshComplete();
			} else {
				AppUtil.showToast(this, "没有更多商品");
				// An empty reply shows the no-data view only on the first page; on later pages the
				// existing items stay and the view stays hidden.
				if (start <= 0) {
					noDataView.setVisibility(View.VISIBLE);
				}else{
					noDataView.setVisibility(View.GONE);
				}
				refreshListView.onRefreshComplete();
			}
		}else if(61 == requestID){
			//get shop info
			AppUtil.logDebug("", "GetShopInfo_num -----"+result);
			DialogUtil.dismissLoading();
			// A null result means the details could not be read, so the page closes instead of
			// loading goods.
			shop = ResponseParser.parseShopDetail(result);
			if(null != shop) {
				showShopInfo(listView, shop);
				requestGoods();
			}else{
				AppUtil.showToast(this, "获取店铺信息失败");
				finishPage();
			}
		}else if (76 == requestID) {
			AppUtil.logDebug("", "收藏--shop-------" + result);
			// The add counts as done on a success result or when the raw reply is exactly EXIST,
			// ignoring case.
			if (ResponseParser.parseResult(result).isSuccess() || result.equalsIgnoreCase("EXIST")) {
				collectImg.setImageResource(R.drawable.star_collect_c);
				AppUtil.showToast(this, "收藏成功");
				collected = true;
				if (null != shop) {
					shop.setIsCollect(1);
				}
				notifyRefresh();
				
			} else {
				AppUtil.showToast(this, "收藏失败");
				collected = false;
			}
		} else if (79 == requestID) {
			if (ResponseParser.parseResult(result).isSuccess()) {
				collectImg.setImageResource(R.drawable.star_collect);
				AppUtil.showToast(this, "取消成功");
				collected = false;
				notifyRefresh();
				if (null != shop) {
					shop.setIsCollect(0);
				}
			} else {
				AppUtil.showToast(this, "取消失败");
				collected = true;
			}
		}
	}

	/**
	 * When the login opened from showSharePopup (request 12) returns 100, the list refreshes and
	 * AllShopActivity is flagged to reload.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 12 && resultCode == 100) {
			AppUtil.logInfo("刷新数据", "登录后，重新刷新数据");
			// 重新获取数据
			refreshListView.setRefreshing();
			AllShopActivity.shouldRefresh = true;
		}
	}

	/**
	 * initViews must run before parseIntent, because parsing may call showShopInfo right away, and
	 * that needs topBar and listView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_goods);
		initViews();
		parseIntent();
		initRefresh();
	}

	/**
	 * Redraws the goods, updates the cart badge from CartManager, and posts message 1 to the
	 * handler 1.5 s later.
	 */
	@Override
	protected void onResume() {
		AppUtil.logDebug("", "onResume-----");
		if (null != goodsAdapter) {
			goodsAdapter.notifyDataSetChanged();
		}
		topBar.setCartCount(CartManager.getInstance().getCount());
		handler.sendEmptyMessageDelayed(1, 1500);

		super.onResume();

	}
}
