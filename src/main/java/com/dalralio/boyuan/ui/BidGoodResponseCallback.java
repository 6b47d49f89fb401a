/*
 * Merges each goods reply for the bid picker into goodsList, replacing or appending according to
 * hasMore. It then ends the pull-to-refresh and switches the load tip between error, empty and
 * hidden.
 */
package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.ResponseParser;

import java.util.List;

/**
 * Code 33: a page of the shop's own goods.
 */
class BidGoodResponseCallback implements ResponseCallback {
	final SelectBidGoodActivity activity;
	BidGoodResponseCallback(SelectBidGoodActivity activity){
		this.activity = activity;
	}

	@Override
	public void onFailure(Exception e, int flag) {
		if(flag==33){
			// A failed reload empties the list and offers a retry; a failed page load keeps the rows.
			if(activity.hasMore){
				activity.goodsList.clear();
				activity.adapter.notifyDataSetChanged();
				activity.loadTip.showError();
			}
			activity.listView.onRefreshComplete();
		}
		// The network toast appears on any failure, whatever the code.
		if(e instanceof ApiException){
			AppUtil.showToast(activity, activity.getString(R.string.not_network));
		}else{
			AppUtil.showToast(activity, activity.getString(R.string.link_fall));
		}
	}

	@Override
	public void onSuccess(String response, int flag) {
		if(flag==33){
			List temps = ResponseParser.parseItemList(response);
			if(activity.hasMore){
				activity.goodsList.clear();
			}
			// An empty page on a reload just leaves the list empty and the empty tip shows below.
			// Only an empty append gets the no-more toast.
			if(null!=temps && temps.size()>0){
				activity.goodsList.addAll(temps);
			}else if(!activity.hasMore){
				AppUtil.showToast(activity, "没有更多数据了");
			}
			activity.adapter.notifyDataSetChanged();
			activity.listView.onRefreshComplete();
			if(activity.goodsList.size()==0){
				activity.loadTip.showEmpty("您的店铺暂无商品");
			}else{
				activity.loadTip.hide();
			}
		}
	}

}
