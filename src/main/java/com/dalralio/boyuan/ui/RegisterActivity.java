/*
 * Takes a phone number and asks the server to send a verification code to it. The Next button
 * reads the field into phone, and requestVerifyCode checks it and sends "sendcode". The reply
 * reaches onVerifyCodeResult through onSuccess; on success it opens the verification screen with
 * that same phone and closes this one.
 */
package com.dalralio.boyuan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

public class RegisterActivity extends Activity implements ResponseCallback {
	TopBarView topBar;
	EditText phoneEdit;
	/**
	 * Holds the number from the last Next press, so that the reply, which arrives later, opens
	 * verification for the number that was actually sent.
	 */
	String phone;
	private TextView nextButton;
	private TextView tipText;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.iv_left:
				finish();
				break;
			case R.id.next:
				phone = phoneEdit.getText().toString().trim();
				requestVerifyCode(phone);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initViews();
	}

	private void initViews() {
		topBar = (TopBarView) findViewById(R.id.top_bar);
		phoneEdit = (EditText) findViewById(R.id.ed_phone);
		nextButton = (TextView) findViewById(R.id.next);
		tipText = (TextView) findViewById(R.id.seek_tipstv);
		tipText.setText(R.string.register_tv);
		topBar.setTitle(getString(R.string.register));
		topBar.getIv_left().setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
	}

	final void requestVerifyCode(String phone) {
		// An empty field stops here with a toast, and a number that AppUtil.isValidPhone rejects
		// stops at the next check. Neither case shows a dialog or sends a request.
		if (StringUtils.isEmpty(phone)) {
			AppUtil.showToast(this, getString(R.string.empty_phone));
			return;
		}
		// The empty check must run first; isValidPhone runs only on non-empty input.
		if (!AppUtil.isValidPhone(phone)) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		DialogUtil.showLoadingWithMessage(RegisterActivity.this, getResources()
				.getString(R.string.wait));
		RequestParams params = new RequestParams();
		params.put("contact", phone);
		params.put("type", 0);
		// Both callbacks match request type 8 and do nothing for any other type.
		ApiClient.sendRequest(ApiClient.getUrl("sendcode"), 8,
				params, this);

	}

	@Override
	public void onFailure(Exception exception, int requestType) {
		switch (requestType) {
		case 8:
			DialogUtil.dismissLoading();
			AppUtil.showToast(this, getString(R.string.link_fall));
			break;
		}

	}

	@Override
	public void onSuccess(String response, int requestType) {
		switch (requestType) {
		case 8:
			DialogUtil.dismissLoading();
			onVerifyCodeResult(response);
			break;
		}

	}

	private void onVerifyCodeResult(String response) {
		ResponseResult result = ResponseParser.parseResult(response);
		// On success the next screen receives the phone, the value 1 and
		// SeekPasswordActivity.FORM_REGISTER, and finish takes this screen off the back stack.
		// Otherwise the user stays here and can press Next again.
		if (result.isSuccess()) {
			ActivityNavigator.openVerification(this, phone, 1,
					SeekPasswordActivity.FORM_REGISTER);

			finish();
		} else {
			AppUtil.showToast(this, getString(R.string.sendcode_error));
		}
	}
}
