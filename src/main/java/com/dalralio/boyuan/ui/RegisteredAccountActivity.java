/*
 * Completes registration for the number passed in the "phone" extra, using a password, its repeat
 * and a store name. The submit button starts out unclickable, and only the toggle made of
 * rememberImage and rememberText makes it clickable. register validates the fields, keeps the
 * password and sends "userregister". onRegisterResult either moves on to city selection with the
 * phone and password or shows the server's message. onRegisterSuccess, a hook of
 * BaseRequestActivity, saves the account and closes the screen.
 */
package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.ResponseResult;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

public class RegisteredAccountActivity extends BaseRequestActivity implements
		ResponseCallback {

	TopBarView topBar;
	EditText pwdEdit, pwdAgainEdit, foodStoreEdit;
	TextView postButton;
	String phone;
	/**
	 * Tracks whether the submit button is clickable. Tapping either the image or the label of the
	 * toggle flips it.
	 */
	boolean postEnabled = false;
	private String password;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.iv_left:
				finish();
				break;
			case R.id.post:
				String pwd = pwdEdit.getText().toString().trim();
				String pwdAgain = pwdAgainEdit.getText().toString().trim();
				String foodStore = foodStoreEdit.getText().toString().trim();
				register(pwd, pwdAgain, phone, foodStore);
				break;
			case R.id.remberpwd:
			case R.id.rember_img:
				if (postEnabled) {
					postEnabled = false;
					rememberImage.setImageDrawable(null);
					rememberText.setTextColor(0xffcccccc);
				} else {
					postEnabled = true;
					rememberText.setTextColor(0xff333333);
					rememberImage.setImageResource(R.drawable.icon_choose);
				}
				// The button follows the toggle, so the form can be submitted only while the tick
				// image is shown.
				postButton.setClickable(postEnabled);
				break;
			}
		}
	};
	ImageView rememberImage;
	TextView rememberText;

	final void register(String pwd, String pwdAgain, String phone,
			String foodStore) {
		if (StringUtils.isEmpty(pwd)) {
			AppUtil.showToast(this, getString(R.string.empty_pwd));
			return;
		}
		if (StringUtils.isEmpty(pwdAgain)) {
			AppUtil.showToast(this, getString(R.string.empty_pwd_again));
			return;
		}
		// The checks run in order and stop at the first failure: empty password, empty repeat,
		// fewer than 6 characters, mismatch, then empty store. For example, "abc" typed twice
		// fails the length check before the mismatch check is reached.
		if (pwd.length() < 6) {
			AppUtil.showToast(this, getString(R.string.pwd_length_little));
			return;
		}
		if (!pwd.equals(pwdAgain)) {
			AppUtil.showToast(this, getString(R.string.input_pwd_different));
			return;
		}
		if (StringUtils.isEmpty(foodStore)) {
			AppUtil.showToast(this, getString(R.string.input_food_store));
			return;
		}
		// The password is kept for the reply handlers, which pass it to city selection or save it
		// with the account.
		password = pwd;
		DialogUtil.showLoading(this);
		RequestParams params = new RequestParams();
		params.put("password", pwd);
		params.put("type", 2);
		params.put("mobile", phone);
		params.put("job_company", foodStore);
		ApiClient.sendRequest(ApiClient.getUrl("userregister"),
				10, params, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registered_account);
		initViews();
		loadPhoneFromIntent();
	}

	private void initViews() {
		topBar = (TopBarView) findViewById(R.id.top_bar);
		topBar.setTitle(getString(R.string.registeredaccount));
		topBar.getIv_left().setOnClickListener(clickListener);
		pwdEdit = (EditText) findViewById(R.id.ed_pwd);
		pwdAgainEdit = (EditText) findViewById(R.id.ed_pwd_agin);
		foodStoreEdit = (EditText) findViewById(R.id.ed_food_store);
		postButton = (TextView) findViewById(R.id.post);
		postButton.setOnClickListener(clickListener);
		rememberImage = (ImageView) findViewById(R.id.rember_img);
		rememberText = (TextView) findViewById(R.id.remberpwd);
		rememberText.setOnClickListener(clickListener);
		rememberImage.setOnClickListener(clickListener);
		// This must come after setOnClickListener, because that call makes a view clickable.
		// Setting false afterwards keeps the button disabled until the toggle is ticked.
		postButton.setClickable(postEnabled);
	}

	private void loadPhoneFromIntent() {
		phone = getIntent().getStringExtra("phone");
		if (StringUtils.isEmpty(phone)) {
		}
	}

	@Override
	public void onFailure(Exception exception, int requestType) {
		switch (requestType) {
		case 10:
			DialogUtil.dismissLoading();
			AppUtil.showToast(this, getString(R.string.link_fall));
			break;
		}
	}

	@Override
	public void onRequestMessage(String message) {
		super.onRequestMessage(message);
		// The base class handles the message itself, and the dialog opened by register is also
		// closed here so it does not stay on screen.
		DialogUtil.dismissLoading();
	}

	@Override
	public void onSuccess(String response, int requestType) {
		switch (requestType) {
		case 10:
			// onSuccess leaves the loading dialog to onRegisterResult, which dismisses it on both
			// branches.
			onRegisterResult(response);
			break;
		}
	}

	private void onRegisterResult(String response) {
		ResponseResult result = ResponseParser.parseResult(response);
		AppUtil.logDebug("", "注册----" + response);
		if (result.isSuccess()) {
			DialogUtil.dismissLoading();
			setLoginFlag(false);
			ActivityNavigator.openSelectCityForRegister(this, phone,
					password);
			finish();
		} else {
			DialogUtil.dismissLoading();
			AppUtil.showToast(this, result.getMessage());
		}
	}

	@Override
	public void onRegisterSuccess() {
		super.onRegisterSuccess();
		DialogUtil.dismissLoading();
		saveAccount(true, phone, password);
		finish();
	}
}
