package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.model.UserInfo;

/**
 * Opens a chat with the buyer. Type 2 is a chat sent from the shop's side.
 */
class BuyersChatClickListener implements View.OnClickListener {
	final BuyersInfoActivity activity;
	private final UserInfo user;

	BuyersChatClickListener(BuyersInfoActivity activity, UserInfo user) {
		this.activity = activity;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		// Type 2 opens the chat from the shop's side, with the buyer given by uid and nickname.
		ActivityNavigator.openChatMessage(activity, user.getUid(), user.getNickname(), 2);
	}
}
