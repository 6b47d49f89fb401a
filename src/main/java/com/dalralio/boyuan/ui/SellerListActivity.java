/*
 * Shows one published item, taken from the Region in the "publishModel" extra, as a header above a
 * paged pull-to-refresh list of sellers for it. If the extra is missing, onCreate calls
 * handleMissingData and stops before any views are built. Tapping a seller can open a bottom popup
 * whose confirm action is bound to that row's index, and submitBid posts bid_update with is_win
 * set to 1. Every request, whether seller list (45), bid update (85), order info (32) or item
 * order (46), reports to one SellerListResponseCallback, which tells them apart by code.
 */
package com.dalralio.boyuan.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.MerchantAdapter;
import com.dalralio.boyuan.listener.OnPageListener;
import com.dalralio.boyuan.model.MerchantItem;
import com.dalralio.boyuan.model.Region;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.widget.BottomPopup;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * This Activity is to show list of sellers that
 * want to follow an order or provide service
 * 
 *
 */
public class SellerListActivity extends BaseActivity{

	/**
	 * This is set in onCreate before initViews, because the adapter is built with it.
	 */
	Context context;
	TopBarView topBar;
	TextView emptyView;
	PullToRefreshListView listView;
	private ListView innerListView;
	List<MerchantItem> sellers;
	
	MerchantAdapter adapter;
	
	/**
	 * It must be non-null before initViews, which reads it for the adapter and the header;
	 * onCreate returns early otherwise.
	 */
	Region publishModel;
	
	/**
	 * good type
	 */
	private TextView goodsType;
	
	/**
	 * good name
	 */
	private TextView goodsName;
	
	/**
	 * good price
	 */
	private TextView  goodsTotal;
	
	/**
	 * the unit of price
	 */
	private TextView  goodsUnit;
	
	/**
	 * bottom popup window 
	 */
	private BottomPopup popup;
	
	/**
	 * view going to back to the previous page
	 */
	private View.OnClickListener backClickListener = new SellerListBackListener(this);
	
	private OnPageListener sellerCallback = new SellerListItemListener(this);
	
	/**
	 * seller item click listener
	 */
	private AdapterView.OnItemClickListener itemClickListener =  new SellerListItemClickListener(this);
	
	/**
	 * These are the paging state; start is sent on each seller request with limit pageSize, which
	 * is 10.
	 */
	boolean hasMore=true;
	int start=0;
	private int pageSize=10;
	
	/**
	 * refresh listener
	 */
	private PullToRefreshBase.OnRefreshListener2 refreshListener = new SellerListRefreshListener(this); 
	
