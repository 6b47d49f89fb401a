package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.R;

/**
 * Last tutorial page: "account" opens login with request code 22, whose result Welcome checks;
 * "later" ends the tutorial and goes to the main screen.
 */
class WelcomeClickListener implements View.OnClickListener {
	final Welcome activity;

	WelcomeClickListener(Welcome activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.account:
			ActivityNavigator.openLogin(activity, 22);
			break;
		case R.id.later:
			// The first-time flag is set only on this path; the login path leaves Welcome open for
			// the result of request code 22.
			activity.markFirstTimeDone();
			ActivityNavigator.openMain(activity);
			activity.closeActivity();
			break;
		}
	}
}
