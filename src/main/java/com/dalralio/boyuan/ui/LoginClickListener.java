package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.R;

/**
 * Login screen: cancel and back close it, register and forgot-password open their flows, the
 * remember row toggles keeping the password, and the login button signs in once the input checks
 * out.
 */
class LoginClickListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The top bar's views are matched before the switch because their ids come at run time,
		// and a case label needs an R.id constant.
		if (view.getId() == activity.topBar.getTv_left().getId()
				|| view.getId() == activity.topBar.getIv_left().getId()) {// 取消
			activity.finish();
			return;
		}
		if (view.getId() == activity.topBar.getTv_right().getId()) {// 注册
			ActivityNavigator.openRegister(activity);
			return;
		}
		switch (view.getId()) {
		case R.id.logintv:// 登录
			// login receives activity.phone and activity.password as they stand after
			// validateInput returns true.
			if (activity.validateInput()) {
				activity.login(activity.phone, activity.password);
			}
			break;
		case R.id.seedpwd:// 忘记密码
			ActivityNavigator.openSeekPassword(activity, SeekPasswordActivity.FORM_REGISTER);
			break;
		case R.id.remberpwd:// 记住密码
			// Only the flag and the icon change here. The choice takes effect when it is passed on
			// as the remember argument.
			activity.remembered = !activity.remembered;
			activity.rememberImage.setImageResource(activity.remembered ? R.drawable.login_memory
					: R.drawable.login_memory_2);
			break;
		}
	}
}
