/*
 * Lets a shop bid on a published purchase request, which is read from the "publishInfo" extra as a
 * Region. The shop picks one of its own goods in SelectBidGoodActivity, which comes back to
 * onActivityResult under SELECT_GOODS_REQUEST. submitBid then checks the choice and the price and
 * sends the bid under code 49. A request whose population is not 2 is bid at getArea(); for
 * population 2 a price field appears and its value replaces that price. A successful reply shows a
 * toast and closes the screen, while a refused one stays open with the server's message.
 */
package com.dalralio.boyuan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.model.Region;
import com.dalralio.boyuan.model.ResponseResult;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

/**
 * 竞标: a shop bids on a purchase request with one of its own goods, picked in
 * SelectBidGoodActivity. A fixed-price request (population 1) is bid at its price; a bidding
 * request (population 2) at the price the shop enters.
 */
public class ToBindActivity extends BaseActivity implements ResponseCallback {

	/**
	 * This is the request code for the goods picker, and onActivityResult checks for it.
	 */
	private static final int SELECT_GOODS_REQUEST = 31;

	TopBarView topBar;
	private TextView goodsTypeView;
	private TextView goodsNameView;
	private TextView goodsTotalView;
	private TextView goodsPriceView;
	private TextView bidGoodsView;
	private EditText bidPriceInput;
	private Button confirmButton;

	private Region publishInfo;
	/**
	 * This stays null until a goods item comes back from the picker, and submitBid refuses to send
	 * while it is null.
	 */
	private Goods bidGoods;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == topBar.getIv_left().getId()) {
				closeActivity();
			} else if (v.getId() == R.id.view_select_goods) {
				Intent intent = new Intent(ToBindActivity.this, SelectBidGoodActivity.class);
				// The picker receives the same request object, passed on as its extra.
				intent.putExtra("publishInfo", publishInfo);
				startActivityForResult(intent, SELECT_GOODS_REQUEST);
			} else if (v.getId() == R.id.btn_ok) {
				submitBid();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.to_bind);
		// Without the request there is nothing to bid on, so handleMissingData runs instead of
		// setting up the views.
		publishInfo = (Region) getIntent().getSerializableExtra("publishInfo");
		if (publishInfo == null) {
			handleMissingData();
			return;
		}
		initViews();
	}

	private void initViews() {
		topBar = (TopBarView) findViewById(R.id.topbar);
		topBar.setTitle(getString(R.string.to_bind_title));
		topBar.setLeftImgVListener(clickListener);

		goodsTypeView = (TextView) findViewById(R.id.goodstype);
		goodsNameView = (TextView) findViewById(R.id.goodsname);
		goodsTotalView = (TextView) findViewById(R.id.goodstotal);
		goodsPriceView = (TextView) findViewById(R.id.goodsprice);
		bidGoodsView = (TextView) findViewById(R.id.tv_bid_goods);
		bidPriceInput = (EditText) findViewById(R.id.ed_bid_price);
		confirmButton = (Button) findViewById(R.id.btn_ok);
		findViewById(R.id.view_select_goods).setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);

		goodsTypeView.setText(publishInfo.getCode());
		goodsNameView.setText(publishInfo.getCity());
		// Level and district are joined with no separator between them.
		goodsTotalView.setText(publishInfo.getLevel() + publishInfo.getDistrict());
		// Population 2 shows a typed price; any other value shows getArea() as a fixed price.
		if (publishInfo.getPopulation() == 2) {
			goodsPriceView.setText("竞价抢单");
			bidPriceInput.setVisibility(View.VISIBLE);
		} else {
			goodsPriceView.setText("一口价：￥" + publishInfo.getArea());
			bidPriceInput.setVisibility(View.GONE);
		}
	}

	private void submitBid() {
		if (bidGoods == null) {
			AppUtil.showToast(this, "请选择竞标商品");
			return;
		}
		// The price starts at the fixed price, and only population 2 replaces it with the typed
		// value.
		double price = publishInfo.getArea();
		if (publishInfo.getPopulation() == 2) {
			try {
				// An empty field also fails parseDouble and gets the format message.
				price = Double.parseDouble(bidPriceInput.getText().toString().trim());
			} catch (NumberFormatException e) {
				AppUtil.showToast(this, "请输入正确的价钱格式");
				return;
			}
			// Zero and negative values, such as 0 or -5, are refused.
			if (price <= 0) {
				AppUtil.showToast(this, "出价不能小于或等于0");
				return;
			}
		}
		DialogUtil.showLoadingWithMessage(this, getString(R.string.wait));
		RequestParams params = new RequestParams();
		params.put("uid", MyApplication.getInstance().getStore().getUid());
		// getName() supplies the request's item id, and bidGoods supplies the goods id.
		params.put("itemid", publishInfo.getName());
		params.put("shop_itemid", bidGoods.getGoodsId());
		// The price goes out as Java prints a double, so 25 becomes "25.0".
		params.put("price", price + "");
		ApiClient.sendRequest(ApiClient.getUrl("requestBidding"), 49, params, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or a result with no data keeps any earlier choice.
		if (requestCode == SELECT_GOODS_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
			bidGoods = (Goods) data.getSerializableExtra("goods");
			if (bidGoods != null) {
				bidGoodsView.setText(bidGoods.getTitle());
			}
		}
	}

	@Override
	public void onFailure(Exception e, int requestCode) {
		// Any failure closes the wait dialog opened in submitBid.
		DialogUtil.dismissLoading();
		if (e instanceof ApiException) {
			AppUtil.showToast(this, getString(R.string.not_network));
		} else {
			AppUtil.showToast(this, getString(R.string.link_fall));
		}
	}

	@Override
	public void onSuccess(String response, int requestCode) {
		if (requestCode == 49) {
			DialogUtil.dismissLoading();
			ResponseResult result = ResponseParser.parseResult(response);
			if (result.isSuccess()) {
				AppUtil.showToast(this, "投标成功");
				// A successful bid leaves through closeActivity, the same way the back arrow does.
				closeActivity();
			} else {
				String msg = result.getMessage();
				if (StringUtils.isEmpty(msg)) {
					msg = "投标失败";
				}
				AppUtil.showToast(this, msg);
			}
		}
	}
}
