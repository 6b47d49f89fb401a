package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;

/**
 * Bank card screen clicks: back, sending the text-message code to the user's phone, and saving,
 * which first verifies the code that was typed.
 */
class BankClickListener implements View.OnClickListener {
	final MyBankActivity activity;

	BankClickListener(MyBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Back returns before the phone number is read.
		if (v.getId() == activity.topBar.getIv_left().getId()) {
			activity.finish();
			return;
		}
		// The code goes to, and is checked against, the phone number of the signed-in user.
		String phone = MyApplication.getInstance().getStore().getPhone();
		// Clicks on other views are ignored.
		switch (v.getId()) {
		case R.id.send_again:
			activity.sendCode(phone);
			break;
		case R.id.post:
			// The code is trimmed, so stray spaces around it are not sent for the check.
			activity.verifyCode(activity.verificationCodeEdit.getText().toString().trim(), phone);
			break;
		}
	}
}
