/*
 * Runs the comment screen's clicks. Back closes the screen. Send goes ahead only when the
 * activity's validation passes, then passes the user id to the send request.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;

/**
 * Sends the signed-in user's comment on this screen's shop.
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
				if(activity.validateComment()){
					// The user id is read from the app store at the moment of sending, not cached
					// in this listener.
					String userId = MyApplication.getInstance().getStore().getUid();
					activity.sendCommentRequest(userId);
				}
				break;
			}
		}
	}
}
