/*
 * Shows the user's deposit fund: the total, frozen and withdrawable amounts. onCreate sets up the
 * views, then requests user_fund_getinfo with code 57. onSuccess reads the JSON reply into the
 * three text views and keeps the withdrawable amount in availableFund. Network errors show only a
 * toast, since no loading dialog is open here.
 */
package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的保证金
 */
public class MyBondActivity extends BaseActivity implements ResponseCallback {

	TopBarView topBar;
	UserInfo userInfo;
	private TextView frozenTextView;
	private TextView withdrawalsTextView;
	private TextView totalTextView;
	private Button extractButton;// 提取按钮
	/**
	 * Filled from "shop_fund_avaliable" in the code 57 reply, and 0.00 until that reply arrives.
	 */
	double availableFund = 0.00D;
	private View.OnClickListener clickListener = new BondClickListener(this);

	/**
	 * 初始化视图
	 */
	private void initViews() {
		topBar = (TopBarView) findViewById(R.id.topbar);
		topBar.setTitle(getString(R.string.mybond_title));
		topBar.getIv_left().setOnClickListener(clickListener);
		totalTextView = (TextView) findViewById(R.id.totaltv);
		frozenTextView = (TextView) findViewById(R.id.frozentv);
		withdrawalsTextView = (TextView) findViewById(R.id.withdrawalstv);
		extractButton = (Button) findViewById(R.id.btn_extract);
		extractButton.setOnClickListener(clickListener);
	}

	/**
	 * 请求保证金详情
	 */
	private void loadFundInfo() {
		// This local copy shadows the field but reads the same stored user.
		UserInfo userInfo = MyApplication.getInstance().getStore();
		RequestParams requestParams = new RequestParams();
		requestParams.put("uid", userInfo.getUid());
		String url = ApiClient.getUrl("user_fund_getinfo");
		ApiClient.sendRequest(url, 57, requestParams, this);
	}

	@Override
	public void onFailure(Exception exception, int requestCode) {

		if (exception instanceof ApiException) {
			AppUtil.showToast(this, getString(R.string.not_network));

		} else {
			AppUtil.showToast(this, getString(R.string.link_fall));
		}

	}

	@Override
	public void onSuccess(String str, int requestCode) {
		if (requestCode == 57) {
			AppUtil.logDebug("", "reponse==" + str);
			try {
				JSONObject jsonObject = new JSONObject(str);
				totalTextView.setText(jsonObject.optString("shop_fund_total"));
				frozenTextView.setText(jsonObject.optString("shop_fund_fozen"));
				// optDouble gives NaN when the key is missing or not numeric, so the view then
				// shows "NaN". A value such as 12.5 is shown as "12.5".
				availableFund = jsonObject.optDouble("shop_fund_avaliable");
				withdrawalsTextView.setText(availableFund + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybond);
		userInfo = MyApplication.getInstance().getStore();
		initViews();
		loadFundInfo();
	}

}
