/*
 * Reuses CommonMsgFragment's message list, narrowing it to notify types 3 and 4 and adding an item
 * click. A click sends biddingList as request 48 with the user's uid and the row's item id. The
 * reply either opens the bid screen with the first parsed entry or shows a toast when nothing
 * comes back.
 */
package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Category;
import com.dalralio.boyuan.model.Region;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * The shop's purchase-request notices (fixed-price and bidding requests, notify types 3 and 4);
 * it lists them the same way as the common tab. Tapping one loads its request (biddingList) and
 * opens the bid screen for it.
 */
public class QiangdanMsgFragment extends CommonMsgFragment {

	public QiangdanMsgFragment() {
		super();
		// Set in the constructor, before any view of the fragment is made.
		notifyTypes = "3,4";
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row id is the index in messages; the pull-to-refresh header shifts the position.
			String itemId = ((Category) messages.get((int) id)).getItemId();
			// Rows without an item id are ignored and no request is sent.
			if (StringUtils.isEmpty(itemId)) {
				return;
			}
			RequestParams params = new RequestParams();
			params.put("uid", MyApplication.getInstance().getStore().getUid());
			params.put("itemid", itemId);
			ApiClient.sendRequest(ApiClient.getUrl("biddingList"), 48, params, requestCallback);
		}
	};

	private ResponseCallback requestCallback = new ResponseCallback() {

		@Override
		public void onFailure(Exception e, int requestCode) {
			// The reply can arrive after the fragment has left its activity; getActivity() is then
			// null and no toast is shown.
			if (getActivity() == null) {
				return;
			}
			if (e instanceof ApiException) {
				AppUtil.showToast(getActivity(), getString(R.string.not_network));
			} else {
				AppUtil.showToast(getActivity(), getString(R.string.link_fall));
			}
		}

		@Override
		public void onSuccess(String responseBody, int requestCode) {
			// Replies to any other request code are ignored.
			if (getActivity() == null || requestCode != 48) {
				return;
			}
			List list = ResponseParser.parseBidItems(responseBody);
			if (list == null || list.size() == 0) {
				AppUtil.showToast(getActivity(), "该求购已不存在");
			} else {
				ActivityNavigator.openToBind(getActivity(), (Region) list.get(0));
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// listView is used only after super.onCreateView has built the layout.
		listView.setOnItemClickListener(itemClickListener);
		return rootView;
	}
}