	/**
	 * init components
	 */
	private void initViews(){
		topBar = (TopBarView) findViewById(R.id.topbar);
		topBar.setTitle(getString(R.string.seller_list_title));
		topBar.setLeftImgVListener(backClickListener);
		
		goodsType = (TextView) findViewById(R.id.goodstype);
		goodsName = (TextView) findViewById(R.id.goodsname);
		goodsTotal = (TextView) findViewById(R.id.goodstotal);
		goodsUnit = (TextView) findViewById(R.id.goodsUnit);
		
		listView=(PullToRefreshListView)findViewById(R.id.lv_sellers);
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(refreshListener);
		
		// Divider height is in pixels, so rows are separated by a 10-pixel gap with no visible
		// line.
		innerListView = listView.getRefreshableView();
		innerListView.setDivider(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		innerListView.setDividerHeight(10);
		
		// The adapter gets this list together with the model's population value and the model
		// itself.
		sellers=new ArrayList();
		adapter=new MerchantAdapter(context, sellers, 
				sellerCallback, publishModel.getPopulation(), publishModel);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		
		emptyView = (TextView) findViewById(R.id.tv_nodata);
		// A population of 2 hides the unit; any other value shows getArea turned into text.
		if(publishModel.getPopulation()==2){
			goodsUnit.setVisibility(View.GONE);
		}else{
			goodsUnit.setVisibility(View.VISIBLE);
			goodsUnit.setText(""+publishModel.getArea());
		}
		
		// The header fills the type, name and total views from the Region getters code, city, and
		// level plus district.
		goodsType.setText(publishModel.getCode());
		goodsName.setText(publishModel.getCity());
		// Level and district are joined with no separator; for example, level 5 and district "kg"
		// show "5kg".
		goodsTotal.setText(String.valueOf(publishModel.getLevel())+publishModel.getDistrict());

	}
	
	/**
	 *  request seller list
	 */
	final void requestSellerList(){
		// The empty view is hidden before each request, so an old "no data" note is not left
		// showing while loading.
		emptyView.setVisibility(View.GONE);
		RequestParams params=new RequestParams();
		// The item id sent is the model's getName value.
		params.put("itemid",this.publishModel.getName());
		params.put("start", start);
		params.put("limit", pageSize);
		ApiClient.sendRequest(ApiClient.getUrl("sellersList"), 
				45, 
				params, requestCallback);
	}
	
	final void dismissPopup(){
		if(popup != null){
			popup.dismiss();
		}
	}
	
	int selectedIndex = -1;
	
	void showPopup(final int index){

		// The popup is built only once; its select listener is set for this index on every call.
		if(popup == null){
			// The popup_outlogin layout is reused, with its first text changed to the
			// seller-selection label.
			LinearLayout popupView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_outlogin, null);
				
			TextView selectText = (TextView) popupView.findViewById(R.id.tv_outlogin);
			TextView cancelText = (TextView) popupView.findViewById(R.id.tv_cancel);
			
			selectText.setText("选择此商家");

			cancelText.setOnClickListener(new SellerListCancelClickListener(this));
			
			// The popup is anchored to the top bar's left image.
			popup = new BottomPopup(this, topBar.getIv_left(), popupView);

		}
		popup.getContentView().findViewById(R.id.tv_outlogin).setOnClickListener(new SellerItemSelectListener(this, index));
			
		popup.show();
	}
	
	/**
	 * mark the given seller's bid as the winning one
	 * @param merchant
	 */
	void submitBid(MerchantItem merchant ){
		// 参数为竞标编号bidid   商家id uid  商家竟标价格pirce  和是否中标is_win   
		RequestParams params = new RequestParams();
		params.put("bidid", merchant.getBidId());
		params.put("uid", merchant.getUid());
		params.put("price", Double.valueOf(merchant.getPrice()));
		
		params.put("is_win", 1 );
		String url = ApiClient.getUrl("bid_update");

		// The loading dialog opens before the request, and code 85 lets the shared callback match
		// this response.
		DialogUtil.showLoadingWithMessage(this, getString(R.string.loading));
		ApiClient.sendRequest(url, 85, params, requestCallback);
	}
	
	private ResponseCallback requestCallback = new SellerListResponseCallback(this); 

	void loadOrderInfo(String orderId){
		RequestParams params = new RequestParams();
		
		params.put("orderid", orderId);	
		// Code 32 marks the order-info response on the shared callback.
		ApiClient.sendRequest(ApiClient.getUrl("getOrderInfo"), 
				32, 
				params, requestCallback);
	}

	/**
	 * place a bid of an item
	 * @param itemId
	 * @param amount
	 */
	final void placeBid(String itemId, int amount) {
		DialogUtil.showLoadingWithMessage(SellerListActivity.this,  getString(R.string.wait));
		RequestParams params=new RequestParams();
		
		UserInfo store=MyApplication.getInstance().getStore();
		
		params.put("uid", store.getUid());
		params.put("itemid", itemId);
		params.put("amount",amount);
		params.put("is_orderitem_demo","0");
		String url=ApiClient.getUrl("itemorderadd");
		// The uid, item id and amount are logged under the "bidding" tag before sending.
		AppUtil.logDebug("bidding", "uid:"+store.getUid()+"  itemid:"+itemId+"   amount:"+amount);
		// Code 46 marks the item-order response on the shared callback.
		ApiClient.sendRequest(url, 46, params, requestCallback);
		
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_list);
		// This must come before initViews, which passes context to MerchantAdapter.
		context = SellerListActivity.this;	
		
		publishModel = (Region) getIntent().getSerializableExtra("publishModel");
		if(publishModel==null){
			// The return skips initViews and requestSellerList, because both read publishModel.
			handleMissingData();
			return;
		}
		
		initViews();
		requestSellerList();
	}
}
