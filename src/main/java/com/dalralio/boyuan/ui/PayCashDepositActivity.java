/*
 * Shows one order's number, goods title and deposit, and starts the deposit payment. Tapping pay
 * calls startPay, which sends request 93. On success, the reply's payinfo string goes to
 * PaymentHelper, which was built with this screen's handler, so the payment result arrives at
 * PayCashDepositHandler. The order comes from the launching intent's "ShopOrderModel" extra.
 */
package com.dalralio.boyuan.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.OrderItem;
import com.dalralio.boyuan.model.ResponseResult;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.util.payment.PaymentHelper;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 支付保证金: the shop pays the deposit of one order. The server turns the order into a payment
 * order (payCashDeposit), which is handed to the payment SDK; the SDK's answer is shown by
 * PayCashDepositHandler.
 */
public class PayCashDepositActivity extends BaseActivity implements ResponseCallback {

	Context context;
	TopBarView topBar;
	private TextView orderNumView;
	private TextView goodsNameView;
	private TextView depositView;
	private Button payButton;
	private OrderItem order;
	/**
	 * Built in initViews with this screen and its handler, before any payment can start.
	 */
	private PaymentHelper paymentHelper;

	private Handler handler = new PayCashDepositHandler(this);

	private View.OnClickListener clickListener = new PayCashDepositClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_cash_deposit);
		context = this;
		// The views and listeners are set up before the order is checked, so the top bar's back
		// arrow is wired even when the order extra is missing.
		initViews();
		order = (OrderItem) getIntent().getSerializableExtra("ShopOrderModel");
		// Without an order, the rest of setup is skipped and nothing is filled in.
		if (order == null) {
			handleMissingData();
			return;
		}
		showOrder();
	}

	private void initViews() {
		topBar = (TopBarView) findViewById(R.id.top);
		topBar.setTitle(getString(R.string.pay_cash_deposit_title));
		topBar.getIv_left().setOnClickListener(clickListener);
		orderNumView = (TextView) findViewById(R.id.ordernum);
		goodsNameView = (TextView) findViewById(R.id.goodsname);
		depositView = (TextView) findViewById(R.id.deposit);
		payButton = (Button) findViewById(R.id.btn_pay);
		payButton.setOnClickListener(clickListener);
		paymentHelper = new PaymentHelper(this, handler);
	}

	private void showOrder() {
		AppUtil.setTextOrDefault(orderNumView, "订单号：" + order.getOrderNum(), "");
		// The goods title is filled in only when the order carries goods; otherwise the view keeps
		// its layout text.
		if (order.getGoods() != null) {
			AppUtil.setTextOrDefault(goodsNameView, order.getGoods().getTitle(), "");
		}
		depositView.setText("保证金：￥" + order.getDeposit());
	}

	/**
	 * Asks the server for the deposit's payment order; the reply comes back under code 93.
	 */
	final void startPay() {
		// Reads the stored user's uid at the moment of the tap, so it uses whoever is signed in
		// then.
		UserInfo user = MyApplication.getInstance().getStore();
		DialogUtil.showLoadingWithMessage(this, getString(R.string.wait));
		RequestParams params = new RequestParams();
		params.put("uid", user.getUid());
		params.put("orderid", order.getOrderId());
		ApiClient.sendRequest(ApiClient.getUrl("payCashDeposit"), 93, params, this);
	}

	@Override
	public void onFailure(Exception error, int requestCode) {
		DialogUtil.dismissLoading();
		if (error instanceof ApiException) {
			AppUtil.showToast(this, getString(R.string.not_network));
		} else {
			AppUtil.showToast(this, getString(R.string.link_fall));
		}
	}

	@Override
	public void onSuccess(String response, int requestCode) {
		// Replies to other codes are ignored, and this screen sends only 93.
		if (requestCode == 93) {
			DialogUtil.dismissLoading();
			AppUtil.logDebug("", "reponse-----------保证金--" + response);
			ResponseResult result = ResponseParser.parseResult(response);
			if (result.isSuccess()) {
				// payinfo stays empty if the reply is not a JSON object or lacks the key, and the
				// empty check below turns either case into the payment-info error toast.
				String payInfo = "";
				try {
					payInfo = new JSONObject(response).optString("payinfo");
				} catch (Exception e) {
				}
				if (StringUtils.isEmpty(payInfo)) {
					AppUtil.showToast(this, "支付信息错误");
					return;
				}
				// The order list reloads when this screen closes, to show the deposit state the
				// payment left.
				setResult(100);
				paymentHelper.pay(payInfo);
			} else {
				// A server failure without a message falls back to "支付失败".
				String msg = result.getMessage();
				if (StringUtils.isEmpty(msg)) {
					msg = "支付失败";
				}
				AppUtil.showToast(this, msg);
			}
		}
	}

}
