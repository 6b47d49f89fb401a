package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalralio.boyuan.R;

/**
 * Back arrow closes the page; each row opens the dialer with its number filled in.
 */
class KefuClickListener implements View.OnClickListener {
	final KefuActivity activity;

	KefuClickListener(KefuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == activity.topBar.getIv_left().getId()) {
			activity.closeActivity();
			return;
		}
		switch (view.getId()) {
		case R.id.kefulayout:// 客服电话
			dial(activity.getString(R.string.kf_call_num));
			break;
		case R.id.tousulayout:// 投诉电话
			dial(activity.getString(R.string.tousu_call_num));
			break;
		}
	}

	private void dial(String number) {
		// ACTION_DIAL only fills in the dialer and the user still places the call, so no call
		// permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		activity.startActivity(intent);
	}
}
