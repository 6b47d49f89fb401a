/*
 * Handles both requests of SearchGoodsActivity. Banner replies (26) go to the activity's
 * handleGoodsResponse, and search pages (41) are merged into goodsList here. isRefresh decides
 * between replacing and appending, and it is cleared after each page.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ResponseParser;

import java.util.List;

/**
 * Request 26 brings the banner ads, request 41 a page of search results.
 */
class SearchResponseListener implements ResponseCallback {

	final SearchGoodsActivity activity;

	SearchResponseListener(SearchGoodsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Exception e, int requestCode) {
		// Only the search request drives the pull-to-refresh spinner, so only 41 stops it.
		if (requestCode == 41) {
			activity.scrollView.onRefreshComplete();
		}
		if (e instanceof ApiException) {
			AppUtil.showToast(activity, activity.getString(R.string.not_network));
		} else {
			AppUtil.showToast(activity, activity.getString(R.string.link_fall));
		}
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		if (requestCode == 26) {
			activity.handleGoodsResponse(result);
		} else if (requestCode == 41) {
			List list = ResponseParser.parseItemList(result);
			// A refresh clears the list first, so an empty reply then leaves the list empty and
			// shows the no-data view instead of the toast.
			if (activity.isRefresh) {
				activity.goodsList.clear();
			}
			if (list != null && list.size() > 0) {
				activity.goodsList.addAll(list);
			} else if (!activity.isRefresh) {
				AppUtil.showToast(activity, "没有更多商品");
			}
			// Cleared so that later pages append, unless a text change or pull-down sets it again.
			activity.isRefresh = false;
			activity.goodsAdapter.notifyDataSetChanged();
			activity.scrollView.onRefreshComplete();
			if (activity.goodsList.size() == 0) {
				activity.noDataView.setVisibility(View.VISIBLE);
			} else {
				activity.noDataView.setVisibility(View.GONE);
			}
		}
	}

}
