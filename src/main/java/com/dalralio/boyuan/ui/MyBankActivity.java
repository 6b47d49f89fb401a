/*
 * Shows and edits the user's bank account. On create it loads the stored account (request 53) and
 * shows the bank name with the account masked except for its last four characters. Changing the
 * account goes through an SMS code. sendCode (8) starts a 60-second countdown, and verifyCode (9)
 * checks the code. A reply containing "SUCCESS" leads to submitBankInfo, which adds (54) or
 * updates (55) the account. All replies arrive in onSuccess or onFailure and are routed by request
 * code. The account is held in an Order whose orderNo is the bank name, customerName the account
 * number and storeName the holder.
 */
package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Order;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

/**
 * 我的银行卡
 */
public class MyBankActivity extends BaseActivity implements ResponseCallback {

	TopBarView topBar;
	TextView sendAgainTextView;
	private TextView bankNameTextView;
	private TextView bankDetailTextView;
	private EditText accountNumberEdit;
	private EditText accountNameEdit;
	private EditText holderEdit;
	EditText verificationCodeEdit;
	private UserInfo userInfo;
	private RelativeLayout bankLayout;
	/**
	 * Null means the user has no account yet. This decides between the add and update requests.
	 */
	private Order bankInfo;
	private Button submitButton;
	private String accountCode;
	private String bankName;
	private String holderName;
	View.OnClickListener clickListener = new BankClickListener(this);
	private CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybank_activity);
		userInfo = MyApplication.getInstance().getStore();
		bankInfo = userInfo.getBankAccount();
		initViews();
	}

	/**
	 * 生成与账号等长的"*"串，用于遮盖账号
	 * 
	 * @param str
	 *            银行账号字符串
	 */
	private String maskAccount(String str) {
		// Builds one asterisk per character, so "123456" becomes "******".
		String transformationStr = "";

		for (int i = 0; i < str.length(); i++) {
			transformationStr += "*";
		}
		return transformationStr;

	}

	/**
	 * A 16-digit account ending in 2222 shows as twelve asterisks followed by "2222". If the
	 * account is shorter than four characters, substring throws, the exception is swallowed, and
	 * the detail text is left as it was.
	 */
	private void showBankInfo(Order bankInfo) {
		if (bankInfo == null) {
			bankLayout.setVisibility(View.GONE);
		} else {
			bankLayout.setVisibility(View.VISIBLE);
			bankNameTextView.setText(this.bankInfo.getOrderNo());
			try {

				String str = bankInfo.getCustomerName();
				String accountStr = str.substring(0, str.length() - 4);
				AppUtil.logDebug("", "str----银行卡----" + str);
				bankDetailTextView.setText(maskAccount(accountStr) + bankInfo.getCustomerName().substring(bankInfo.getCustomerName().length() - 4, bankInfo.getCustomerName().length()));

			} catch (Exception e) {

			}
		}

	}

	/**
	 * An empty code stops here with a toast. Otherwise the loading dialog stays up until the code
	 * 9 reply arrives.
	 */
	void verifyCode(String verificationCode, String contact) {
		// 首先验证验证码
		if (StringUtils.isEmpty(verificationCode)) {
			AppUtil.showToast(this, getString(R.string.input_verification_code));
			return;
		}
		DialogUtil.showLoadingWithMessage(this, getResources().getString(R.string.wait));
		RequestParams rp = new RequestParams();
		rp.put("contact", contact);
		rp.put("code", verificationCode);
		String url = ApiClient.getUrl("codeverify");
		ApiClient.sendRequest(url, 9, rp, this);
	}

	private void initViews() {
		topBar = (TopBarView) findViewById(R.id.topbar);
		topBar.setTitle(getString(R.string.my_bank));
		topBar.setLeftImgVListener(clickListener);
		sendAgainTextView = (TextView) findViewById(R.id.send_again);
		verificationCodeEdit = (EditText) findViewById(R.id.ed_verification_code);
		bankNameTextView = (TextView) findViewById(R.id.tv_bank_name);
		bankDetailTextView = (TextView) findViewById(R.id.tv_bank_detail);

		accountNumberEdit = (EditText) findViewById(R.id.ed_bank_number);
		accountNameEdit = (EditText) findViewById(R.id.ed_bank_name);
		holderEdit = (EditText) findViewById(R.id.holder);
		bankLayout = (RelativeLayout) findViewById(R.id.bank_layout);
		submitButton = (Button) findViewById(R.id.post);
		submitButton.setOnClickListener(clickListener);
		sendAgainTextView.setOnClickListener(clickListener);
		loadBankInfo();
	}

	/**
	 * The countdown starts before the request goes out, so the resend view is disabled while
	 * waiting.
	 */
	final void sendCode(String phoneNumber) {
		if (StringUtils.isEmpty(phoneNumber)) {
			AppUtil.showToast(this, getString(R.string.empty_phone));
			return;
		}
		startCountDown();
		DialogUtil.showLoadingWithMessage(this, getResources().getString(R.string.wait));
		RequestParams rp = new RequestParams();
		rp.put("contact", phoneNumber);
		rp.put("type", 0);
		String url = ApiClient.getUrl("sendcode");
		ApiClient.sendRequest(url, 8, rp, this);

	}

	/**
	 * 处理发送验证码的结果
	 * 
	 * @param str
	 *            服务器返回内容
	 */
	private void handleSendCodeResult(String str) {
		AppUtil.logDebug("", "验证码是---" + str);
		if (ResponseParser.parseResult(str).isSuccess()) {
			AppUtil.showToast(this, "验证码发送成功");
		} else {
			// A failed send cancels the countdown and makes the resend view usable again at once.
			if (countDownTimer != null) {
				countDownTimer.cancel();
				sendAgainTextView.setEnabled(true);
				sendAgainTextView.setText("重新发送");
				sendAgainTextView.setOnClickListener(clickListener);
			}
			AppUtil.showToast(this, getString(R.string.sendcode_error));
		}

	}

	private void startCountDown() {
		sendAgainTextView.setEnabled(false);// 设置倒计时期间不可点击状态
		// Runs 60000 ms with a tick every 1000 ms, that is, a 60-second countdown.
		countDownTimer = new BankCountDownTimer(this, 60000, 1000);
		countDownTimer.start();
	}

	private void loadBankInfo() {
		DialogUtil.showLoadingWithMessage(this, getString(R.string.wait));
		RequestParams requestParams = new RequestParams();
		requestParams.put("uid", userInfo.getUid());
		String url = ApiClient.getUrl("user_bank_getinfo");
		ApiClient.sendRequest(url, 53, requestParams, this);
	}

	/**
	 * Checks run in order: account present and at least 16 characters, then bank name, then
	 * holder. The first failure shows a toast and nothing is sent. The loading dialog is shown
	 * only once all checks pass.
	 */
	private void submitBankInfo() {
		accountCode = accountNumberEdit.getText().toString();
		bankName = accountNameEdit.getText().toString();
		holderName = holderEdit.getText().toString();

		RequestParams requestParams = new RequestParams();
		requestParams.put("uid", userInfo.getUid());

		if (StringUtils.isEmpty(accountCode)) {
			AppUtil.showToast(this, getString(R.string.input_accountcode));
			return;
		} else {// 账号少于16位时，进行提示
			if (accountCode.length() < 16) {
				AppUtil.showToast(this, "请输入正确格式的银行账号，至少16位");
				return;
			}
		}

		if (StringUtils.isEmpty(bankName)) {
			AppUtil.showToast(this, getString(R.string.input_bankname));
			return;
		}

		if (StringUtils.isEmpty(holderName)) {
			AppUtil.showToast(this, getString(R.string.input_accountname));
			return;
		}

		requestParams.put("accountcode", accountCode);
		requestParams.put("accountname", holderName);
		requestParams.put("bankname", bankName);
		DialogUtil.showLoadingWithMessage(this, getString(R.string.wait));
		if (bankInfo == null)// 判断当前是否已经有银行信息的数据
		{
			String url = ApiClient.getUrl("user_bank_add");
			ApiClient.sendRequest(url, 54, requestParams, this);
		} else {
			String url = ApiClient.getUrl("user_bank_updateinfo");
			ApiClient.sendRequest(url, 55, requestParams, this);
		}
	}

	@Override
	public void onFailure(Exception exception, int requestCode) {
		DialogUtil.dismissLoading();
		if (exception instanceof ApiException) {
			AppUtil.showToast(this, getString(R.string.not_network));

		} else {
			AppUtil.showToast(this, getString(R.string.link_fall));
		}

	}

	@Override
	public void onSuccess(String str, int requestCode) {
		if (requestCode == 53) {
			DialogUtil.dismissLoading();
			// The parsed account is also written to the global user, so other screens see it
			// without asking the server again.
			bankInfo = ResponseParser.parseBankAccount(str);
			MyApplication.getInstance().getStore().setBankAccount(bankInfo);
			showBankInfo(bankInfo);
		}
		if (requestCode == 55 || 54 == requestCode) {
			DialogUtil.dismissLoading();
			AppUtil.logDebug("", "reponse----" + str);
			if (ResponseParser.parseResult(str).isSuccess()) {
				AppUtil.showToast(this, getString(R.string.operation_complete));
				// After a successful add the local object is created here, and it is then filled
				// from the values just submitted.
				if (this.bankInfo == null) {
					this.bankInfo = new Order();
				}
				this.bankInfo.setOrderNo(bankName);
				this.bankInfo.setCustomerName(accountCode);
				AppUtil.logDebug("", "accountcode---修改账号为  -" + accountCode);
				this.bankInfo.setStoreName(holderName);
				this.userInfo.setBankAccount(bankInfo);
				// Result 100 tells the calling screen that the account changed.
				setResult(100);
				closePage();
			} else {
				AppUtil.showToast(this, getString(R.string.operation_failure));
			}
		}
		if (requestCode == 8) {
			DialogUtil.dismissLoading();
			handleSendCodeResult(str);
		}
		if (requestCode == 9) {
			DialogUtil.dismissLoading();
			// The reply is checked only for containing "SUCCESS", not parsed like the other
			// replies.
			if (str.contains("SUCCESS")) {
				submitBankInfo();

			} else {
				AppUtil.showToast(this, getString(R.string.verification_error));
			}
		}
	}

}
