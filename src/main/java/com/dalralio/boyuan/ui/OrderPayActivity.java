/*
 * Checkout screen that lists orders, shows the delivery address, any discount and the total, and
 * submits payment. Orders come either from a server fetch (from == 1, request code 42) or from one
 * Transaction passed in the intent. Payment goes through onSuccess as a chain of steps.
 * updateOrderBatch sends the order list (code 52). When that succeeds, cash on delivery opens a
 * confirmation dialog, while online payment calls submitOrderPay (code 47). A successful code-47
 * reply either opens the pay page through submitPostPayment or, for cash, broadcasts
 * "GetOrder2api" and closes the screen. payMethod is shared state that decides the branch at each
 * step.
 */
package com.dalralio.boyuan.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.OrderPayAdapter;
import com.dalralio.boyuan.listener.OnGestureListener;
import com.dalralio.boyuan.listener.OnResultListener;
import com.dalralio.boyuan.model.Transaction;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ListPickerDialog;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.util.payment.PaymentHelper;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class OrderPayActivity extends BaseActivity implements ResponseCallback {
	
	private RelativeLayout addressLayout;
	private TextView consigneeView, phoneView, addressView;
	
	private ListView orderListView;
	private LinearLayout payLayout;
	
	private LinearLayout payTypeLayout;
	private RadioGroup payRadioGroup;
	RadioButton onlineRadio, cashRadio;
	
	private TextView totalAmountView;
	private TextView goodsQuantityView;
	
	private TextView toOrderButton;
	
	private LinearLayout discountLayout;
	private TextView discountView;
	
	Context context;

	TopBarView topBar;
	
	OrderPayAdapter orderAdapter;
	/**
	 * Backs orderAdapter. It is filled either by readIntent or by the code-42 reply, and the
	 * adapter must be notified after each change.
	 */
	List orders = new ArrayList();
	
	Dialog confirmDialog;
	
	ListPickerDialog timeSlotPicker;
	
	private int from;
	
	private PaymentHelper paymentHelper = null;
	
	private String totalPrice = "";
	
	int selectedIndex = -1;
	
	int timeSlotIndex = -1;
	
	// 1: online payment, 2: cash on delivery
	int payMethod = 1;
	
	private View.OnClickListener clickListener = new OrderPayClickListener(this);
	
	/**
	 * Turns payInfo into key=value pairs joined by "&". For example, {a:1, b:2} becomes "a=1&b=2",
	 * in the order the JSONObject's key iterator returns. It then opens the pay page with the URL
	 * and that body and closes this screen. A null payInfo, or an empty result or URL, shows an
	 * error toast and stays here.
	 */
	private void submitPostPayment(String url, JSONObject payInfo) {
		if (payInfo != null) {
			Iterator iterator = payInfo.keys();
			List urlParams = new ArrayList();
			while(iterator.hasNext()) {
				String key = iterator.next().toString();
				String val = payInfo.optString(key);
				urlParams.add(key + "=" + val);
			}
			String allParams = "";
			for (int i = 0; i < urlParams.size(); i++) {
				allParams += "&" + urlParams.get(i).toString();
			}
			// Each pair is prefixed with "&", so the first one is stripped. replaceFirst takes a
			// regex, but "&" has no special meaning there.
			if (allParams.startsWith("&")) {
				allParams = allParams.replaceFirst("&", "");
			}
			if (!StringUtils.isEmpty(allParams) && !StringUtils.isEmpty(url)) {
				ActivityNavigator.openPay(context, url, allParams);
				finishPage();
			} else {
				AppUtil.showToast(context, "支付信息错误");
			}
		} else {
			AppUtil.showToast(context, "支付信息错误");
		}
	}
	
	/**
	 * The quantity shown is the number of list entries. totalPrice must already be set by the
	 * caller. An empty or null list hides the pay bar, and the adapter is notified either way.
	 */
	private void refreshOrderSummary(List models) {
		if (models != null && models.size() > 0) {
			goodsQuantityView.setText(getString(R.string.buy_goods_total_1) + models.size());
			totalAmountView.setText("合计：￥" + totalPrice);
			payLayout.setVisibility(View.VISIBLE);
		} else {
			payLayout.setVisibility(View.GONE);
		}
		orderAdapter.notifyDataSetChanged();
	}
	
	private void readIntent() {
		// A missing "from" extra defaults to 1, which takes the server-fetch path.
		from = getIntent().getIntExtra("from", 1);
		if (from == 1) {
			requestOrders();
		} else {
			// Any other "from" value expects a Serializable Transaction under "model". If it is
			// missing, the screen shows a toast and closes.
			Transaction model = (Transaction)getIntent().getSerializableExtra("model");
			if (model != null) {
				orders.add(model);
				orderAdapter.notifyDataSetChanged();
				
				AppUtil.logDebug("", "model.isDiscount()----" + model.getPaid());
				AppUtil.logDebug("", "model.getDiscountName()----" + model.getPhone());
				AppUtil.logDebug("", "model.getSpecialOfferPrice()----" + model.getDiscount());
				AppUtil.logDebug("", "model.getOrderPayTotal()----" + model.getFreight());
				
				// On this path the discount row and the total come from the Transaction's getters,
				// not from the reply fields that the code-42 path reads.
				if (model.getPaid()) {
					this.discountLayout.setVisibility(View.VISIBLE);
					this.discountView.setText(model.getPhone() + ":" + model.getDiscount());
				} else {
					this.discountLayout.setVisibility(View.GONE);
				}
				
				// Set before refreshOrderSummary, which reads totalPrice for its label.
				totalPrice = model.getFreight() + "";
				
				refreshOrderSummary(orders);
			} else {
				AppUtil.showToast(this, "数据错误");
				finishPage();
			}
		}
	}
	
	private void initViews() {
		
		topBar = (TopBarView)findViewById(R.id.top);
		topBar.setTitle(getString(R.string.orderpay_title));
		topBar.getIv_left().setOnClickListener(clickListener);
		
		addressLayout = (RelativeLayout)this.findViewById(R.id.adrlayout);
		consigneeView = (TextView)this.findViewById(R.id.consignee);
		phoneView = (TextView) this.findViewById(R.id.phone);
		addressView = (TextView) this.findViewById(R.id.adr);
		
		payLayout = (LinearLayout) findViewById(R.id.paylayout);
		payTypeLayout = (LinearLayout) payLayout.findViewById(R.id.Paytype);
		payTypeLayout.setVisibility(View.VISIBLE);
		payRadioGroup = (RadioGroup) payLayout.findViewById(R.id.pay_radiogroup);
		onlineRadio = (RadioButton) payRadioGroup.findViewById(R.id.online);
		cashRadio = (RadioButton) payRadioGroup.findViewById(R.id.cash);
		// payMethodListener is declared further down, but field initializers run when the object
		// is built, before onCreate, so it is not null here. The same holds for orderItemListener,
		// handler and timeSlotListener.
		payRadioGroup.setOnCheckedChangeListener(payMethodListener);
		
		goodsQuantityView = (TextView) payLayout.findViewById(R.id.goods_quantity);
		
		totalAmountView = (TextView)payLayout.findViewById(R.id.totalamount);
		
		toOrderButton = (TextView)payLayout.findViewById(R.id.toorder);
		toOrderButton.setText(getString(R.string.post_order));
		
		discountLayout = (LinearLayout) payLayout.findViewById(R.id.discountlayout);
		
		discountView = (TextView) payLayout.findViewById(R.id.discounttv);
		
		orderListView = (ListView)this.findViewById(R.id.orderlistview);
		orderAdapter = new OrderPayAdapter(this, orders, orderItemListener);
		orderListView.setAdapter(orderAdapter);
		
		toOrderButton.setOnClickListener(clickListener);
		addressLayout.setOnClickListener(clickListener);
		
		paymentHelper = new PaymentHelper(this, handler);
		
		// Fifteen one-hour slots, from 8:00 to 23:00.
		String[] timeSlots = new String[] { "8:00-9:00", "9:00-10:00", "10:00-11:00", "11:00-12:00", "12:00-13:00", 
				                "13:00-14:00", "14:00-15:00", "15:00-16:00", "16:00-17:00", "17:00-18:00",
				                "18:00-19:00", "19:00-20:00", "20:00-21:00", "21:00-22:00", "22:00-23:00" };
		// Uses context, which onCreate sets before calling initViews. Otherwise the picker would
		// receive null.
		timeSlotPicker = new ListPickerDialog(context, timeSlotListener, timeSlots);
		
	}
	
	/**
	 * Runs from onResume, so the stored user is read again each time the screen returns to the
	 * foreground. The address and name are written only when non-empty, keeping the earlier text
	 * otherwise. The phone is always written.
	 */
	private void fillAddress() {
		UserInfo user = MyApplication.getInstance().getStore();
		
		if (!StringUtils.isEmpty(user.getAddress())) {
			this.addressView.setText(this.getString(R.string.check_adr) + user.getAddress());
		}

		if (!StringUtils.isEmpty(user.getRealName())) {
			this.consigneeView.setText(this.getString(R.string.check_realname) + user.getRealName());
		}
		
		this.phoneView.setText(user.getPhone());

	}
	
	/**
	 * Asks for up to 1000 orders with status "0", starting at 0. The code-42 reply is handled in
	 * onSuccess.
	 */
	private void requestOrders() {
		DialogUtil.showLoadingWithMessage(this, getString(R.string.wait));
		
		UserInfo user = MyApplication.getInstance().getStore();
		RequestParams params = new RequestParams();
		params.put("uid", user.getUid());
		params.put("status", "0");
		params.put("start", 0);
		params.put("limit", 1000);
		ApiClient.sendRequest(ApiClient.getUrl("myordersList"), 42, params, this);
	}
	
	private RadioGroup.OnCheckedChangeListener payMethodListener = new PayMethodCheckListener(this);
	
	/**
	 * With an empty uid this opens login and sends nothing.
	 */
	final void updateOrderBatch() {
		UserInfo user = MyApplication.getInstance().getStore();
		if (StringUtils.isEmpty(user.getUid())) {
			ActivityNavigator.openLogin(context, 7);
			return;
		}
		
		// The whole orders list is serialized. An empty result shows an error toast and sends
		// nothing. A sent batch continues in onSuccess under code 52.
		String json = ResponseParser.buildOrderListJson(orders);
		
		AppUtil.logDebug("", "json----" + json);
		
		if (!StringUtils.isEmpty(json)) {
			DialogUtil.showLoadingWithMessage(this, getString(R.string.wait));
			RequestParams params = new RequestParams();
			params.put("uid", user.getUid());
			params.put("batch", json);
			ApiClient.sendRequest(ApiClient.getUrl("item_order_update"), 52, params, this);
		} else {
			AppUtil.showToast(this, "信息错误");
		}
		
		
	}
	
	final void showConfirmDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View detailView = inflater.inflate(R.layout.dialog_tv, null);
		TextView tv_tishi = (TextView)detailView.findViewById(R.id.tv_tishi);
		// The confirmation text shows totalPrice as the amount due.
		tv_tishi.setText("提交货到付款订单，金额为：" + totalPrice + "元");
		
		confirmDialog = DialogUtil.buildOkCancelDialog(detailView, this, true, "提示", true, new ConfirmDialogListener(this));
		confirmDialog.show();
	}
	
	final void submitOrderPay() {
		UserInfo user = MyApplication.getInstance().getStore();
		if (StringUtils.isEmpty(user.getUid())) {
			ActivityNavigator.openLogin(context, 7);
			return;
		}
		//提交付款, 调用接口
		DialogUtil.showLoadingWithMessage(this, getString(R.string.wait));
		RequestParams params = new RequestParams();
		params.put("uid", user.getUid());
		// orderid is sent only when there is exactly one order. With several orders, the request
		// carries only uid and paymethod.
		if (orders.size() == 1) {
			params.put("orderid", ((Transaction)orders.get(0)).getCustomerName());//CustomerName为orderId
		}
		params.put("paymethod", payMethod);
		ApiClient.sendRequest(ApiClient.getUrl("orderpay"), 47, params, this);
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
		// The three request-code checks are independent ifs, and each reply matches at most one of
		// them.
		if (requestCode == 47) {
			DialogUtil.dismissLoading();
			AppUtil.logDebug("", "reponse-----------支付--" + response);
			AppUtil.logDebug("", "reponse-----------paymethod--" + payMethod);
			if (ResponseParser.parseResult(response).isSuccess()) {
				// Online payment reads "postlink" and "postinfo" from the reply. If the JSON can't
				// be parsed, the exception is caught and nothing more happens.
				if (payMethod == 1) {
					// online payment: post the returned pay info to the pay link
					try {
						JSONObject all = new JSONObject(response);
						String url = all.optString("postlink");
						if (!StringUtils.isEmpty(url)) {
							JSONObject info = all.optJSONObject("postinfo");
							submitPostPayment(url, info);
						} else {
							AppUtil.showToast(this, "支付失败");
						}
					} catch (Exception e) {
						
					}
				} else {
					AppUtil.logDebug("", "reponse-----------MainActivity.GetOrder2apiTag--");
					// The cash path tells other screens to refresh orders through a broadcast,
					// then closes.
					sendBroadcast(new Intent("GetOrder2api"));
					finishPage();
				}
			} else {
				AppUtil.showToast(this, "支付失败");
			}
		}
	
		if (requestCode == 42) {
			DialogUtil.dismissLoading();
			// Parsed orders are appended to the existing list. A null or empty parse leaves the
			// list and pay bar unchanged. If the JSON fields can't be read, totalPrice keeps its
			// old value but the summary is still refreshed.
			List models = ResponseParser.parseOrderDetails(response);
			if (models != null && models.size() > 0) {
				orders.addAll(models);
				try {
					JSONObject all = new JSONObject(response);
					int isDiscount = all.optInt("is_discount");
					if (isDiscount == 1) {
						this.discountLayout.setVisibility(View.VISIBLE);
						this.discountView.setText(all.optString("discount_name") + ":" + all.optString("discount_amount"));
					} else {
						this.discountLayout.setVisibility(View.GONE);
					}
					totalPrice = all.optString("paytotal");
				} catch (Exception e) {
					
				}
				
				refreshOrderSummary(orders);
			}
		}
		
		if (requestCode == 52) {
			AppUtil.logDebug("", "reponse----" + response);
			DialogUtil.dismissLoading();
			// Success here is a substring test on the raw reply. Any body containing "SUCCESS" or
			// "success" anywhere counts.
			if (response.contains("SUCCESS") || response.contains("success")) {
				if (payMethod == 2) {
					//提交货到付款
					showConfirmDialog();
				} else {
					//提交付款
					submitOrderPay();
				}
			} else {
				AppUtil.showToast(this, "更新订单信息失败");
			}
		}
	}
	
	private OnGestureListener orderItemListener = new OrderItemListenerImpl(this);
	
	private OnResultListener timeSlotListener = new TimeSlotListenerImpl(this);
	
	private Handler handler = new OrderPayHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_pay);
		// Must come before initViews, which passes context to ListPickerDialog.
		context = this;
		initViews();
		// Runs after initViews because it uses orderAdapter and the discount and pay views.
		readIntent();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		
		fillAddress();
		
	}

}
