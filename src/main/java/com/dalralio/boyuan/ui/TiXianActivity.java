/*
 * Shows the shop account's withdrawable balance and leads to the withdrawal form and the
 * withdrawal records. loadBalance fetches the balance under code 57 behind a loading dialog, and
 * onSuccess stores the result in balance and displays it. The apply button opens the form only
 * when balance is above zero, passing the balance on. When the form comes back with result 100,
 * the balance is fetched again.
 */
package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现：店铺账户可提现的余额，申请提现与提现记录的入口
 */
public class TiXianActivity extends BaseActivity implements ResponseCallback {

	TopBarView topBar;
	private TextView balanceText;
	private Button applyButton;
	// 可提现金额
	private double balance = 0;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == topBar.getIv_left().getId()) {
				finish();
			} else if (v.getId() == topBar.getTv_right().getId()) {
				ActivityNavigator.openTiXianRecord(TiXianActivity.this);
			} else if (v.getId() == applyButton.getId()) {
				// balance starts at 0 and stays 0 until a reply parses, so a tap before loading
				// finishes or after a failure shows the toast instead of the form.
				if (balance <= 0) {
					AppUtil.showToast(TiXianActivity.this, "暂无可提现金额");
				} else {
					// 20 comes back to onActivityResult, which reloads the balance.
					ActivityNavigator.openTiXianApply(TiXianActivity.this, balance, 20);
				}
			}
		}
	};

	private void initViews() {
		topBar = (TopBarView) findViewById(R.id.topbar);
		topBar.setTitle(getString(R.string.tixian_title));
		topBar.setLeftImgVListener(clickListener);
		topBar.getTv_right().setText("记录");
		topBar.getTv_right().setVisibility(View.VISIBLE);
		topBar.setRightTxtVListener(clickListener);

		balanceText = (TextView) findViewById(R.id.tv_balance);
		applyButton = (Button) findViewById(R.id.btn_tixian);
		applyButton.setOnClickListener(clickListener);
	}

	private void loadBalance() {
		RequestParams params = new RequestParams();
		params.put("uid", MyApplication.getInstance().getStore().getUid());
		DialogUtil.showLoadingWithMessage(this, getString(R.string.loading));
		ApiClient.sendRequest(ApiClient.getUrl("user_fund_getinfo"), 57, params, this);
	}

	@Override
	public void onFailure(Exception exception, int requestCode) {
		// Any failure closes the loading dialog; an ApiException gets the network message and any
		// other exception gets the connection message.
		DialogUtil.dismissLoading();
		if (exception instanceof ApiException) {
			AppUtil.showToast(this, getString(R.string.not_network));
		} else {
			AppUtil.showToast(this, getString(R.string.link_fall));
		}
	}

	@Override
	public void onSuccess(String response, int requestCode) {
		if (requestCode == 57) {
			DialogUtil.dismissLoading();
			try {
				JSONObject jsonObject = new JSONObject(response);
				// optDouble falls back to 0 when balance is missing or not numeric, so {} gives 0,
				// and JSON that does not parse also ends as 0.
				balance = jsonObject.optDouble("balance", 0);
			} catch (JSONException e) {
				balance = 0;
			}
			// The double is shown as Java prints it, so 12.5 appears as ￥12.5 and 12 as ￥12.0.
			balanceText.setText("￥" + balance);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the result TiXianApplyActivity sets after a successful submit; going back without
		// submitting leaves the balance unchanged.
		if (requestCode == 20 && resultCode == 100) {
			loadBalance();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tixian);
		initViews();
		loadBalance();
	}
}
