/*
 * Lets the user pick a goods category in two levels, using one ListView and one ArrayAdapter over
 * names. currentClass tells which level is showing. Classes come from CartManager's cache or from
 * request 24. Categories come from a per-class cache keyed by the class nickname or from request
 * 25. Both kinds of reply are cached and then copied into names. Picking a category returns it
 * with RESULT_OK. Back, from the key or the top bar, steps up one level or finishes.
 */
package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Store;
import com.dalralio.boyuan.model.UserBase;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 货源分类: first the goods class, then a category inside it. The chosen category goes back as the
 * "GoodsClass" extra, a Store with its id in storeName, its title in storeLogo and its type in
 * getType().
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class GoodsClassifyActivity extends BaseActivity implements ResponseCallback {

	TopBarView topBar;
	private ListView listView;
	private ArrayAdapter listAdapter;
	// This is the one list on screen. The fill methods rebuild it from classList or categoryList,
	// so a tapped position indexes whichever of those lists was copied last.
	private List names = new ArrayList();

	private List classList = new ArrayList();
	private List categoryList = new ArrayList();
	// null while the class list is shown
	private UserBase currentClass = null;

	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			goBackStep();
		}
	};

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// currentClass decides which list the position indexes.
			if (currentClass == null) {
				showCategories((UserBase) classList.get(position));
			} else {
				Intent data = new Intent();
				// Store must be Serializable or Parcelable for this putExtra call to compile.
				data.putExtra("GoodsClass", (Store) categoryList.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_classify);

		topBar = (TopBarView) findViewById(R.id.topbar);
		topBar.setTitle(getString(R.string.goods_classify_title));
		topBar.setLeftImgVListener(backListener);

		listView = (ListView) findViewById(R.id.lv_goods_classify);
		listAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, names);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(itemListener);

		showClasses();
	}

	private void showClasses() {
		// This is reset first, so back and the item listener treat the screen as the class level
		// even while request 24 is still running.
		currentClass = null;
		List cached = CartManager.getInstance().getCategoryList();
		// A null cache and an empty cache both trigger a request. The class request asks for type
		// "city" with at most 100 entries.
		if (cached == null || cached.size() <= 0) {
			DialogUtil.showLoadingWithMessage(this, getString(R.string.loading));
			RequestParams params = new RequestParams();
			params.put("type", "city");
			params.put("start", "0");
			params.put("limit", "100");
			ApiClient.sendRequest(ApiClient.getUrl("category_getlist"), 24, params, this);
		} else {
			fillClasses(cached);
		}
	}

	private void fillClasses(List list) {
		classList.clear();
		classList.addAll(list);
		names.clear();
		for (int i = 0; i < classList.size(); i++) {
			// parseCategoryList keeps the title in avatarUrl.
			names.add(((UserBase) classList.get(i)).getAvatarUrl());
		}
		listAdapter.notifyDataSetChanged();
	}

	private void showCategories(UserBase item) {
		// This is set before the request so the 25 reply knows which class it belongs to.
		// onFailure and an empty reply reset it.
		currentClass = item;
		List cached = CartManager.getInstance().getSubCategoryList(item.getNickname());
		// Only null triggers a request here. This activity caches a sub-list only when it is
		// non-empty.
		if (cached == null) {
			DialogUtil.showLoadingWithMessage(this, getString(R.string.loading));
			RequestParams params = new RequestParams();
			// parseCategoryList keeps the class's type in token.
			params.put("type", item.getToken());
			params.put("start", "0");
			params.put("limit", "100");
			ApiClient.sendRequest(ApiClient.getUrl("category_getlist"), 25, params, this);
		} else {
			fillCategories(cached);
		}
	}

	private void fillCategories(List list) {
		categoryList.clear();
		categoryList.addAll(list);
		names.clear();
		for (int i = 0; i < categoryList.size(); i++) {
			// Each title comes from storeLogo, the same Store that the item listener returns.
			names.add(((Store) categoryList.get(i)).getStoreLogo());
		}
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * From the category list back goes to the class list; from the class list it closes.
	 */
	final void goBackStep() {
		if (currentClass != null) {
			showClasses();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so from the category list it returns to the classes instead of
		// closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goBackStep();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onFailure(Exception e, int requestCode) {
		DialogUtil.dismissLoading();
		// A failed category request drops back to the class level. The class list is still on
		// screen, because names changes only when a fill succeeds.
		if (requestCode == 25) {
			currentClass = null;
		}
		if (e instanceof ApiException) {
			AppUtil.showToast(this, getString(R.string.not_network));
		} else {
			AppUtil.showToast(this, getString(R.string.link_fall));
		}
	}

	@Override
	public void onSuccess(String response, int requestCode) {
		DialogUtil.dismissLoading();
		// A class reply is cached only when it is non-empty, so an empty one is requested again
		// the next time showClasses runs.
		if (requestCode == 24) {
			List list = ResponseParser.parseCategoryList(response);
			if (list == null || list.size() <= 0) {
				AppUtil.showToast(this, getString(R.string.empty_goodsclass));
			} else {
				CartManager.getInstance().setCategoryList(list);
				fillClasses(list);
			}
		} else if (requestCode == 25 && currentClass != null) {
			List list = ResponseParser.parseCategories(response, currentClass);
			if (list == null || list.size() <= 0) {
				AppUtil.showToast(this, getString(R.string.empty_goodsclass));
				// With no categories, the class list is still on screen, so the level flag is
				// reset to match it.
				currentClass = null;
			} else {
				CartManager.getInstance().setSubCategoryList(currentClass.getNickname(), list);
				fillCategories(list);
			}
		}
	}
}
