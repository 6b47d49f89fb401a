/*
 * Shows one goods item fetched by id. onCreate takes the goodsId extra; if it is present, it
 * builds the views, shows the loading tip over the scroll view and requests the item with flag 28
 * through GoodDetail2RequestCallback. bindGoodInfo fills the views from goodInfo and reveals the
 * bottom bar, and showLogoutPopup shows the shop phone in a bottom sheet. goodInfo, loadTipView,
 * bottomLayout and topBar are package-visible, and the click listener and callback are built with
 * this activity, so those classes share that state with it. Unlike GoodDetailActivity, this screen
 * has no cart or favourite handling and reads only an id, not a full Goods object.
 */
package com.dalralio.boyuan.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ImageUtil;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.ADView;
import com.dalralio.boyuan.widget.BottomPopup;
import com.dalralio.boyuan.widget.LoadTipView;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 商品详情
 * 
 */
public class GoodDetailActivity2 extends BaseActivity {
	TopBarView										topBar;
	private TextView								nameView;
	private TextView								detailView;
	private TextView								priceNewView;
	private TextView								priceOldView;
	private TextView								promotionView;
	private TextView								priceUnitView;
	private TextView								samplePriceView;
	private TextView								sampleUnitView;
	private TextView								shopNameView;
	private TextView								shopPhoneView;
	private TextView								shopAddressView;
	private TextView								shopDetailView;

	private ImageView								shopImg;
	private ScrollView								scrollView;

	LoadTipView										loadTipView;

	private RelativeLayout							phoneLayout;

	private LinearLayout							chartLayout;
	private LinearLayout							commendLayout;
	LinearLayout									bottomLayout;

	/**
	 * Nothing in this class assigns it, and bindGoodInfo dereferences it at once, so it has to be
	 * set before that call.
	 */
	Goods											goodInfo;
	private ADView									adView;

	/**
	 * Read in onCreate. An empty value closes the screen before anything else uses it.
	 */
	private String									goodsId		= "";
	private View.OnClickListener					clickListener	= new GoodDetail2ClickListener(this);

	private ResponseCallback							callback		= new GoodDetail2RequestCallback(this);
	private BottomPopup								logoutPopup;

	private void loadGoodInfo(String id) {
		// This request shows no loading dialog; onCreate shows loadTipView's loading state
		// instead.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("uid", MyApplication.getInstance().getStore().getUid());
		String url = ApiClient.getUrl("store_item_getinfo");
		ApiClient.sendRequest(url, 28, params, callback);
	}

	private void initViews() {
		topBar = (TopBarView) this.findViewById(R.id.top);
		topBar.setTitle("商品详情");
		topBar.setLeftImgVListener(clickListener);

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

		shopImg = (ImageView) findViewById(R.id.shop_img);

		phoneLayout = (RelativeLayout) findViewById(R.id.view_phone);
		chartLayout = (LinearLayout) findViewById(R.id.view_chart);
		commendLayout = (LinearLayout) findViewById(R.id.toCommend);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		scrollView = (ScrollView) findViewById(R.id.sv_content);

		loadTipView = (LoadTipView) findViewById(R.id.loadView);
		loadTipView.setCanLoadAgain(false);
		// Here the empty state cannot be pulled to refresh, and the tip view is tied to the scroll
		// view rather than to a list.
		loadTipView.setEmptyCanPullRefresh(false);
		loadTipView.setRelevanceView(scrollView);
		phoneLayout.setOnClickListener(clickListener);
		chartLayout.setOnClickListener(clickListener);
		commendLayout.setOnClickListener(clickListener);
		// The ad view is looked up but gets no click listener here, unlike the layouts above.
		adView = (ADView) findViewById(R.id.goodsVp);

	}

	final void showLogoutPopup(String phone) {
		// Built once and reused afterwards, so it keeps the phone number from the first call.
		if (logoutPopup == null) {
			LinearLayout popLayout = (LinearLayout) LayoutInflater.from(GoodDetailActivity2.this).inflate(R.layout.popup_outlogin, null);
			TextView outlogin = (TextView) popLayout.findViewById(R.id.tv_outlogin);
			TextView cancel = (TextView) popLayout.findViewById(R.id.tv_cancel);
			outlogin.setText(phone);
			outlogin.setOnClickListener(new PhoneDialListener2(this, phone));
			cancel.setOnClickListener(new PhoneSheetCancelListener2(this));
			logoutPopup = new BottomPopup(GoodDetailActivity2.this, topBar, popLayout);
		}
		logoutPopup.show();
	}

	final void bindGoodInfo() {
		// The bottom bar becomes visible only once data is bound.
		bottomLayout.setVisibility(View.VISIBLE);
		// 设置商品图片
		if (goodInfo.getImages() != null && goodInfo.getImages().size() > 0) {
			// Images, when present, go into the ad view. A null or empty list makes it INVISIBLE,
			// so it still takes up its space.
			adView.setImages(goodInfo.getImages());
		} else {
			adView.setVisibility(View.INVISIBLE);
		}
		nameView.setText(goodInfo.getTitle());
		detailView.setText(goodInfo.getSubtitle());
		// 显示折扣与原价
		if (goodInfo.getDiscount() != 0) {
			// A nonzero discount shows the promotion tag and the struck-through old price. A zero
			// discount leaves both views in their layout state.
			promotionView.setVisibility(View.VISIBLE);
			priceOldView.setVisibility(View.VISIBLE);
			priceOldView.setText("￥" + goodInfo.getDiscount() + "/" + goodInfo.getCover());
			priceOldView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		priceNewView.setText("￥" + goodInfo.getRating());
		priceUnitView.setText("/" + goodInfo.getCover());
		samplePriceView.setText("￥" + goodInfo.getPrice());
		sampleUnitView.setText("/" + goodInfo.getShopName());

		// The shop fields take brand, origin, unit and weight from goodInfo as they stand.
		shopNameView.setText(goodInfo.getBrand());
		shopPhoneView.setText(goodInfo.getOrigin());
		shopAddressView.setText(goodInfo.getUnit());
		shopDetailView.setText(goodInfo.getWeight());

		// The thumbnail is sized as a 40dp square converted to pixels, and the cache URL is built
		// for that width and height.
		int px = AppUtil.dpToPx(this, 40.0F);

		String url = goodInfo.getDescription();
		String cacheUrl = ImageUtil.buildCacheUrl(url, px, px, 2);
		ImageLoader.getInstance().displayImage(cacheUrl, shopImg, ImageUtil.loadingDisplayOptions());
		// The tag keeps the original description URL; the sized cache URL is used only for
		// display. The shared clickListener is set on the image.
		shopImg.setTag(url);
		shopImg.setOnClickListener(clickListener);
	}

	final void dismissLogoutPopup() {
		if (logoutPopup != null) {
			logoutPopup.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_detail2);
		// getStringExtra gives null when the extra is absent.
		goodsId = getIntent().getStringExtra("goodsId");
		// Without an id the screen closes before the views are set up or the request is sent.
		if (StringUtils.isEmpty(goodsId)) {
			AppUtil.showToast(GoodDetailActivity2.this, "信息错误");
			this.finish();
			return;
		}
		initViews();
		// Must follow initViews, because loadTipView is only assigned there.
		loadTipView.showLoading();
		loadGoodInfo(goodsId);
	}

}
