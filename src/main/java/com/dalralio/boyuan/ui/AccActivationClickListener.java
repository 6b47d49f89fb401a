package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.R;

/**
 * Back arrow closes the page; the post button submits the hotel info.
 */
class AccActivationClickListener implements View.OnClickListener {
	final Acc_activation activity;

	AccActivationClickListener(Acc_activation activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The back arrow is matched by the id its view carries at runtime, taken from the top bar.
		if (view.getId() == activity.topBar.getIv_left().getId()) {
			activity.closeActivity();
		} else if (view.getId() == R.id.post) {
			activity.submit();
		}
	}
}
