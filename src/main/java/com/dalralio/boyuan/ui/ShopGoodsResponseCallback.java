/*
 * Handles the goods list reply (flag 33) and the delete reply (flag 60). isRefresh tells a list
 * reply whether to replace the rows or append to them. The empty tip is shown or hidden after each
 * merge. A successful delete removes the row stored in selectedPosition.
 */
package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Goods;
import com.dalralio.boyuan.model.ResponseResult;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;

import java.util.List;

class ShopGoodsResponseCallback implements ResponseCallback {//加载商品列表 删除商品

	final ShopGoodsActivity activity;
	ShopGoodsResponseCallback(ShopGoodsActivity activity){
		this.activity = activity;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void onFailure(Exception e, int flag) {
		if(flag==33){//加载商品列表
			// A failed full reload empties the list and shows the error tip; a failed append keeps
			// the rows already shown.
			if(activity.isRefresh){
				activity.goodsList.clear();
				activity.adapter.notifyDataSetChanged();
				activity.loadTipView.showError();
			}
			activity.listView.onRefreshComplete();
		}else if(flag==60){//删除商品
			DialogUtil.dismissLoading();
		}
		if(e instanceof ApiException){
			AppUtil.showToast(activity, activity.getString(R.string.not_network));
		}else{
			AppUtil.showToast(activity, activity.getString(R.string.link_fall));
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(String response, int flag) {
		if(flag==33){//加载商品列表
			List<Goods> temps = ResponseParser.parseItemList(response);
			if(activity.isRefresh){
				activity.goodsList.clear(); 
			}
			if(null!=temps && temps.size()>0){
				activity.goodsList.addAll(temps);
			}else{
				// An empty page shows "no more data" only when appending; an empty reload falls to
				// the empty tip below.
				if(!activity.isRefresh){
					AppUtil.showToast(activity, "没有更多数据了");
				}
			}
			activity.adapter.notifyDataSetChanged();
			activity.listView.onRefreshComplete();
			if(activity.goodsList.size()==0){
				activity.loadTipView.showEmpty("您的店铺暂无商品");
			}else{
				activity.loadTipView.hide();
			}
		}else if(flag==60){//删除商品
			DialogUtil.dismissLoading();
			ResponseResult result = ResponseParser.parseResult(response);
			if(result.isSuccess()){
				// -1 means no row is pending. It is reset after removal, so a second reply cannot
				// remove another row. For example, deleting row 2 of 5 leaves 4 rows and -1.
				if(activity.selectedPosition!=-1){
					activity.goodsList.remove(activity.selectedPosition);
					activity.adapter.notifyDataSetChanged();
					activity.selectedPosition = -1;
				}
				AppUtil.showToast(activity, "删除成功");
			}else{
				String msg = result.getMessage();
				// The server's message is used when present, otherwise a default failure text.
				if(StringUtils.isEmpty(msg)){
					msg = "删除失败";
				}
				AppUtil.showToast(activity, msg);
			}
		}
	}

}
