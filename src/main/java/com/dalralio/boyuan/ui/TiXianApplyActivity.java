/*
 * Takes a withdrawal amount, checks it against the withdrawable total passed in by the caller, and
 * submits it. A submit tap runs checkAmount, which either returns the trimmed text or shows why
 * the amount is refused. Only a returned amount is sent, under code 50. On a successful reply the
 * activity sets result 100 and closes; a refused reply keeps the form open and shows the server's
 * message.
 */
package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.ResponseResult;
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
 * 申请提现：金额不能超过传入的可提现金额 "total"；提交成功后以 100 返回
 */
public class TiXianApplyActivity extends BaseActivity implements ResponseCallback {

	TopBarView topBar;
	private TextView totalText;
	private EditText amountEdit;
	private Button submitButton;
	/**
	 * This limit comes from the "total" extra and is 0 when the extra is absent, in which case
	 * every positive amount is refused.
	 */
	private double total = 0;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == topBar.getIv_left().getId()) {
				finish();
			} else if (v.getId() == submitButton.getId()) {
				String amount = checkAmount();
				if (amount != null) {
					requestWithdraw(amount);
				}
			}
		}
	};

	/**
	 * Returns the amount as typed when it is a number above 0 and not above total; otherwise
	 * shows why and returns null.
	 */
	private String checkAmount() {
		String amount = amountEdit.getText().toString().trim();
		if (StringUtils.isEmpty(amount)) {
			AppUtil.showToast(this, "请输入提现金额");
			return null;
		}
		double value;
		try {
			// Text that is not a number, such as "12a", shows the format message instead.
			value = Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			AppUtil.showToast(this, "请输入正确的提现金额格式");
			return null;
		}
		if (value <= 0) {
			AppUtil.showToast(this, "提现金额必须大于0");
			return null;
		}
		// An amount equal to total is allowed: with total 50, an amount of 50 passes and 50.01 is
		// refused.
		if (value > total) {
			AppUtil.showToast(this, "提现金额不能超过可提现金额");
			return null;
		}
		// The typed text is what gets sent, not the parsed value, so "050" goes out exactly as
		// typed.
		return amount;
	}

	private void requestWithdraw(String amount) {
		RequestParams params = new RequestParams();
		params.put("uid", MyApplication.getInstance().getStore().getUid());
		// type 1 is money; the points screen sends 2.
		params.put("type", "1");
		params.put("amount", amount);
		// The wait dialog is closed by whichever callback comes back.
		DialogUtil.showLoadingWithMessage(this, getString(R.string.wait));
		ApiClient.sendRequest(ApiClient.getUrl("withdrawfund"), 50, params, this);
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
	public void onSuccess(String response, int requestCode) {
		if (requestCode == 50) {
			DialogUtil.dismissLoading();
			ResponseResult result = ResponseParser.parseResult(response);
			if (result.isSuccess()) {
				AppUtil.showToast(this, "提现申请已提交");
				setResult(100);
				finish();
			} else {
				String msg = result.getMessage();
				// A refused request keeps the form open so the amount can be changed, and an empty
				// server message falls back to the generic text.
				AppUtil.showToast(this, StringUtils.isEmpty(msg) ? "提现申请失败" : msg);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tixian_apply);
		// total is read before the views are filled, so the label shows the same limit that
		// checkAmount uses.
		total = getIntent().getDoubleExtra("total", 0);

		topBar = (TopBarView) findViewById(R.id.topbar);
		topBar.setTitle(getString(R.string.tixian_apply_title));
		topBar.setLeftImgVListener(clickListener);
		totalText = (TextView) findViewById(R.id.tv_balance);
		totalText.setText("￥" + total);
		amountEdit = (EditText) findViewById(R.id.ed_amount);
		submitButton = (Button) findViewById(R.id.btn_tixian);
		submitButton.setOnClickListener(clickListener);
	}
}
