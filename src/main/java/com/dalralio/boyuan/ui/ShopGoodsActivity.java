/*
 * Lists the current user's goods in a swipe list that loads 10 per page, with optional keyword
 * search and deletion after confirmation. The activity only sends requests: loadGoods (type 33)
 * and deleteGoods (type 60) deliver their replies to responseListener, a separate callback built
 * with this activity. The click, scroll, search-text, item, tap, refresh and reload listeners are
 * likewise separate objects built with it. The package-visible fields goodsList, isRefresh, start,
 * keyword and searchMode are the state those helpers and this class share. A result of 100 from
 * request 10 or 11 restarts the list from its first page.
 */
package com.dalralio.boyuan.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.ShopGoodsAdapter;
import com.dalralio.boyuan.listener.OnItemClickListener;
import com.dalralio.boyuan.listener.OnRefreshListener;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.LoadTipView;
import com.dalralio.boyuan.widget.SwipeListView;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 商店商品列表
 */
public class ShopGoodsActivity extends BaseActivity {
	TopBarView topBar;
	SwipeListView listView;
	LoadTipView loadTipView;
	ShopGoodsAdapter adapter;
	LinearLayout searchBar;
	EditText searchEdit;
	private Button searchButton;
	/**
	 * Holds the latest delete confirmation dialog. showDeleteDialog builds a new one on each call.
	 */
	Dialog deleteDialog;

	List goodsList = new ArrayList();
	/**
	 * isRefresh and start describe the next load. onActivityResult sets them to true and 0 before
	 * reloading the first page.
	 */
	boolean isRefresh = true;
	int start = 0;
	// 加载限制数量
	private int limit = 10;
	// 需要编辑的位置
	int selectedPosition = -1;
	// 搜索模式
	boolean searchMode = false;
	/**
	 * While empty, loadGoods sends no keyword parameter, so the unfiltered list is requested.
	 */
	String keyword = "";

	private View.OnClickListener clickListener = new ShopGoodsClickListener(
			this);
	private AbsListView.OnScrollListener scrollListener = new ShopGoodsScrollListener(
			this);
	private TextWatcher searchWatcher = new ShopGoodsSearchWatcher(this);
	private AdapterView.OnItemClickListener itemClickListener = new ShopGoodsItemClickListener(
			this);
	private OnItemClickListener actionListener = new ShopGoodsItemTapListener(
			this);
	private PullToRefreshBase.OnRefreshListener2 refreshListener = new ShopGoodsRefreshListener(
			this);
	private OnRefreshListener loadViewCallback = new ShopGoodsReloadCallback(
			this);
	private ResponseCallback responseListener = new ShopGoodsResponseCallback(
			this);

	/**
	 * 删除商品
	 * 
	 * @param goodsId
	 */
	final void deleteGoods(String goodsId) {
		DialogUtil.showLoadingWithMessage(this,
				getResources().getString(R.string.wait));
		RequestParams params = new RequestParams();
		params.put("id", goodsId);
		// The uid comes from the stored user. The goods id and the is_delete value 1 go to the
		// update endpoint, and the reply reaches responseListener as type 60.
		params.put("uid", MyApplication
				.getInstance().getStore().getUserId());
		params.put("is_delete", "1");
		ApiClient.sendRequest(ApiClient.getUrl("updateGoodsInfo"), 60, params,
				responseListener);
	}

	private void initViews() {
		topBar = (TopBarView) findViewById(R.id.topbar);
		topBar.setTitle("我的商品");
		topBar.setLeftImgVListener(clickListener);
		// The left icon, right icon and search icon of the top bar all share clickListener.
		topBar.getIv_right().setImageResource(R.drawable.sp_fabu);
		topBar.getIv_right().setVisibility(View.VISIBLE);
		topBar.setRightImgVListener(clickListener);
		// 搜索按钮
		topBar.getIvSearch().setImageResource(R.drawable.bar_search);
		topBar.getIvSearch().setVisibility(View.VISIBLE);
		topBar.getIvSearch().setOnClickListener(clickListener);
		listView = (SwipeListView) findViewById(R.id.pull_lv);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(refreshListener);
		// The adapter takes the swipe list's right view width, so the list must be looked up
		// before the adapter is built.
		adapter = new ShopGoodsAdapter(this, goodsList,
				listView.getRightViewWidth(), actionListener);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		loadTipView = (LoadTipView) findViewById(R.id.loadView);
		loadTipView.setCanLoadAgain(true);
		loadTipView.setLoadViewCallback(loadViewCallback);
		loadTipView.setRelevanceView(listView);

		searchBar = (LinearLayout) findViewById(R.id.view_search_bar);
		searchEdit = (EditText) findViewById(R.id.et_search);
		searchButton = (Button) findViewById(R.id.btn_search);
		// Text changes in the search box go to searchWatcher. The search button is looked up but
		// gets no listener here.
		searchEdit.addTextChangedListener(searchWatcher);
	}

	/**
	 * 显示“删除”提示框
	 */
	final void showDeleteDialog(final String goodsId) {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_tv, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_tishi);
		tv.setText("确定删除此商品？");
		// The confirm listener carries goodsId, so each dialog deletes the goods it was opened
		// for.
		deleteDialog = DialogUtil.buildOkCancelDialog(view, this, true,
				"提示", true,
				new ShopGoodsDeleteConfirmListener(this, goodsId));
		deleteDialog.show();
	}

	final void loadGoods() {
		RequestParams params = new RequestParams();
		// 设置用户ID
		params.put("uid", MyApplication
				.getInstance().getStore().getUserId());
		// 当前为搜索模式
		if (!StringUtils.isEmpty(keyword)) {
			params.put("keyword", keyword);
		}
		// start is the offset and limit is the page size of 10.
		params.put("start", start);
		params.put("limit", limit);
		ApiClient.sendRequest(ApiClient.getUrl("getShopGoodsList"), 33, params,
				responseListener);
	}

	/**
	 * 返回后刷新列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 10 or 11 with result 100 reloads. It goes back to the first page, replacing
		// the list instead of appending.
		if ((requestCode == 10 || requestCode == 11)
				&& resultCode == 100) {
			isRefresh = true;
			start = 0;
			loadGoods();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopgoods);
		initViews();
		// The first load shows the loading view and relies on the defaults isRefresh true and
		// start 0.
		loadTipView.showLoading();
		loadGoods();
	}
}
