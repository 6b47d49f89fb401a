package com.dalralio.boyuan.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dalralio.boyuan.model.ShopInfo;

/**
 * A long press on a contact remembers it and asks whether to delete it.
 */
class ContactLongClickListener implements AdapterView.OnItemLongClickListener {
	final ChatRecordActivity activity;

	ContactLongClickListener(ChatRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Minus one skips the pull-to-refresh header row at position 0.
		int index = position - 1;
		if (index < 0 || index >= activity.contacts.size()) {
			return false;
		}
		// Kept so the delete reply can remove this row; it is reset to -1 after a successful
		// delete.
		activity.selectedIndex = index;
		ShopInfo contact = (ShopInfo) activity.contacts.get(index);
		// A contact row holds the shop id in openTime and the user's uid in province.
		activity.showDeleteDialog(contact.getOpenTime(), contact.getProvince());
		// Returning true consumes the press, so no item click follows it.
		return true;
	}
}
