package com.dalralio.boyuan.ui;

import android.view.View;

/**
 * OK button of the delete-contact dialog: closes the dialog and sends the delete.
 */
class DeleteConfirmListener implements View.OnClickListener {
	final ChatRecordActivity activity;
	private final String shopid;
	private final String conid;

	DeleteConfirmListener(ChatRecordActivity activity, String shopid, String conid) {
		this.activity = activity;
		this.shopid = shopid;
		this.conid = conid;
	}

	@Override
	public void onClick(View v) {
		// The dialog may not exist, so it is dismissed only when set.
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
		// The ids were captured when the dialog was built, not read from the current selection.
		activity.deleteContact(shopid, conid);
	}
}
