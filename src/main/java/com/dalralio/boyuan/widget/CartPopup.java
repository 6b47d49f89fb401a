/*
 * Full-screen cart popup. It lists CartManager's cart list in a sticky-header list, with a strip
 * of recommendations as its header, and keeps the count and total summary in step. It submits the
 * cart as an order update. Its helper classes use its package-private fields: CartClickListener
 * routes clicks, CartHandler handles the adapter's change message, and the two dialog listeners
 * act on the dialogs stored here. Server replies come back through ResponseCallback by request id,
 * 52 for the order update and 83 for recommendations. When the popup closes, it posts message 1 to
 * the callback handler.
 */
package com.dalralio.boyuan.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.StickyListHeaders.StickyListHeadersListView;
import com.dalralio.boyuan.adapter.CartAdapter;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ListSorter;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;
import com.loopj.android.http.RequestParams;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartPopup extends PopupWindow implements PopupWindow.OnDismissListener,
		com.dalralio.boyuan.StickyListHeaders.OnHeaderClickListener, com.dalralio.boyuan.StickyListHeaders.OnStickyHeaderChangedListener,
		com.dalralio.boyuan.StickyListHeaders.OnStickyHeaderOffsetChangedListener, ResponseCallback{

	/**
	 * Package-private so CartClickListener can match clicks against the top bar's right text and
	 * left icon.
	 */
	TopBarView topBar;
	private StickyListHeadersListView cartListView;//购物车列表
	private RelativeLayout emptyView;//无购物车空布局
	private LinearLayout calculatingLayout;
	private TextView goodsQuantityView,totalAmountView;//购物车总量、总金额
	private TextView orderButton;//购物车下单按钮
	CartAdapter cartAdapter;
	/**
	 * The list obtained from CartManager, which is also handed to the adapter; refreshCart sorts
	 * this reference in place.
	 */
	List cartItems;
	
	private RecommendView recommendView;
	
	Context context;
	private View contentView;
	private View anchorView = null;
	
	/**
	 * Handed to the adapter; CartHandler re-sorts and redraws when message 1 arrives.
	 */
	private Handler cartHandler = new CartHandler(this);
	/**
	 * Kept as fields so the click listeners can dismiss them. The empty-cart dialog is built once
	 * and reused, while the auth dialog is rebuilt each time it is shown.
	 */
	Dialog emptyCartDialog,authDialog;
    //回调Handler
    Handler callbackHandler;
	
	private View.OnClickListener clickListener = new CartClickListener(this);

	/**
	 * Inflates the cart layout without a parent and wires up every view before returning. Because
	 * the popup registers itself as dismiss listener, every close posts the delayed callback.
	 */
	public CartPopup(Context context,View anchorView){
		super(context);
		this.context = context;
		contentView = LayoutInflater.from(this.context).inflate(
				R.layout.cart, null);
		this.anchorView =anchorView;
		// A non-null background together with focusable and outside-touchable lets taps outside
		// and the back key close the popup.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setAnimationStyle(R.style.popuStyle);
		setOutsideTouchable(true);
		setContentView(contentView);
		setOnDismissListener(this);
		initViews(contentView);
	}

	private void initViews(View v){
		topBar = (TopBarView) v.findViewById(R.id.top);
		topBar.setTitle(context.getString(R.string.shoppingcart));
		topBar.getTv_right().setText(context.getString(R.string.empty_cart));
		topBar.getTv_right().setOnClickListener(clickListener);
		topBar.getTv_right().setVisibility(View.VISIBLE);	
		topBar.getIv_left().setVisibility(View.VISIBLE);
		topBar.getIv_left().setOnClickListener(clickListener);
		topBar.getTv_right().setTextColor(context.getResources().getColor(R.color.app_maincolor));
		
		calculatingLayout = (LinearLayout) v.findViewById(R.id.calculatinlayout);
		goodsQuantityView = (TextView) calculatingLayout.findViewById(R.id.goods_quantity);
		totalAmountView = (TextView) calculatingLayout.findViewById(R.id.totalamount);
		orderButton = (TextView) calculatingLayout.findViewById(R.id.toorder);
		orderButton.setOnClickListener(clickListener);
		
		// The cart list is read once; later refreshes see only changes made to this same list.
		cartItems = CartManager.getInstance().getCartList();
		cartAdapter = new CartAdapter(context, cartItems, cartHandler);
		cartListView = (StickyListHeadersListView) v.findViewById(R.id.list);
		
		recommendView = new RecommendView(context);
		// Added as a header with isSelectable false, so the recommendation strip scrolls with the
		// items and cannot be selected as a row.
		cartListView.addHeaderView(recommendView, null, false);
		
		cartListView.setOnHeaderClickListener(this);
		cartListView.setOnStickyHeaderChangedListener(this);
		cartListView.setOnStickyHeaderOffsetChangedListener(this);
		
		// Rows are drawn beneath the sticky header as they scroll under it.
		cartListView.setDrawingListUnderStickyHeader(true);
		cartListView.setAreHeadersSticky(true);
		cartListView.setSelector(R.color.transparent);
		cartListView.setAdapter(cartAdapter);

		// Divider colour and height (4 pixels) are set on the wrapped list, which draws the rows.
		cartListView.getWrappedList().setDivider(new ColorDrawable(context.getResources().getColor(R.color.menu_bg)));
		cartListView.getWrappedList().setDividerHeight(4);

		emptyView = (RelativeLayout) v.findViewById(R.id.emptyview);
		
		// A non-empty cart is sorted and redrawn. An empty one only needs the summary, which hides
		// the totals bar and shows the empty view.
		if (cartItems.size() > 0) {
			refreshCart();
		} else {
			refreshSummary();
		}
		
		// load recommendations only when none are cached yet
		if(CartManager.getInstance().getRecommendList() == null || CartManager.getInstance().getRecommendList().size() <= 0){
			loadRecommend();
		}
	}
	
	/**
	 * Builds a new confirmation dialog on every call and replaces authDialog, so
	 * CartAuthClickListener closes the dialog that is currently shown.
	 */
	void showAuthDialog(UserInfo store){
		View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_tv, null);
		TextView tv_tishi = (TextView) dialogView.findViewById(R.id.tv_tishi);
		tv_tishi.setText("饭店待认证,现在去认证？");
		CartAuthClickListener authClickListener = new CartAuthClickListener(this);
		authDialog = DialogUtil.buildOkCancelDialog(dialogView, context, true, "提示", true,authClickListener);
		authDialog.show();
	}
	
	/**
	 * Shows the number of cart entries and the total from AppUtil.getTotalAmount. With three
	 * entries, the count label is followed by 3. A null or empty list hides the totals bar and
	 * shows the empty view.
	 */
	private void refreshSummary(){
		if(cartItems != null && cartItems.size()>0){
			goodsQuantityView.setText(context.getString(R.string.buy_goods_total_1)+cartItems.size());
			totalAmountView.setText(context.getString(R.string.count)+AppUtil.getTotalAmount(cartItems));
			calculatingLayout.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}else{
			calculatingLayout.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}	

	/**
	 * The dialog and its listener are built on the first call only; later calls show the same
	 * dialog again.
	 */
	final void showEmptyCartDialog(){
		if(emptyCartDialog == null){
			View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_tv, null);
			TextView tv_tishi = (TextView) dialogView.findViewById(R.id.tv_tishi);
			tv_tishi.setText(context.getString(R.string.is_empty_cart));
			EmptyCartClickListener emptyCartClickListener = new EmptyCartClickListener(this);
			emptyCartDialog = DialogUtil.buildOkCancelDialog(dialogView, context, true, context.getString(R.string.is_empty_cart_title), true,emptyCartClickListener);
		}
		emptyCartDialog.show();
	}
	
	/**
	 * Sorts and redraws before showing, so changes made while the popup was hidden appear. When
	 * the popup is already showing, nothing happens.
	 */
	public void show(){
		if(!this.isShowing()){
			refreshCart();
			this.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
		}		
	}
	
	/**
	 * Optional. When set, it receives message 1 after each cart change and 500 ms after the popup
	 * closes.
	 */
	public void setHandler(Handler handler){
		callbackHandler = handler;
	}

	/**
	 * This and the next two sticky-header callbacks are registered in initViews but do nothing.
	 */
	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
		
	}

	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
		
	}

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
			boolean currentlySticky) {
		
	}
	
	/**
	 * A failed order submission closes the loading box and says so.
	 */
	@Override
	public void onFailure(Exception e, int id) {
		// Only the order update (id 52) is handled; a failed recommendation load (id 83) leaves
		// the strip unchanged.
		if(52 == id){
			DialogUtil.dismissLoading();
			// An ApiException selects the not_network text; any other exception selects link_fall.
			AppUtil.showToast(context, context.getString(e instanceof ApiException ? R.string.not_network : R.string.link_fall));
		}
	}

	@Override
	public void onSuccess(String result, int id) {
		if(52 == id){
			AppUtil.logDebug("", "reponse----"+result);
			DialogUtil.dismissLoading();
			// Only an update the server took moves on to payment, which reads the unpaid orders
			// itself (from 1), so no transaction is passed; a refused one keeps the cart open.
			if(ResponseParser.parseResult(result).isSuccess()){
				ActivityNavigator.openOrderPay(context,null,1);
				dismiss();
			}else{
				AppUtil.showToast(context, "更新订单信息失败");
			}
		}else if(83 == id){
			// Reads the "recommend" array, has ResponseParser cache it and redraws the strip. A
			// missing array gives null from optJSONArray, and that null is passed on. Any
			// exception is swallowed and the strip is left as it was.
			try{
				JSONObject jsonObject = new JSONObject(result);
				JSONArray recommendArray = jsonObject.optJSONArray("recommend");
			    ResponseParser.parseAndCacheItems(recommendArray);
			    if(recommendView != null){
			    	recommendView.refresh();
			    }
			}catch(Exception e){
				
			}
		}
	}
	
	/**
	 * Runs two sorts in turn: first by the goods' sort key, then through ListSorter on
	 * "GetClassname", descending, so the second pass decides the final order. Lists of 0 or 1
	 * entries are not sorted. A sort error is logged and the list is redrawn in whatever order it
	 * has reached. The summary is refreshed even when the adapter is null.
	 */
	public void refreshCart(){
		AppUtil.logDebug("", "购物车刷新--"+cartItems.size());
		if (cartAdapter != null) {
			if(cartItems.size()>1){
				try{
					Collections.sort(cartItems, new CartComparator(this));
					// group the items by class name, descending
					new ListSorter().sortByMethod(cartItems, "GetClassname", "desc");
				}catch(Exception e){
					AppUtil.logDebug("", "排序异常--"+e.toString());
				}
			}
			cartAdapter.refresh();
		}
		refreshSummary();
	}
	
	/**
	 * Without a uid it opens login instead. An empty or null cart does nothing. Otherwise
	 * ResponseParser turns the cart into JSON, which is posted as "batch" with the uid under id
	 * 52, behind a loading box that onSuccess or onFailure closes. Empty JSON shows an error toast
	 * and sends nothing.
	 */
	public void submitOrder(){
		UserInfo userinfo = MyApplication.getInstance().getStore();
		if (StringUtils.isEmpty(userinfo.getUid())) {
			AppUtil.logDebug("", "ToOrder----登陆");
			ActivityNavigator.openLogin(context,8);
		} else {
			if(cartItems != null && cartItems.size()>0){
				String params = ResponseParser.buildOrderListJson(cartItems);
				AppUtil.logDebug("", "json----"+params);
				if(!StringUtils.isEmpty(params)){
					DialogUtil.showLoadingWithMessage(context, context.getString(R.string.wait));
			        RequestParams requestParams = new RequestParams();
					requestParams.put("uid", userinfo.getUid());
					requestParams.put("batch", params);
					ApiClient.sendRequest(ApiClient.getUrl("item_order_update"), 52, requestParams, this);
				}else{
					AppUtil.showToast(context, "信息错误");
				}
			}
		}
	}
	
	/**
	 * Posts the store's uid to the "myordersList" endpoint under id 83; onSuccess reads the
	 * "recommend" array from that reply. The request is sent even when the uid is empty.
	 */
	public void loadRecommend(){
		RequestParams params = new RequestParams();
		params.put("uid", MyApplication.getInstance().getStore().getUid());
		ApiClient.sendRequest(ApiClient.getUrl("myordersList"), 83, params, this);
	}

	@Override
	public void onDismiss() {
		// Runs on every close, including the dismiss after a successful order, and posts message 1
		// to the caller 500 ms later.
		if(callbackHandler != null){
			callbackHandler.sendEmptyMessageDelayed(1, 500);
		}
	}
}
