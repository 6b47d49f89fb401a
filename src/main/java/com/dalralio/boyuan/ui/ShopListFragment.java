/*
 * Shows the signed-in user's favourite shops in a list that can only be pulled down, and keeps
 * that list in step with the server. loadFavourites sends the list request under code 82, and
 * onSuccess replaces shopList with the parsed reply. Removing a row goes through removeListener,
 * which sends a delete under code 79 and drops the row locally without waiting for the reply. Both
 * requests report back to this fragment, which tells them apart by request code.
 */
package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.ShopListAdapter;
import com.dalralio.boyuan.listener.OnPositionChangeListener;
import com.dalralio.boyuan.model.ShopInfo2;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourites tab of shops: the user's favourite shops; a tap opens the shop, the remove button
 * drops one at once and tells the server.
 */
public class ShopListFragment extends Fragment implements ResponseCallback {

	private PullToRefreshListView listView;
	private TextView noDataView;
	/**
	 * ShopListAdapter reads this same list object, which is only cleared and refilled and never
	 * reassigned in this class.
	 */
	private List shopList = new ArrayList();
	private ShopListAdapter adapter;

	private OnPositionChangeListener removeListener = new OnPositionChangeListener() {
		@Override
		public void onPositionChange(int position) {
			// The shop id is read before the row is removed, because after remove(position) that
			// index points at the next shop or is out of range.
			cancelFavourite(((ShopInfo2) shopList.get(position)).getId());
			shopList.remove(position);
			adapter.notifyDataSetChanged();
			// Removing the only favourite leaves size 0, which brings up the empty text.
			noDataView.setVisibility(shopList.size() == 0 ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.favourite_list_fragment, container, false);
		noDataView = (TextView) view.findViewById(R.id.fav_nodata);
		noDataView.setText("暂无收藏的店铺");
		listView = (PullToRefreshListView) view.findViewById(R.id.fav_listview);
		// Only pull-down is enabled, because the favourites come back in one request with no
		// paging.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<android.widget.ListView>() {
			public void onRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
				loadFavourites();
			}
		});
		adapter = new ShopListAdapter(getActivity(), shopList, removeListener);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The row id is the index in shopList; the pull-to-refresh header has id -1.
				if (id >= 0 && id < shopList.size()) {
					ShopInfo2 shop = (ShopInfo2) shopList.get((int) id);
					ActivityNavigator.openShopGoodsList(getActivity(), 2, shop, shop.getId());
				}
			}
		});
		// The list loads once when the view is created, and later reloads come from a pull-down.
		loadFavourites();
		return view;
	}

	private void loadFavourites() {
		UserInfo user = MyApplication.getInstance().getStore();
		// With no stored user or an empty uid nothing is sent, so the refresh indicator is stopped
		// here and the empty text is shown.
		if (user == null || StringUtils.isEmpty(user.getUid())) {
			listView.onRefreshComplete();
			noDataView.setVisibility(View.VISIBLE);
			return;
		}
		RequestParams params = new RequestParams();
		params.put("uid", user.getUid());
		// Code 82 tags the reply so the callbacks can tell it from the removal request.
		ApiClient.sendRequest(ApiClient.getUrl("shop_favourite_list"), 82, params, this);
	}

	private void cancelFavourite(String shopId) {
		RequestParams params = new RequestParams();
		params.put("shopid", shopId);
		params.put("uid", MyApplication.getInstance().getStore().getUid());
		params.put("is_delete", 1);
		// The reply to this delete comes back under 79, which onSuccess does not act on.
		ApiClient.sendRequest(ApiClient.getUrl("shop_favourite_update"), 79, params, this);
	}

	@Override
	public void onFailure(Exception e, int requestCode) {
		// Only the list request leaves a refresh indicator running; a failed removal shows the
		// toast and the row stays gone locally.
		if (requestCode == 82) {
			listView.onRefreshComplete();
		}
		// The reply may arrive after the fragment has left its activity, and both getString and
		// the toast need one.
		if (getActivity() != null) {
			AppUtil.showToast(getActivity(), getString(R.string.link_fall));
		}
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		if (requestCode != 82) {
			return;
		}
		listView.onRefreshComplete();
		List list = ResponseParser.parseShopList(result);
		// Clearing before adding makes each load a full replace, and a null parse result leaves
		// the list empty with the empty text showing.
		shopList.clear();
		if (list != null) {
			shopList.addAll(list);
		}
		adapter.notifyDataSetChanged();
		noDataView.setVisibility(shopList.size() == 0 ? View.VISIBLE : View.GONE);
	}

}
