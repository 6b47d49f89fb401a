/*
 * Runs the SMS code step for registration or password recovery. On open it reads the phone number
 * and the flag from the intent, shows where the code was sent and starts a 60-second resend
 * countdown. sendCode and verifyCode post requests with codes 8 and 9. The reply handlers
 * re-enable resending after a failed send, or move on to the registration or reset page after a
 * verified code. The countdown timer is shared state, cancelled on a failed send and in onDestroy.
 */
package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

public class VerificationActivity extends BaseActivity2 implements
		ResponseCallback {
	TopBarView topBar;
	// 验证码发送提示
	private TextView tipsView;
	//下一步
	private TextView nextButton;
	//重新发送验证码
	TextView sendAgainButton;
	// 验证码输入
	EditText codeEdit;
	//密码输入框
	private EditText passwordEdit, passwordAgainEdit;
	// 手机号码
	String phone, code; 
	// 定时器
	private CountDownTimer countDownTimer;
	/**
	 * Read from the intent's form extra, defaulting to SeekPasswordActivity.FORM_REGISTER, and
	 * only passed on to the reset page.
	 */
	private int  formType;
	//1注册 2 密码找回
	private int flag = 1;
	View.OnClickListener clickListener = new VerificationClickListener(this);
	

	private void initViews() {
		topBar = (TopBarView) findViewById(R.id.top_bar);
		tipsView = (TextView) findViewById(R.id.verification_tips);
		nextButton = (TextView) findViewById(R.id.next);
		sendAgainButton = (TextView) findViewById(R.id.send_again);
		codeEdit = (EditText) findViewById(R.id.ed_verification_code);
		passwordEdit = (EditText) findViewById(R.id.ed_pwd);
		passwordAgainEdit = (EditText) findViewById(R.id.ed_pwd_agin);
		topBar.setTitle(getString(R.string.msg_verification));
		nextButton.setOnClickListener(clickListener);
		sendAgainButton.setOnClickListener(clickListener);
		topBar.getIv_left().setOnClickListener(clickListener);
	}

	/**
	 * 验证码发送提示信息
	 * 
	 * @param phone
	 */
	private void showTips(String phone) {
		tipsView.setText(getString(R.string.verification_tips) + phone);
	}

	/**
	 * 验证码验证
	 * 
	 * @param code
	 */
	final void verifyCode(String code, String contact) {
		// An empty code shows a toast and sends nothing; otherwise the reply arrives in onSuccess
		// under code 9.
		if (StringUtils.isEmpty(code)) {
			AppUtil.showToast(this, getString(R.string.input_verification_code));
			return;
		}
		DialogUtil.showLoadingWithMessage(this,
				getResources().getString(R.string.wait));
		RequestParams params = new RequestParams();
		params.put("contact", contact);
		params.put("code", code);
		ApiClient.sendRequest(ApiClient.getUrl("codeverify"), 9,
				params, this);
	}
	
	private void initData() {
		flag = getIntent().getIntExtra("flag", 1);
		phone = getIntent().getStringExtra("phone");
		// Without a phone number the screen finishes at once, before any countdown starts.
		if (StringUtils.isEmpty(phone)) {
			finish();
		} else {
			showTips(phone);
			startCountDown();
		}
	}

	/**
	 * 发送验证码
	 * 
	 * @param contact
	 *            手机号
	 */
	final void sendCode(String contact) {
		// The countdown starts before the request, so resend stays disabled while the request is
		// in flight; both failure paths for code 8 re-enable it.
		if (StringUtils.isEmpty(contact)) {
			AppUtil.showToast(this, getString(R.string.empty_phone));
			return;
		}

		// 启动定时器
		startCountDown();
		DialogUtil.showLoadingWithMessage(this,
				getResources().getString(R.string.wait));
		RequestParams params = new RequestParams();
		params.put("contact", contact);
		params.put("type", 0);
		ApiClient.sendRequest(ApiClient.getUrl("sendcode"), 8, params,
				this);
	}

	/**
	 * 开始验证码发送倒计时
	 */
	private void startCountDown() {
		sendAgainButton.setEnabled(false);
		// 60 * 1000 ms in total with a 1000 ms interval, i.e. one tick per second for 60 seconds.
		countDownTimer = new VerificationCountDownTimer(this, 60 * 1000, 1000);
		countDownTimer.start();
	}

	/**
	 * 处理"发送验证码"的返回数据
	 * 
	 * @param response
	 */
	private void handleSendCodeResult(String response) {
		AppUtil.logDebug("", "验证码发送返回");
		if (ResponseParser.parseResult(response).isSuccess()) {
			AppUtil.showToast(this, "验证码发送成功");
		} else {
			// 取消定时器
			if (countDownTimer != null) {
				countDownTimer.cancel();
				// 开启发送验证码按钮
				sendAgainButton.setEnabled(true);
				sendAgainButton.setText("重新发送");
				sendAgainButton.setOnClickListener(clickListener);
			}
			AppUtil.showToast(this, getString(R.string.sendcode_error));
		}
	}

	@Override
	public void onSuccess(String response, int requestCode) {
		switch (requestCode) {
		case 8:
			// 发送验证码
			DialogUtil.dismissLoading();
			handleSendCodeResult(response);
			break;
		case 9:
			// 验证验证码
			DialogUtil.dismissLoading();
			// The verify reply is judged by whether the raw text contains SUCCESS, not by
			// ResponseParser.
			if(response.contains("SUCCESS")) {
				// flag comes from the intent with a default of 1; any value other than 1 or 2
				// leaves the screen open with no message.
				if(flag == 1) {
					ActivityNavigator.openRegisteredAccount(this, phone);
					finish();
				} else if(flag == 2) {
					/**到重置密码页面*/
					ActivityNavigator.openResetPwd(this, phone, code, formType);
					finish();
				}
			} else {
				AppUtil.showToast(this, getString(R.string.verification_error));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(Exception e, int requestCode) {
		// The loading dialog is closed for every request code, before the switch.
		DialogUtil.dismissLoading();
		switch (requestCode) {
		case 8:
			// 发送验证码

			if (countDownTimer != null) {
				// 取消定时器
				countDownTimer.cancel();
				// 开启发送验证码按钮
				sendAgainButton.setEnabled(true);
				sendAgainButton.setText("重新发送");
				sendAgainButton.setOnClickListener(clickListener);
			}
			AppUtil.showToast(this, getString(R.string.link_fall));

			break;
		case 9:
			// 提交验证码

			AppUtil.showToast(this, getString(R.string.link_fall));

			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verification);
		formType = getIntent().getIntExtra("form", SeekPasswordActivity.FORM_REGISTER);
		initViews();
		initData();
	}

	// 关闭页面时取消倒计时
	@Override
	protected void onDestroy() {
		// Stops a running countdown from outliving the screen.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	
}
