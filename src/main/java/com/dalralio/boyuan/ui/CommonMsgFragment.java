/*
 * Shows the shop's notices in a pull-to-refresh list that pages through store_notify_getlist under
 * request code 49. isFirstPage and offset are shared state. View creation, refreshList, pull-down
 * and pull-up each set them before calling loadMessages. The response callback then reads
 * isFirstPage to decide whether to replace the list or append to it. The load tip ends as error,
 * empty or hidden depending on the outcome.
 */
package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.MessageAdapter;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.widget.LoadTipView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's common notices (reminders and activities, notify types 1 and 2), paged from
 * store_notify_getlist.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class CommonMsgFragment extends Fragment {

	PullToRefreshListView listView;
	LoadTipView loadTipView;
	MessageAdapter adapter;
	List messages = new ArrayList();
	boolean isFirstPage = true;
	// Start row for the next request: 0 for the first page, otherwise the number of messages held,
	// for example 20 after two pages of 10.
	int offset = 0;
	private int pageSize = 10;
	// Notify types this tab lists, sent comma-separated.
	String notifyTypes = "1,2";

	/**
	 * Reloads the list from the first page.
	 */
	public void refreshList() {
		// Before onCreateView has run there is no list or adapter to fill, so the call is ignored.
		if (listView == null) {
			return;
		}
		isFirstPage = true;
		offset = 0;
		loadMessages();
	}

	final void loadMessages() {
		RequestParams params = new RequestParams();
		// Needs the application's store and its shop info to be set; the shop id limits the
		// notices to this shop.
		params.put("shopid", MyApplication.getInstance().getStore().getShopInfo().getId());
		params.put("notify_type", notifyTypes);
		params.put("start", offset);
		params.put("limit", pageSize);
		ApiClient.sendRequest(ApiClient.getUrl("store_notify_getlist"), 49, params, responseCallback);
	}

	private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			isFirstPage = true;
			offset = 0;
			loadMessages();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			isFirstPage = false;
			offset = messages.size();
			loadMessages();
		}
	};

	private ResponseCallback responseCallback = new ResponseCallback() {

		@Override
		public void onFailure(Exception e, int requestCode) {
			// A reply can arrive after the fragment has left its activity, when getString and the
			// toasts have no context, so it is dropped.
			if (getActivity() == null) {
				return;
			}
			if (requestCode == 49) {
				// Only a failed first-page load clears the list. A failed next page keeps the rows
				// already shown.
				if (isFirstPage) {
					messages.clear();
					adapter.notifyDataSetChanged();
					loadTipView.showError();
				}
				listView.onRefreshComplete();
			}
			if (e instanceof ApiException) {
				AppUtil.showToast(getActivity(), getString(R.string.not_network));
			} else {
				AppUtil.showToast(getActivity(), getString(R.string.link_fall));
			}
		}

		@Override
		public void onSuccess(String responseBody, int requestCode) {
			// Replies under other codes are ignored, as is any reply that arrives once detached.
			if (getActivity() == null || requestCode != 49) {
				return;
			}
			List list = ResponseParser.parseNotifications(responseBody);
			if (isFirstPage) {
				messages.clear();
			}
			if (list != null && list.size() > 0) {
				messages.addAll(list);
			} else if (!isFirstPage) {
				AppUtil.showToast(getActivity(), "没有更多数据了");
			}
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			if (messages.size() == 0) {
				loadTipView.showEmpty("暂无消息");
			} else {
				loadTipView.hide();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.myorder_fragment_layout, null);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.pull_lv);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(refreshListener);
		adapter = new MessageAdapter(getActivity(), messages);
		listView.setAdapter(adapter);

		loadTipView = (LoadTipView) rootView.findViewById(R.id.loadView);
		loadTipView.setCanLoadAgain(false);
		loadTipView.setEmptyCanPullRefresh(true);
		loadTipView.setRelevanceView(listView);

		// The first load starts as soon as the view exists, with the loading tip shown until the
		// reply arrives.
		loadTipView.showLoading();
		isFirstPage = true;
		offset = 0;
		loadMessages();
		return rootView;
	}
}
