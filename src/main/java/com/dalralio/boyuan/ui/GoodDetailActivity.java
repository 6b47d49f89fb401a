/*
 * Shows one goods item, passed as a Goods object in the goodinfoModel extra, and lets the user
 * favourite it, call the shop and open the cart popup. onCreate reads the extra before initViews;
 * initViews binds the views, sets isFavourite and calls loadData. loadData draws the passed object
 * at once, then asks the server for fresh details with flag 28. Replies to that request, the shop
 * request (61) and the favourite add (77) and remove (81) requests all go to one
 * GoodDetailRequestCallback, and clicks go to one GoodDetailClickListener. onResume queues message
 * 1 on GoodDetailHandler after 1.5 seconds, and the same handler is given to the cart popup.
 */
package com.dalralio.boyuan.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.model.Transaction;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.ADView;
import com.dalralio.boyuan.widget.BottomPopup;
import com.dalralio.boyuan.widget.CartPopup;
import com.dalralio.boyuan.widget.ShoppingTopBarView;
import com.loopj.android.http.RequestParams;

/**
 * 商品详情
 */
public class GoodDetailActivity extends BaseActivity {
	/**
	 * Item being shown. It is package-visible, like the shop views, isFavourite and handler, so
	 * the listener, callback and handler classes, each built with this activity, can reach them.
	 */
	Goods											goodInfo;
	ADView											adView;
	ShoppingTopBarView							topBar;

	private CartPopup								menuPopup;

	private BottomPopup								logoutPopup;

	private TextView									nameView;
	private TextView									detailView;
	private TextView									priceNewView;
	private TextView									priceOldView;
	private TextView									promotionView;
	private TextView									priceUnitView;
	TextView											shopNameView;
	TextView											shopPhoneView;
	TextView											shopAddressView;
	TextView											shopDetailView;
	private TextView									samplePriceView;
	private TextView									sampleUnitView;
	private TextView									sampleTextView;
	private ImageView								shopPhoneImg;
	ImageView										shopImg;
	private TextView									numberView;
	private ImageButton								downButton;
	private ImageButton								upButton;
	private LinearLayout								kefuLayout;
	private LinearLayout								moreLayout;
	private LinearLayout								sampleLayout;
	private LinearLayout								commendLayout;

	private RelativeLayout							phoneLayout;

	String											goodsId			= "";
	/**
	 * Starts false. initViews sets it to true only when goodInfo's sold count is exactly 1, and in
	 * that case also swaps the image to the collection drawable.
	 */
	boolean											isFavourite		= false;
	View.OnClickListener							clickListener	= new GoodDetailClickListener(this);
	private ResponseCallback							callback		= new GoodDetailRequestCallback(this);
	/**
	 * Built during field initialisation. onResume posts to it, and showPurchasePopup hands it to
	 * the cart popup.
	 */
	Handler											handler			= new GoodDetailHandler(this);

