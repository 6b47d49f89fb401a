package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.R;

/**
 * Back arrow closes the page; the next button submits the new password once the input checks
 * out.
 */
class ResetPwdClickListener implements View.OnClickListener {
	final ResetPwdActivity activity;

	ResetPwdClickListener(ResetPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The back arrow is matched by the id of the top bar's left view.
		if (view.getId() == activity.topBar.getIv_left().getId()) {
			activity.finish();
		} else if (view.getId() == R.id.next) {
			// Nothing is submitted unless validateInput returns true.
			if (activity.validateInput()) {
				activity.submitResetPwd();
			}
		}
	}
}
