/*
 * Merges each reply to the shop goods request into the activity's goodsList, using the activity's
 * pageStart to tell a reload from a next page. It updates the adapter and the no-data text, and it
 * stops the pull-to-refresh spinner on every reply.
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
 * Adds each page of the shop's goods (request 33) to the list.
 */
class GoodsResponseListener implements ResponseCallback {

	final MoreShopGoodListActivity activity;

	GoodsResponseListener(MoreShopGoodListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Exception e, int requestCode) {
		// The spinner is stopped first, on every reply, so a pull never hangs even when the reply
		// is ignored.
		activity.pullToRefreshListView.onRefreshComplete();
		if (e instanceof ApiException) {
			AppUtil.showToast(activity, activity.getString(R.string.not_network));
		} else {
			AppUtil.showToast(activity, activity.getString(R.string.link_fall));
		}
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		// This runs before the request-code check, so even replies this listener ignores end the
		// refresh.
		activity.pullToRefreshListView.onRefreshComplete();
		if (requestCode != 33) {
			return;
		}
		List list = ResponseParser.parseItemList(result);
		// pageStart 0 means a reload, so the old rows are replaced; a later page is appended.
		if (activity.pageStart == 0) {
			activity.goodsList.clear();
		}
		if (list != null && list.size() > 0) {
			activity.goodsList.addAll(list);
		} else if (activity.pageStart > 0) {
			AppUtil.showToast(activity, "没有更多商品");
		}
		// updateGoodState runs after the list has changed, so the adapter's per-goods state
		// matches the new rows before they are drawn.
		activity.goodsAdapter.updateGoodState();
		activity.goodsAdapter.notifyDataSetChanged();
		if (activity.goodsList.size() == 0) {
			activity.noDataTextView.setVisibility(View.VISIBLE);
		} else {
			activity.noDataTextView.setVisibility(View.GONE);
		}
	}

}