	void bindGoodInfo(Goods info) {
		// A null item leaves every view untouched.
		if (info != null) {
			topBar.setCartCount(CartManager.getInstance().getCartCount());
			// Stock and sale state come from the cart, not from the passed object. When
			// CartManager returns a transaction for goodInfo, info takes onSale and stock from the
			// goods of the transaction looked up for info. Otherwise info is set to not on sale
			// with stock 0.
			Transaction transaction = CartManager.getInstance().getTransaction(info);
			if (CartManager.getInstance().getTransaction(goodInfo) != null) {
				info.setOnSale(transaction.getGoods().getOnSale());
				info.setStock(transaction.getGoods().getStock());
			} else {
				info.setOnSale(false);
				info.setStock(0);
			}
			nameView.setText(info.getTitle());
			detailView.setText(info.getSubtitle());
			// A stock of 0 or below is shown as 0. For example, stock 5 shows 5 and stock -2 shows
			// 0.
			if (info.getStock() > 0) {
				numberView.setText(info.getStock() + "");
			} else {
				numberView.setText("0");
			}
			// An item on sale locks both step buttons and uses the selected sample background.
			// Otherwise both buttons are enabled and the plain background is used.
			if (info.getOnSale()) {
				downButton.setEnabled(false);
				upButton.setEnabled(false);
				sampleTextView.setBackgroundResource(R.drawable.sample_text_select_bg);
			} else {
				sampleTextView.setBackgroundResource(R.drawable.sample_text_bg);
				downButton.setEnabled(true);
				upButton.setEnabled(true);
			}
			// 显示折扣与原价
			if (info.getDiscount() != 0) {
				// Only a nonzero discount shows the promotion tag and the struck-through old
				// price; for example, discount 12 gives ￥12, a slash, then the cover value. A zero
				// discount leaves both views as they were, so a later bind does not hide them
				// again.
				promotionView.setVisibility(View.VISIBLE);
				priceOldView.setVisibility(View.VISIBLE);
				priceOldView.setText("￥" + info.getDiscount() + "/" + info.getCover());
				priceOldView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			// On every bind the new price, sample price and the two units are written from rating,
			// price, cover and shopName as they stand.
			priceNewView.setText("￥" + info.getRating());
			priceUnitView.setText("/" + info.getCover());
			samplePriceView.setText("￥" + info.getPrice());
			sampleUnitView.setText("/" + info.getShopName());
		}
	}

	/**
	 * 加载店铺信息
	 * 
	 * @param id
	 */
	void loadShopInfo(String id) {
		// Sends the shop id with the stored user's uid under flag 61, and shows no loading dialog.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("uid", MyApplication.getInstance().getStore().getUid());
		String url = ApiClient.getUrl("getShopInfo");
		ApiClient.sendRequest(url, 61, params, callback);
	}

	private void readGoodInfo() {
		// Must run before initViews, which reads goodInfo's sold count directly.
		goodInfo = (Goods) getIntent().getSerializableExtra("goodinfoModel");
	}

	/**
	 * 加载商品信息
	 * 
	 * @param id
	 */
	private void loadGoodInfo(String id) {
		DialogUtil.showLoadingWithMessage(GoodDetailActivity.this, GoodDetailActivity.this.getString(R.string.loading));
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("uid", MyApplication.getInstance().getStore().getUid());
		String url = ApiClient.getUrl("store_item_getinfo");
		ApiClient.sendRequest(url, 28, params, callback);
	}

	final void showLogoutPopup(String phone) {
		// The popup is built only on the first call and reused afterwards. Its phone text and dial
		// listener therefore keep the number from that first call.
		if (logoutPopup == null) {
			LinearLayout popLayout = (LinearLayout) LayoutInflater.from(GoodDetailActivity.this).inflate(R.layout.popup_outlogin, null);
			TextView outlogin = (TextView) popLayout.findViewById(R.id.tv_outlogin);
			TextView cancel = (TextView) popLayout.findViewById(R.id.tv_cancel);
			outlogin.setText(phone);
			outlogin.setOnClickListener(new PhoneDialListener(this, phone));
			cancel.setOnClickListener(new PhoneSheetCancelListener(this));

			logoutPopup = new BottomPopup(GoodDetailActivity.this, topBar, popLayout);
		}
		logoutPopup.show();
	}

	private void initViews() {
		topBar = (ShoppingTopBarView) this.findViewById(R.id.top);
		topBar.getIv_back().setOnClickListener(clickListener);
		topBar.getIv_car().setOnClickListener(clickListener);
		// Right-aligns and vertically centres the cart icon with a 30 pixel right margin
		// (setMargins takes pixels), replacing its previous layout params.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins(0, 0, 30, 0);
		topBar.getIv_car().setLayoutParams(params);
		topBar.getIv_search().setVisibility(View.GONE);
		topBar.getTv_tital().setText("商品详情");
		topBar.setCartCount(CartManager.getInstance().getCartCount());

		sampleTextView = (TextView) findViewById(R.id.sample_text);
		nameView = (TextView) findViewById(R.id.good_name);
		detailView = (TextView) findViewById(R.id.good_detail);
		priceNewView = (TextView) findViewById(R.id.good_price_new);
		priceUnitView = (TextView) findViewById(R.id.good_price_new_unit);
		priceOldView = (TextView) findViewById(R.id.good_price_old);
		samplePriceView = (TextView) findViewById(R.id.good_sample_price);
		sampleUnitView = (TextView) findViewById(R.id.good_sample_unit);
		shopNameView = (TextView) findViewById(R.id.shop_name);
		shopPhoneView = (TextView) findViewById(R.id.shop_phone);
		shopAddressView = (TextView) findViewById(R.id.shop_address);
		shopDetailView = (TextView) findViewById(R.id.shop_detail);
		promotionView = (TextView) findViewById(R.id.tv_promotion);
		kefuLayout = (LinearLayout) findViewById(R.id.kefu);
		moreLayout = (LinearLayout) findViewById(R.id.more);
		sampleLayout = (LinearLayout) findViewById(R.id.good_sample_layout);
		numberView = (TextView) findViewById(R.id.good_number);
		shopPhoneImg = (ImageView) findViewById(R.id.shop_phone_img);
		shopImg = (ImageView) findViewById(R.id.shop_img);
		downButton = (ImageButton) findViewById(R.id.btn_down);
		upButton = (ImageButton) findViewById(R.id.btn_up);
		phoneLayout = (RelativeLayout) findViewById(R.id.view_phone);
		commendLayout = (LinearLayout) findViewById(R.id.toCommend);
		adView = (ADView) findViewById(R.id.goodsVp);
		adView.getImageView().setVisibility(View.VISIBLE);
		sampleLayout.setOnClickListener(clickListener);
		downButton.setOnClickListener(clickListener);
		upButton.setOnClickListener(clickListener);
		kefuLayout.setOnClickListener(clickListener);
		moreLayout.setOnClickListener(clickListener);
		commendLayout.setOnClickListener(clickListener);
		phoneLayout.setOnClickListener(clickListener);

		if (goodInfo.getSoldCount() == 1) {
			isFavourite = true;
			adView.getImageView().setImageResource(R.drawable.collection);
		} else {
			isFavourite = false;
		}
		adView.getImageView().setOnClickListener(clickListener);
		// loadData runs last, after every view and listener is in place, because bindGoodInfo
		// writes to those views.
		loadData();
	}

	private void loadData() {
		if (goodInfo != null) {
			bindGoodInfo(goodInfo);
			// With no images the ad view is made INVISIBLE, not GONE, so it still takes up its
			// space.
			if (goodInfo.getImages() != null && goodInfo.getImages().size() > 0) {
				adView.setImages(goodInfo.getImages());
			} else {
				adView.setVisibility(View.INVISIBLE);
			}
			// The passed object is drawn first, so the screen is filled while the fresh details
			// load.
			loadGoodInfo(goodInfo.getGoodsId());
		}
	};

	/**
	 * 添加收藏
	 */
	final void addFavourite() {
		RequestParams params = new RequestParams();
		params.put("itemid", goodInfo.getGoodsId());
		params.put("uid", MyApplication.getInstance().getStore().getUid());
		String url = ApiClient.getUrl("item_favourite");
		// The loading dialog is shown just before sending under flag 77. removeFavourite sends
		// flag 81 with is_delete 1 and shows no dialog.
		DialogUtil.showLoadingWithMessage(this, getString(R.string.loading));
		ApiClient.sendRequest(url, 77, params, callback);
	}

	/**
	 * 移除收藏
	 */
	final void removeFavourite() {
		RequestParams params = new RequestParams();
		params.put("itemid", goodInfo.getGoodsId());
		params.put("uid", MyApplication.getInstance().getStore().getUid());
		params.put("is_delete", 1);
		String url = ApiClient.getUrl("item_favourite_update");
		ApiClient.sendRequest(url, 81, params, callback);
	}

	final void showPurchasePopup() {
		com.dalralio.boyuan.model.UserInfo user = MyApplication.getInstance().getStore();
		// A missing user or an empty uid opens login, passing 12, instead of the popup.
		if (user == null || StringUtils.isEmpty(user.getUid())) {
			ActivityNavigator.openLogin(GoodDetailActivity.this, 12);
		} else {
			// The cart popup is created once and keeps the handler it was given.
			if (menuPopup == null) {
				menuPopup = new CartPopup(GoodDetailActivity.this, topBar);
				menuPopup.setHandler(handler);
			}
			menuPopup.show();
		}
	}

	final void dismissLogoutPopup() {
		// Does nothing if the popup was never built.
		if (logoutPopup != null) {
			logoutPopup.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_detail);
		readGoodInfo();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume queues another message 1 for 1500 ms later, so quick pause and resume cycles
		// can leave several messages queued.
		handler.sendEmptyMessageDelayed(1, 1500);
	}
}
