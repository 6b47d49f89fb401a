/*
 * Shows a paged, pull-to-refresh list of shops, optionally filtered by a search keyword.
 * requestShopList builds a getShopList request from the stored uid and city, the keyword when
 * search mode is on, and the pageStart offset with pageSize as limit, and the reply returns under
 * request code 71. isFirstPage decides whether a reply replaces or extends shops, while
 * LoadTipView covers the list with loading, failure or empty states. The click, item-click,
 * refresh and text-watcher objects are each given this activity. The static shouldRefresh flag
 * lets other code ask for a refresh the next time this screen starts.
 */
package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.ShopAdapter;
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

public class AllShopActivity extends BaseActivity implements ResponseCallback {

	TopBarView topBar;
	LoadTipView loadTipView;

	ImageView searchIcon;
	TextView cancelText;

	LinearLayout searchBar;
	EditText searchEdit;
	private Button searchButton;

	private PullToRefreshListView shopListView;
	private ShopAdapter shopAdapter;

	List shops = new ArrayList();

	boolean useKeyword = false;
	boolean isLoading = false;
	String keyword = "";
	boolean isFirstPage = true;

	int pageStart = 0;

	/**
	 * Static, so it is shared by all instances; it is reset in onCreate because onCreate already
	 * starts a load, and the following onStart would otherwise start a second one.
	 */
	public static boolean shouldRefresh = false;

	/**
	 * Sent as "limit", so each page holds at most 15 shops; pageStart is sent as "start".
	 */
	private int pageSize = 15;

	private TextWatcher searchWatcher = new SearchWatcher(this);

	private View.OnClickListener clickListener = new AllShopClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
	private PullToRefreshBase.OnRefreshListener2 refreshListener = new RefreshListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allshop);
		shouldRefresh = false;

		initViews();
		loadTipView.showLoading();
		requestShopList();
		afterCreate();
	}

	private void initViews() {
		topBar = (TopBarView) findViewById(R.id.topbar);
		topBar.getIv_left().setOnClickListener(clickListener);
		topBar.setTitle("全部店铺");
		searchIcon = topBar.getIv_right();
		searchIcon.setVisibility(View.VISIBLE);
		searchIcon.setImageResource(R.drawable.bar_search);
		searchIcon.setOnClickListener(clickListener);
		cancelText = topBar.getTv_right();
		cancelText.setText("取消");
		cancelText.setOnClickListener(clickListener);

		searchBar = (LinearLayout) findViewById(R.id.view_search_bar);

		searchEdit = (EditText) findViewById(R.id.et_search);
		searchButton = (Button) findViewById(R.id.btn_search);
		searchButton.setOnClickListener(clickListener);

		shopListView = (PullToRefreshListView) findViewById(R.id.shoplistview);
		// BOTH enables pulling down and pulling up; both gestures go to refreshListener.
		shopListView.setMode(PullToRefreshBase.Mode.BOTH);
		shopListView.setOnRefreshListener(refreshListener);
		shopAdapter = new ShopAdapter(this, shops);
		shopListView.setAdapter(shopAdapter);
		shopListView.setOnItemClickListener(itemClickListener);

		loadTipView = (LoadTipView) findViewById(R.id.loadView);
		loadTipView.setCanLoadAgain(false);
		loadTipView.setRelevanceView(shopListView);

		searchEdit.addTextChangedListener(searchWatcher);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (shouldRefresh) {
			shouldRefresh = false;
			// The flag is cleared first so each request for a refresh is served once.
			shopListView.setRefreshing();
		}
	}

	final void requestShopList() {
		RequestParams params = new RequestParams();
		// The uid and the city are each added only when the application reports ready and the
		// value is non-empty; otherwise the parameter is left out.
		if (MyApplication.getInstance().isReady()) {
			String uid = MyApplication.getInstance().getStore().getUid();
			if (!StringUtils.isEmpty(uid)) {
				params.put("uid", uid);
			}
		}
		// The keyword is sent only in search mode and only when non-empty, so an empty search
		// returns the unfiltered list.
		if (useKeyword) {
			if (!StringUtils.isEmpty(keyword)) {
				params.put("keyword", keyword);
			}
		}
		if (MyApplication.getInstance().isReady()) {
			String city = MyApplication.getInstance().getStore().getCity();
			if (!StringUtils.isEmpty(city)) {
				params.put("shop_city", city);
			}
		}
		params.put("start", pageStart);
		params.put("limit", pageSize);
		ApiClient.sendRequest(ApiClient.getUrl("getShopList"),
				71, params, this);
	}

	@Override
	public void reload() {
		super.reload();
		// Resets to offset 0 in first-page mode so that the reply replaces the list instead of
		// extending it.
		isFirstPage = true;
		pageStart = 0;
		requestShopList();
	}

	@Override
	public void onFailure(Exception e, int requestCode) {
		// Only code 71 touches the list; a failed later page keeps the shops already shown and
		// just ends the refresh indicator. The toast text depends on whether the failure is an
		// ApiException.
		if (requestCode == 71) {
			if (isFirstPage) {
				shops.clear();
				shopAdapter.notifyDataSetChanged();
				loadTipView.showLoadFailed();
			}
			shopListView.onRefreshComplete();
		}
		if (e instanceof ApiException) {
			AppUtil.showToast(this, getString(R.string.not_network));
		} else {
			AppUtil.showToast(this, getString(R.string.link_fall));
		}
	}

	@Override
	public void onSuccess(String response, int requestCode) {
		if (requestCode == 71) {
			List list = ResponseParser.parseShopList(response);
			// For example, if the first page returns 15 shops and the next page returns none, the
			// "no more data" toast appears, the 15 shops remain, and the tip view stays hidden.
			if (isFirstPage) {
				shops.clear();
			}
			if (list != null && list.size() != 0) {
				shops.addAll(list);
			} else {
				if (!isFirstPage) {
					AppUtil.showToast(this, "没有更多数据了");
				}
			}
			shopAdapter.notifyDataSetChanged();
			shopListView.onRefreshComplete();
			// The empty state depends on the total list, not on this reply, so an empty later page
			// never shows "暂无店铺".
			if (shops.size() == 0) {
				loadTipView.showEmpty("暂无店铺");
			} else {
				loadTipView.hide();
			}
		}
	}

}
