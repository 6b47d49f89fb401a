package com.dalralio.boyuan.ui;

import android.view.View;

/**
 * Top bar back arrow of the chat record screen; closes it.
 */
class BackClickListener implements View.OnClickListener {
	final ChatRecordActivity activity;

	BackClickListener(ChatRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Any click closes the screen. The listener does not check which view was tapped.
		activity.finish();
	}
}
