package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.R;

/**
 * Back arrow closes the page; the next button keeps the typed number in the activity's phone
 * field, which is what goes on to the verification page, and sends the code to it.
 */
class SeekPasswordClickListener implements View.OnClickListener {
	final SeekPasswordActivity activity;

	SeekPasswordClickListener(SeekPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == activity.topBar.getIv_left().getId()) {
			activity.finish();
		} else if (view.getId() == R.id.next) {
			// Nothing is checked here, so an empty field reaches sendCode as an empty string.
			activity.phone = activity.phoneEdit.getText().toString().trim();
			activity.sendCode(activity.phone);
		}
	}
}
