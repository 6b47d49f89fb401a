/*
 * Handles the two server replies for the city screen: flag 62 loads the district list and flag 11
 * saves the chosen city. The activity's hasMore flag tells a list reply whether to replace the
 * list or append to it. The activity's from value decides whether an update reply also sends the
 * welcome broadcast. Each failure ends with a toast whose text depends on whether the error is an
 * ApiException.
 */
package com.dalralio.boyuan.ui;

import android.content.Intent;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.ResponseResult;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ResponseParser;

import java.util.List;

class SelectCityCallback implements ResponseCallback {
	final SelectCityActivity activity;
	SelectCityCallback(SelectCityActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onFailure(Exception e, int flag) {
		if(flag==62){//加载区域列表
			// A failed full reload empties the list and shows the error tip. A failed page-append
			// keeps the rows already shown.
			if(activity.hasMore){
				activity.cityList.clear();
				activity.adapter.notifyDataSetChanged();
				activity.loadTip.showError();
			}
			// The pull-to-refresh spinner is stopped on both paths, so the list never stays stuck
			// in its refreshing state.
			activity.listView.onRefreshComplete();
		}
		// With from == 1 the welcome broadcast is sent and the screen closed even when the update
		// fails, so that flow never stops here.
		if(flag==11){//更新区域
			DialogUtil.dismissLoading();
			AppUtil.showToast(activity, activity.getString(R.string.update_e));
			if(activity.from==1){
				Intent intent = new Intent("WelcomeBroadcast");
				activity.sendBroadcast(intent);
				activity.goBack();
			}
		}
		// After any flag-specific handling, an ApiException gets the not_network message and any
		// other exception gets link_fall.
		if(e instanceof ApiException){
			AppUtil.showToast(activity, activity.getString(R.string.not_network));
		}else{
			AppUtil.showToast(activity, activity.getString(R.string.link_fall));
		}
	}

	@Override
	public void onSuccess(String response, int flag) {
		if(flag==62){//加载区域列表
			List list = ResponseParser.parseDistricts(response);
			// When hasMore is true the reply replaces the old rows. When it is false the reply is
			// appended. For example, with 20 rows loaded a page of 10 gives 30.
			if(activity.hasMore){
				activity.cityList.clear(); 
			}
			if(null!=list&&list.size()>0){
				activity.cityList.addAll(list);
			}else{
				// An empty page is reported as "no more data" only when appending. An empty full
				// reload instead falls through to the empty tip below.
				if(!activity.hasMore){
					AppUtil.showToast(activity, "没有更多数据了");
				}
			}
			activity.adapter.notifyDataSetChanged();
			activity.listView.onRefreshComplete();
			if(activity.cityList.size()==0){
				activity.loadTip.showEmpty("暂无区域信息");
			}else{
				activity.loadTip.hide();
			}
		}else if(flag==11){//更新区域
			DialogUtil.dismissLoading();
			ResponseResult result = ResponseParser.parseResult(response);
			if(result.isSuccess()){
				AppUtil.showToast(activity, activity.getString(R.string.update_s));
				// The chosen city is saved to the app store and result code 100 is set before
				// leaving, so the calling screen can react to it.
				MyApplication.getInstance().getStore().setCity(activity.selectedCity);
				activity.setResult(100);
				if(activity.from == 1){
					Intent intent = new Intent("WelcomeBroadcast");
					activity.sendBroadcast(intent);
				}
				activity.goBack();
			}else{
				AppUtil.showToast(activity, activity.getString(R.string.update_e));
				// A rejected update is handled like a failed one: with from equal to 1 the screen
				// still broadcasts and closes.
				if(activity.from==1){
					Intent intent = new Intent("WelcomeBroadcast");
					activity.sendBroadcast(intent);
					activity.goBack();
				}
			}
		}
	}

}
