package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.view.View;

import com.dalralio.boyuan.service.MyDownloadServive;

/**
 * OK button of the update dialog: closes it and starts downloading the new version from url.
 */
class DialogConfirmListener implements View.OnClickListener {
	final MainActivity activity;
	private String url;

	DialogConfirmListener(MainActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(View view) {
		// Closed first, so the dialog does not stay open while the download runs.
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
		Intent intent = new Intent(activity, MyDownloadServive.class);
		// The download service is given the URL in the "loadUrlStr" extra.
		intent.putExtra("loadUrlStr", url);
		activity.startService(intent);
	}
}
