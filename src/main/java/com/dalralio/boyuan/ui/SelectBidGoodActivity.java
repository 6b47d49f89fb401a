package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.GoodsAdapter;
import com.dalralio.boyuan.listener.OnRefreshListener;
import com.dalralio.boyuan.model.Region;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.widget.LoadTipView;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the store's goods in a paged pull-to-refresh list so one can be chosen as the bid good,
 * for the Region passed in the "publishInfo" extra. onCreate reads the extra and builds the views.
 * It then shows the loading tip and requests the first page. requestGoodsList sends the store uid
 * with the start offset and the page size under request code 33. Responses, pulls, item taps and
 * load-tip retries go to helper classes built with this activity, and the list and paging fields
 * are package-private, within their reach.
 */
public class SelectBidGoodActivity extends BaseActivity {
	TopBarView topBar;
	
	PullToRefreshListView listView;
	LoadTipView loadTip;
	GoodsAdapter adapter;
	
	/**
	 * This raw list is handed to GoodsAdapter in initViews and backs the list view.
	 */
	List goodsList=new ArrayList();
	
	boolean hasMore=true;
	/**
	 * It is sent as "start" next to "limit" pageSize, which is 10, on every goods request.
	 */
	int start=0;
	private int pageSize=10;
	
	private Region publishInfo=null;
	
	private void initViews(){
		topBar=(TopBarView)findViewById(R.id.topbar);
		topBar.setTitle("选择竞标商品");
		topBar.setLeftImgVListener(clickListener);
		
		listView=(PullToRefreshListView)findViewById(R.id.pull_lv);
		// Mode.BOTH enables both pull-down and pull-up, and both go to refreshListener's two
		// callbacks.
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(refreshListener);
		
		adapter=new GoodsAdapter(this, goodsList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		
		loadTip = (LoadTipView) findViewById(R.id.loadView);
		loadTip.setCanLoadAgain(true);
		loadTip.setLoadViewCallback(loadViewCallback);
		loadTip.setRelevanceView(listView);
	}
	
	private View.OnClickListener clickListener = new BidGoodClickListener(this);
	
	private AdapterView.OnItemClickListener itemClickListener = new BidGoodItemClickListener(this);
	
	
	private PullToRefreshBase.OnRefreshListener2 refreshListener = new BidGoodRefreshListener(this);	

	private OnRefreshListener loadViewCallback = new BidGoodLoadViewCallback(this);
	
	final void requestGoodsList(){
		RequestParams params=new RequestParams();
		// The uid comes from the store held by MyApplication, so a store must be set before this
		// page opens.
		params.put("uid", MyApplication.getInstance().getStore().getUid());
		params.put("start", start);
		params.put("limit", pageSize);
		
		// Request code 33 identifies this response to requestCallback.
		ApiClient.sendRequest(ApiClient.getUrl("getShopGoodsList"), 
				33, 
				params, requestCallback);
	}
	
	private ResponseCallback requestCallback = new BidGoodResponseCallback(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_bid_good);
		// The caller must pass a Region; without it the page shows a toast and calls finish.
		publishInfo=(Region)getIntent().getSerializableExtra("publishInfo");
		if(publishInfo==null){
			AppUtil.showToast(this, "信息错误");
			finish();
		}
		initViews();
		// The loading tip is shown before the first request, so the list area is not blank while
		// the request runs.
		loadTip.showLoading();
		requestGoodsList();
	}
	
}
