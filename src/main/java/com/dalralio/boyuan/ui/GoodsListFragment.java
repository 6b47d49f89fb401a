/*
 * Lists the signed-in user's favourite goods in a pull-to-refresh list. Request 80 loads the whole
 * list and replaces the rows, and only its reply is read. Removing a row sends request 81 and
 * updates the list at once, without waiting for the server. The no-data text is shown whenever the
 * list ends up empty.
 */
package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.FavouriteAdapter;
import com.dalralio.boyuan.listener.OnPositionChangeListener;
import com.dalralio.boyuan.model.Goods;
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
 * Favourites tab of goods: the user's favourite goods; the remove button drops one at once and
 * tells the server.
 */
public class GoodsListFragment extends Fragment implements ResponseCallback {

	private PullToRefreshListView listView;
	private TextView noDataView;
	/**
	 * The adapter is given this same list, so each change here needs a notifyDataSetChanged to
	 * show up.
	 */
	private List goodsList = new ArrayList();
	private FavouriteAdapter adapter;

	/**
	 * The adapter calls this with the row index when its remove button is tapped.
	 */
	private OnPositionChangeListener removeListener = new OnPositionChangeListener() {
		@Override
		public void onPositionChange(int position) {
			// The goods id is read before the row is removed, because after the removal that index
			// points to the next item or is out of range.
			cancelFavourite(((Goods) goodsList.get(position)).getGoodsId());
			goodsList.remove(position);
			adapter.notifyDataSetChanged();
			// Removing the last favourite, for example going from 1 row to 0, shows the "no
			// favourites" text.
			noDataView.setVisibility(goodsList.size() == 0 ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.favourite_list_fragment, container, false);
		noDataView = (TextView) view.findViewById(R.id.fav_nodata);
		noDataView.setText("暂无收藏的商品");
		listView = (PullToRefreshListView) view.findViewById(R.id.fav_listview);
		// Only pull-down is enabled, because each load replaces the whole list and there is no
		// paging.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<android.widget.ListView>() {
			public void onRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
				loadFavourites();
			}
		});
		adapter = new FavouriteAdapter(getActivity(), goodsList, null, removeListener);
		listView.setAdapter(adapter);
		// The first load runs as soon as the view exists; listView and noDataView must already be
		// assigned, because loadFavourites uses them.
		loadFavourites();
		return view;
	}

	private void loadFavourites() {
		UserInfo user = MyApplication.getInstance().getStore();
		// With no stored user, or one with an empty uid, no request is sent; the refresh spinner
		// stops and the empty text is shown.
		if (user == null || StringUtils.isEmpty(user.getUid())) {
			listView.onRefreshComplete();
			noDataView.setVisibility(View.VISIBLE);
			return;
		}
		RequestParams params = new RequestParams();
		params.put("uid", user.getUid());
		ApiClient.sendRequest(ApiClient.getUrl("item_favourite_list"), 80, params, this);
	}

	/**
	 * Sends is_delete 1 for the item under request 81. onSuccess ignores that reply, and a failure
	 * only shows a toast, so the row stays removed on screen either way.
	 */
	private void cancelFavourite(String itemId) {
		RequestParams params = new RequestParams();
		params.put("itemid", itemId);
		params.put("uid", MyApplication.getInstance().getStore().getUid());
		params.put("is_delete", 1);
		ApiClient.sendRequest(ApiClient.getUrl("item_favourite_update"), 81, params, this);
	}

	@Override
	public void onFailure(Exception e, int requestCode) {
		// Only the list load started a refresh that has to be stopped; a failed removal has no
		// spinner to stop.
		if (requestCode == 80) {
			listView.onRefreshComplete();
		}
		// The reply can arrive after the fragment has left its activity; without an activity there
		// is no context for getString or the toast.
		if (getActivity() != null) {
			AppUtil.showToast(getActivity(), getString(R.string.link_fall));
		}
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		if (requestCode != 80) {
			return;
		}
		listView.onRefreshComplete();
		List list = ResponseParser.parseItemList(result);
		// The list is cleared before adding, so a reload replaces the rows, and a null parse
		// result leaves the list empty.
		goodsList.clear();
		if (list != null) {
			goodsList.addAll(list);
		}
		adapter.updateGoodState();
		adapter.notifyDataSetChanged();
		noDataView.setVisibility(goodsList.size() == 0 ? View.VISIBLE : View.GONE);
	}

}
