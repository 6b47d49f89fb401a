/*
 * Handles the seller-list screen's replies through one flag value per request. Flag 45 fills the
 * seller list. Flag 85 answers the choice of a seller and, on success, places the bid. Flag 46
 * answers the order submission and, when an order id comes back, loads that order. Flag 32 parses
 * the order, closes this screen and opens payment. The loading dialog stays up from a successful
 * 46 until 32 arrives.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.MerchantItem;
import com.dalralio.boyuan.model.Transaction;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class SellerListResponseCallback implements ResponseCallback {

	final SellerListActivity activity;
	SellerListResponseCallback( SellerListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onFailure(Exception e, int flag) {
		// Every failure closes the loading dialog and ends a pull's refresh, whatever the flag.
		DialogUtil.dismissLoading();
		activity.listView.onRefreshComplete();
		// An ApiException gets the not_network message; any other exception gets link_fall.
		if(e instanceof ApiException){
			AppUtil.showToast(activity.context, activity.getString(R.string.not_network));
		}else{
			AppUtil.showToast(activity.context, activity.getString(R.string.link_fall));
		}
	}

	@Override
	public void onSuccess(String response, int flag) {
		if(flag==45){//卖家列表
			AppUtil.logDebug("bidding", "reponse0:"+response);
			DialogUtil.dismissLoading();
			List<MerchantItem> temps = ResponseParser.parseBids(response);
			// hasMore true comes from a pull-down and replaces the rows; false appends the page
			// after the existing rows.
			if(activity.hasMore){
				activity.sellers.clear();
			}
			if(null!=temps&&temps.size()!=0){
				activity.sellers.addAll(temps);
			}else{
				if(!activity.hasMore){
					AppUtil.showToast(activity, "没有更多数据了");
				}
			}
			activity.adapter.notifyDataSetChanged();//更新
			activity.listView.onRefreshComplete();
			// The empty view is shown when no sellers remain after the merge, whether the load
			// replaced or appended.
			if(activity.sellers.size()==0){
				activity.emptyView.setVisibility(View.VISIBLE);
			}
		}else if(flag==46){//提交订单
			AppUtil.logDebug("bidding", "reponse1:"+response);
			// Both a missing "return" of SUCCESS and an empty orderid leave hasOrder false, so the
			// fallback message is shown.
			boolean hasOrder = false;
			String orderId = "";
			String msg = "下单失败";
			try {
				JSONObject json = new JSONObject(response);
				if(null!=json){
					if(json.optString("return").equals("SUCCESS")){
						orderId = json.optString("orderid");
						if(!StringUtils.isEmpty(orderId)){
							hasOrder = true;
						}
					}
				}else{
					if(response.trim().equalsIgnoreCase("SUCCESS")){
						hasOrder = true;
					}else{
						msg = json.optString("reason");
						if(StringUtils.isEmpty(msg)){
							msg = "下单失败";
						}
					}
				}
			} catch (JSONException e) {
				hasOrder = false;
				e.printStackTrace();
			}
			if(hasOrder){//下单成功获取订单信息
				// The loading dialog is left open here because the order-info request continues
				// the same flow; it is closed by the flag 32 reply.
				activity.loadOrderInfo(orderId);
			}else{
				DialogUtil.dismissLoading();
				AppUtil.showToast(activity, msg);
			}
		}else if(flag==32){//获取订单信息
			AppUtil.logDebug("bidding", "reponse2:"+response);
			DialogUtil.dismissLoading();
			Transaction order = ResponseParser.parseSingleOrder(response);
			// If the order cannot be parsed, the dialog is closed and the screen stays open with
			// no message.
			if(null!=order){
				AppUtil.logDebug("下单", "下单成功，订单号："+order.getCustomerName());
				// Calls finish on this screen and opens order payment with mode 3.
				activity.finish();
				ActivityNavigator.openOrderPay(activity, order, 3);
			}
		} else if (85 == flag) {//选取卖家
			DialogUtil.dismissLoading();
			if (response.contains("SUCCESS")) {
				// Stores the publish model's population value in MyPublish's static pendingTab
				// before the bid goes out.
				MyPublish.pendingTab = activity.publishModel.getPopulation();
				// selectedIndex was set by the row's submit listener, so it points at the seller
				// the user chose.
				MerchantItem shop = activity.sellers.get(activity.selectedIndex);
				activity.placeBid(shop.getShopId(), activity.publishModel.getPublishId());
			} else {
				AppUtil.showToast(activity, "选取失败");
			}
		}
	}

}
