package com.dalralio.boyuan.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.model.ShopInfo;

/**
 * Opens the chat with the tapped contact. Chat type 2 is a shop talking to a buyer (the contact's
 * uid and mobile); any other type is a buyer talking to a shop (its shop id and name).
 */
class ContactItemClickListener implements AdapterView.OnItemClickListener {
	final ChatRecordActivity activity;

	ContactItemClickListener(ChatRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Minus one skips the pull-to-refresh header row at position 0.
		int index = position - 1;
		if (index < 0 || index >= activity.contacts.size()) {
			return;
		}
		ShopInfo contact = (ShopInfo) activity.contacts.get(index);
		if (activity.chatType == 2) {
			// In shop chats, province holds the buyer's uid and district the mobile.
			ActivityNavigator.openChatMessage(activity, contact.getProvince(),
					contact.getDistrict(), 2);
		} else {
			// In buyer chats, openTime holds the shop id and summary the shop name; type 1 opens
			// the chat from the buyer's side.
			ActivityNavigator.openChatMessage(activity, contact.getOpenTime(),
					contact.getSummary(), 1);
		}
	}
}
