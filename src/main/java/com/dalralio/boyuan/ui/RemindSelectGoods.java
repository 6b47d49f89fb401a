/*
 * Lets the user pick from the goods bought under the "uid" extra, loaded fifteen at a time.
 * onCreate checks the uid before building any view, so a missing uid closes the screen at once.
 * requestGoods sends pageStart and pageSize. onSuccess and onFailure read isRefresh to decide
 * whether to replace or extend goods and which state loadTipView shows. A tapped row becomes a
 * result Intent and the screen finishes.
 */
package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.GoodsSelectAdapter;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.widget.LoadTipView;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 催一催-选择商品
 */
public class RemindSelectGoods extends BaseActivity implements ResponseCallback {

	/**
	 * Lets the user pick a purchased item and returns its name and unit ("goods_name",
	 * "goods_unit") with result code 100.
	 */
	TopBarView topBar;
	private LoadTipView loadTipView;
	private PullToRefreshListView refreshListView;
	private GoodsSelectAdapter adapter;
	ArrayList goods = new ArrayList();
	/**
	 * This is true only for the first load. The list pulls only from the end, so the pull-down
	 * handler never fires and the first pull-up sets it to false for good.
	 */
	boolean isRefresh = true;
	int pageStart = 0;
	private int pageSize = 15;
	private String userId = "";

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			finish();
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The -1 skips the header row that the pull-to-refresh list places before the data.
			// The unit extra is filled from the item's cover field.
			Goods item = (Goods) goods.get(position - 1);
			Intent data = new Intent();
			data.putExtra("goods_name", item.getName());
			data.putExtra("goods_unit", item.getCover());
			setResult(100, data);
			// Finishing right after setResult hands the chosen item back to the calling screen.
			finish();

		}
	};
	private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			pageStart = 0;
			isRefresh = true;
			requestGoods();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// For example, the first load asks for start 0, the first pull-up for 15 and the next
			// one for 30.
			pageStart += pageSize;
			isRefresh = false;
			requestGoods();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_select_goods);
		userId = getIntent().getStringExtra("uid");
		if (userId == null || userId.equals("")) {
			AppUtil.showToast(this, "信息错误");
			finish();
		} else {
			initViews();
			// The loading view covers the list until the first reply arrives, since requestGoods
			// shows no dialog of its own.
			loadTipView.showLoading();
			requestGoods();

		}
	}

	private void initViews() {
		topBar = (TopBarView) findViewById(R.id.topbar);
		topBar.setTitle("选择商品");
		topBar.setLeftImgVListener(backClickListener);

		refreshListView = (PullToRefreshListView) findViewById(R.id.shop_comment);
		refreshListView.setMode(Mode.PULL_FROM_END);
		refreshListView.setOnRefreshListener(refreshListener);

		adapter = new GoodsSelectAdapter(this, goods);
		refreshListView.setAdapter(adapter);
		refreshListView.setOnItemClickListener(itemClickListener);
		loadTipView = (LoadTipView) findViewById(R.id.commend_loadView);
		loadTipView.setCanLoadAgain(false);
		loadTipView.setRelevanceView(refreshListView);
	}

	final void requestGoods() {
		RequestParams params = new RequestParams();
		params.put("uid", userId);
		params.put("start", pageStart);
		params.put("limit", pageSize);
		ApiClient.sendRequest(ApiClient.getUrl("getBounghtGoods"),
				73, params, this);
	}

	@Override
	public void onFailure(Exception exception, int requestType) {
		if (requestType == 73) {
			// Only a failed first load or refresh clears the list and shows the failure view; a
			// failed page keeps the existing rows and steps pageStart back, so the next pull-up
			// asks for that page again.
			if (isRefresh) {
				goods.clear();
				adapter.notifyDataSetChanged();
				loadTipView.showLoadFailed();
			} else {
				pageStart -= pageSize;
			}
			refreshListView.onRefreshComplete();
		}
		// The toast appears for any failure, whatever the request type. An ApiException gets the
		// no-network text and any other exception gets the connection-failed text.
		if (exception instanceof ApiException) {
			AppUtil.showToast(this, getString(R.string.not_network));
		} else {
			AppUtil.showToast(this, getString(R.string.link_fall));
		}

	}

	@Override
	public void onSuccess(String response, int requestType) {
		if (requestType == 73) {
			List result = ResponseParser.parseOrderItems(response);
			if (isRefresh) {
				goods.clear();
			}
			// An empty page only shows a toast. An empty first load falls through to the empty
			// state shown below.
			if (result == null || result.size() == 0) {
				if (!isRefresh) {
					AppUtil.showToast(this, "没有更多数据了");
				}
			} else {
				goods.addAll(result);
			}
			adapter.notifyDataSetChanged();
			refreshListView.onRefreshComplete();
			if (goods.size() == 0) {
				loadTipView.showEmpty("暂无购买过的商品");
			} else {
				loadTipView.hide();
			}
		}

	}
}
