package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.R;

/**
 * Next checks the typed code, resend asks for a new one, and the back arrow closes the page.
 */
class VerificationClickListener implements View.OnClickListener {
	final VerificationActivity activity;

	VerificationClickListener(VerificationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == activity.topBar.getIv_left().getId()) {
			activity.finish();
			return;
		}
		switch (view.getId()) {
		case R.id.next:
			// The code is trimmed before it is stored and checked.
			String code = activity.codeEdit.getText().toString().trim();
			// The verified code is what the reset-password page sends with the new password, and
			// it reaches that page through this field.
			activity.code = code;
			activity.verifyCode(code, activity.phone);
			break;
		case R.id.send_again:
			// Resend uses the same activity.phone the check is sent with.
			activity.sendCode(activity.phone);
			break;
		}
	}
}
