/*
 * Shows a two-level category browser, with a list of top-level categories beside a grid of the
 * selected category's subcategories. Top-level entries come from the CartManager singleton's
 * cache, or from a category_getlist request when that cache is empty. The first entry then becomes
 * currentCategory and drives the subcategory load. Subcategories are likewise cached per category
 * nickname and fetched only on a cache miss. Replies arrive through onSuccess/onFailure and are
 * routed by request code, 24 for top level and 25 for subcategories; each request opens a loading
 * dialog that both callbacks dismiss.
 */
package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.GoodsClassAdapter;
import com.dalralio.boyuan.adapter.TypeListAdapter;
import com.dalralio.boyuan.model.UserBase;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ResponseParser;

import java.util.ArrayList;
import java.util.List;

public class AllGoodsActivity extends BaseActivity implements ResponseCallback {

	private ListView typeListView;
	private GridView classGridView;
	private ImageView ivBack;
	LinearLayout searchLayout;

	TypeListAdapter typeAdapter;
	private GoodsClassAdapter classAdapter;

	/**
	 * Read from the launching Intent's "Whereabouts" extra, defaulting to 1; in this class only
	 * the value 3 changes behaviour, by hiding the search layout.
	 */
	int whereabouts = 1;
	/**
	 * Category whose subcategories are shown; handleGoodsClassResponse uses it both for parsing
	 * and as the cache key, so it must be set before a code-25 reply arrives.
	 */
	UserBase currentCategory;

	/**
	 * Both lists are the adapters' backing data, so they are changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	List typeList = new ArrayList();
	List classList = new ArrayList();

	private AdapterView.OnItemClickListener typeItemClickListener = new TypeItemClickListener(
			this);
	private AdapterView.OnItemClickListener classItemClickListener = new AllGoodsItemClickListener(
			this);

	private View.OnClickListener clickListener = new GoodsClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allgoods);
		// Must run before initViews, which reads whereabouts to decide whether to hide the search
		// layout.
		readWhereabouts();
		initViews();
	}

	private void readWhereabouts() {
		Intent intent = getIntent();
		whereabouts = intent.getIntExtra("Whereabouts", 1);
	}

	private void initViews() {
		ivBack = (ImageView) findViewById(R.id.back);
		searchLayout = (LinearLayout) findViewById(R.id.searchlayout);
		ivBack.setOnClickListener(clickListener);
		searchLayout.setOnClickListener(clickListener);

		typeListView = (ListView) findViewById(R.id.typelistview);
		// A transparent selector removes the default press highlight; the chosen type is marked
		// through the adapter's setSelectedPosition instead.
		typeListView.setSelector(new ColorDrawable(0));
		classGridView = (GridView) findViewById(R.id.classgridview);
		classGridView.setSelector(new ColorDrawable(0));

		typeAdapter = new TypeListAdapter(this, typeList);
		typeListView.setAdapter(typeAdapter);
		typeListView.setOnItemClickListener(typeItemClickListener);

		classAdapter = new GoodsClassAdapter(this, classList);
		classGridView.setAdapter(classAdapter);
		classGridView.setOnItemClickListener(classItemClickListener);

		if (whereabouts == 3) {
			searchLayout.setVisibility(View.GONE);
		}

		loadFirstLevel();
	}

	private void loadFirstLevel() {
		List list = CartManager.getInstance().getCategoryList();
		// An empty cache triggers the network request; otherwise the cached list is copied in and
		// index 0 is selected without any request.
		if (list.size() <= 0) {
			requestCityCategories();
		} else {
			AppUtil.logDebug("AllGoodsActivity", "一级目录缓存数据");
			typeList.clear();
			typeList.addAll(list);
			typeAdapter.notifyDataSetChanged();

			typeAdapter.setSelectedPosition(0);
			currentCategory = (UserBase) typeList.get(0);
			loadSecondLevel(currentCategory);
		}
	}

	void loadSecondLevel(UserBase item) {
		// Null means this nickname was never cached; a cached empty list is still shown as an
		// empty grid without a new request.
		List list = CartManager.getInstance().getSubCategoryList(item.getNickname());
		if (list != null) {
			AppUtil.logDebug("AllGoodsActivity", "二级目录缓存数据");
			classList.clear();
			classList.addAll(list);
			classAdapter.notifyDataSetChanged();
		} else {
			requestGoodsClasses(item);
		}
	}

	/**
	 * 请求所有城市分类数据
	 */
	private void requestCityCategories() {
		DialogUtil.showLoadingWithMessage(this, getString(R.string.loading));
		RequestParams params = new RequestParams();
		params.put("type", "city");
		params.put("start", "0");
		params.put("limit", "100");
		// Request code 24 routes the reply to handleCityResponse in onSuccess.
		ApiClient.sendRequest(ApiClient.getUrl("category_getlist"),
				24, params, this);
	}

	private void requestGoodsClasses(UserBase item) {
		DialogUtil.showLoadingWithMessage(this, getString(R.string.loading));
		RequestParams params = new RequestParams();
		// The request sends the category's token as "type", while the cache is keyed by its
		// nickname.
		params.put("type", item.getToken());
		params.put("start", "0");
		params.put("limit", "100");
		ApiClient.sendRequest(ApiClient.getUrl("category_getlist"),
				25, params, this);
	}

	@Override
	public void onFailure(Exception e, int requestCode) {
		DialogUtil.dismissLoading();
		AppUtil.showToast(this, getString(R.string.link_fall));
	}

	@Override
	public void onSuccess(String response, int requestCode) {
		DialogUtil.dismissLoading();
		// Replies with any other code only close the dialog.
		switch (requestCode) {
		case 24:
			handleCityResponse(response);
			break;
		case 25:
			handleGoodsClassResponse(response);
			break;
		}
	}

	private void handleCityResponse(String response) {
		List list = ResponseParser.parseCategoryList(response);
		// Nothing is cached on an empty or unparsable reply, so the next load of this screen
		// requests again.
		if (list == null || list.size() <= 0) {
			AppUtil.showToast(this, getString(R.string.clear_cart));
		} else {
			CartManager.getInstance().setCategoryList(list);
			typeList.addAll(list);
			typeAdapter.notifyDataSetChanged();
			currentCategory = (UserBase) typeList.get(0);
			loadSecondLevel(currentCategory);
		}
	}

	private void handleGoodsClassResponse(String response) {
		List list = ResponseParser.parseCategories(response, currentCategory);
		// The grid is cleared so the previous category's subcategories are not left on screen; the
		// empty result is not cached, so selecting this category again repeats the request.
		if (list == null || list.size() <= 0) {
			AppUtil.showToast(this, getString(R.string.empty_goodsclass));
			classList.clear();
			classAdapter.notifyDataSetChanged();
		} else {
			CartManager.getInstance().setSubCategoryList(currentCategory.getNickname(), list);
			classList.clear();
			classList.addAll(list);
			classAdapter.notifyDataSetChanged();
		}
	}
}
