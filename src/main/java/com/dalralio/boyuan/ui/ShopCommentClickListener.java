package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;

/**
 * Sends a comment for the shop id stored in the app, not one from this screen.
 */
class ShopCommentClickListener implements View.OnClickListener {
	final ShopCommentActivity activity;
	
	ShopCommentClickListener(ShopCommentActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if(view.getId()==activity.topBar.getIv_left().getId()){//返回
			activity.goBack();
		}else{
			switch(view.getId()){
			case R.id.send:
				// Nothing is sent when validation fails.
				if(activity.validateComment()){
					String shopId = MyApplication.getInstance().getStore().getShopId();
					activity.sendCommentRequest(shopId);
				}
				break;
			}
		}
	}
}
