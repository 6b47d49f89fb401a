package com.dalralio.boyuan.ui;

import android.content.Intent;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.util.AppUtil;

/**
 * Base of the registration screens. It signs the new user in through LoginBaseActivity and reports
 * through hooks: login() once signed in, onRequestMessage with a failure message, and
 * onRegisterSuccess and onFinished for the pages that end the flow.
 */
public class BaseRequestActivity extends LoginBaseActivity {

	@Override
	public void onLoginSuccess() {
		// The parent's handling runs first, then the LoginSuccess broadcast, then the login hook.
		super.onLoginSuccess();
		// Any receiver for the plain action "LoginSuccess" hears of the sign-in.
		sendBroadcast(new Intent("LoginSuccess"));
		login();
	}

	@Override
	public void onLoginFailed(String message) {
		// Failures go through onRequestMessage, so a page overriding it changes how they are
		// shown.
		onRequestMessage(message);
	}

	/** 登录完成 */
	public void login() {
	}

	public void onRequestMessage(String message) {
		AppUtil.showToast(this, message);
	}

	public void onRegisterSuccess() {
	}

	public void onFinished(String result) {
	}

	/** Marks the app as signed in or not */
	public void setLoginFlag(boolean loggedIn) {
		MyApplication.getInstance().setReady(loggedIn);
	}

	public void saveLoginInfo(boolean remember, String phone, String password) {
		saveAccount(remember, phone, password);
	}
}
