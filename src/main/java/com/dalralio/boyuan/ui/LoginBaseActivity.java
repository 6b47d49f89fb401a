package com.dalralio.boyuan.ui;

import android.content.Context;
import android.os.Handler;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.util.AppInitializer;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.loopj.android.http.RequestParams;

/**
 * Base of the screens that sign the user in. login sends the phone and password; LoginCallback
 * reads the reply, stores the user and has the cart read, and LoginHandler then calls
 * onLoginSuccess or onLoginFailed. The remembered account is kept in the app's preferences.
 */
public class LoginBaseActivity extends BaseActivity {

	String tag = "LoginBaseActivity";
	/** The account of the login in progress */
	LoginInfo loginInfo;
	/**
	 * LoginHandler is built with this activity when the field is set, before onCreate runs.
	 */
	Handler handler = new LoginHandler(this);

	/** 登录 */
	public void login(String phone, String password) {
		// A new LoginInfo is made on every call, so a retry drops whatever an earlier attempt's
		// reply filled in.
		loginInfo = new LoginInfo(phone);
		// Nothing in this class dismisses this dialog.
		DialogUtil.showLoadingWithMessage(this, getString(R.string.wait));
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		params.put("password", password);
		// Request code 7 is the one LoginCallback handles.
		ApiClient.sendRequest(ApiClient.getUrl("userLogin"), 7, params, new LoginCallback(this));
	}

	/** The user is stored and the cart read: the app counts as signed in from here */
	public void onLoginSuccess() {
		MyApplication.getInstance().setReady(true);
	}

	/**
	 * This forwards to onLoginFailure, so a subclass that overrides onLoginFailure changes both
	 * failure paths.
	 */
	public void onLoginFailed(String message) {
		onLoginFailure(message);
	}

	public void onLoginFailure(String message) {
		AppUtil.showToast(this, message);
	}

	/** 读取记住的账号: {phone, password}, "" for what is not stored */
	public String[] readAccount(Context context) {
		return new String[] { AppInitializer.getInstance(context).getString("account"),
				AppInitializer.getInstance(context).getString("password") };
	}

	/** 保存账号: the password is kept only when remember is set */
	public void saveAccount(boolean remember, String phone, String password) {
		AppInitializer app = AppInitializer.getInstance(this);
		// The remember flag is stored as the text "true" or "false" under the key "rember",
		// spelled as written. Readers must use the same key.
		app.putString("rember", remember ? "true" : "false");
		app.putString("account", phone);
		// Turning remember off blanks the stored password but keeps the phone, so readAccount then
		// gives {phone, ""}.
		app.putString("password", remember ? password : "");
	}

	/**
	 * The account of a login: the phone typed, then what the login reply says about the user.
	 */
	static class LoginInfo {
		/**
		 * The UserInfo is made once with the phone. Later data is set on this object, never
		 * replaced.
		 */
		private final UserInfo account;

		LoginInfo(String phone) {
			account = new UserInfo();
			account.setMobile(phone);
		}

		UserInfo getAccount() {
			return account;
		}
	}
}
