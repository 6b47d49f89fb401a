/*
 * Lists the visitors who browsed a shop, loaded from shop_visit_getlist with the shop id from the
 * ShopId intent extra. onCreate shows a loading tip and sends the first request. The reply under
 * id 82 goes through handleVisitList, which fills the list and then either shows the empty tip or
 * hides it. Failures show a toast and the load-failed tip. isFirstPage and start hold the paging
 * state.
 */
package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.ShopVisitsAdapter;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.LoadTipView;
import com.dalralio.boyuan.widget.TopBarView;

import java.util.ArrayList;
import java.util.List;

public class ShopVisitActivity extends BaseActivity implements ResponseCallback{
	TopBarView topBar;
	private PullToRefreshListView refreshListView;
	/**
	 * Backing list of visitAdapter; replaced on a first-page reply and appended to on later ones.
	 */
	List visitList = new ArrayList();
	private ShopVisitsAdapter visitAdapter;
	private LoadTipView loadTipView;
	private String shopId;

	/**
	 * While true, the next reply replaces the list instead of being appended to it.
	 */
	boolean isFirstPage = true;
	int start = 0;
	private int limit = 15;

	// -------------------------------监听器------------------------------------

	private View.OnClickListener clickListener = new ShopVisitClickListener(this);

	private OnRefreshListener2 refreshListener = new ShopVisitRefreshListener(this);

	// ----------------------------------------------------------
	private void handleVisitList(String result) {
		// A null parse result adds nothing, and a toast appears only when it was not the first
		// page. The empty tip depends on the total list size, so an empty later page keeps earlier
		// rows on screen.
		List list = ResponseParser.parseVisitors(result);
		if (isFirstPage) {
			visitList.clear();
		}
		if (null != list) {
			visitList.addAll(list);
		} else {
			if (!isFirstPage) {
				AppUtil.showToast(this, "没有更多数据了");
			}
		}
		visitAdapter.notifyDataSetChanged();
		refreshListView.onRefreshComplete();
		if (visitList.size() == 0) {
			loadTipView.showEmpty("暂无用户浏览你的商店");
		} else {
			loadTipView.hide();
		}
	}

	// ----------------------------------------------------------
	private void initViews() {
		topBar = (TopBarView) findViewById(R.id.topbar);
		topBar.getIv_left().setOnClickListener(clickListener);
		topBar.setTitle("浏览记录");
		
		refreshListView = (PullToRefreshListView) findViewById(R.id.shopvisit);
		// Only pull-down refresh is enabled.
		refreshListView.setMode(Mode.PULL_FROM_START);
		visitAdapter = new ShopVisitsAdapter(this, visitList);
		refreshListView.setAdapter(visitAdapter);
		refreshListView.setOnRefreshListener(refreshListener);
		
		loadTipView = (LoadTipView) findViewById(R.id.commend_loadView);
		loadTipView.setCanLoadAgain(false);
		loadTipView.setRelevanceView(refreshListView);
		
	}

	// ----------------请求数据
	final void requestVisits() {
		// Sends start, a limit of 500 and shopid; the reply comes back under request id 82.
		RequestParams params = new RequestParams();
		// 添加start，limit参数
		params.put("start", start);
		params.put("limit", 500);
		params.put("shopid", shopId);
		ApiClient.sendRequest(ApiClient.getUrl("shop_visit_getlist"), 82,
				params, this);
	}

	@Override
	public void onFailure(Exception ex, int requestID) {
		// An ApiException shows the not_network message; any other exception shows link_fall.
		if (ex instanceof ApiException) {
			AppUtil.showToast(this, getString(R.string.not_network));
		} else {
			AppUtil.showToast(this, getString(R.string.link_fall));
		}
		refreshListView.onRefreshComplete();
		loadTipView.showLoadFailed();
	}

	@Override
	public void onSuccess(String result, int requestID) {
		// Only id 82 is handled; other ids are ignored.
		switch (requestID) {
		case 82:
			handleVisitList(result);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_visit);
		// An empty or missing ShopId closes the page before any views are bound.
		shopId = getIntent().getStringExtra("ShopId");
		if(StringUtils.isEmpty(shopId)){
			AppUtil.showToast(this, "信息错误");
			finish();
		}else{
			initViews();
			loadTipView.showLoading();
			requestVisits();
		}
	}

}
