/*
 * Lets the user edit their real name and address. The form is prefilled from the application's
 * stored user. submitInfo checks both fields and posts them with the user's uid under request code
 * 11. On success the reply updates the stored user and closes the screen, using the submitted
 * values kept in fields between the request and its reply.
 */
package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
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
 * 修改用户姓名和地址
 */
public class UpdateUserAdr extends BaseActivity implements ResponseCallback {

	TopBarView topBar;
	private EditText nameEdit;
	private EditText addressEdit;
	private TextView postView;
	private String nickname, address;
	/**
	 * Built during field initialisation, before onCreate, so the listener holds this activity
	 * before any view exists.
	 */
	private View.OnClickListener clickListener = new UpdateUserAdrClickListener(this);

	private void initViews() {
		topBar = (TopBarView) findViewById(R.id.top);
		topBar.setTitle(getString(R.string.update_user_adr_title));
		topBar.getIv_left().setOnClickListener(clickListener);
		nameEdit = (EditText) findViewById(R.id.realname_ed);
		addressEdit = (EditText) findViewById(R.id.adr_ed);
		postView = (TextView) findViewById(R.id.post);
		postView.setOnClickListener(clickListener);

		UserInfo store = MyApplication.getInstance().getStore();
		// Stored values are copied in only when non-empty, leaving the fields as inflated
		// otherwise.
		if (!StringUtils.isEmpty(store.getAddress())) {
			addressEdit.setText(store.getAddress());
		}
		if (!StringUtils.isEmpty(store.getRealName())) {
			nameEdit.setText(store.getRealName());
		}
	}

	/**
	 * The name is checked before the address, so at most one hint toast appears; e.g. both empty
	 * shows only the name hint.
	 */
	final void submitInfo() {
		nickname = nameEdit.getText().toString();
		address = addressEdit.getText().toString();
		if (StringUtils.isEmpty(nickname)) {
			AppUtil.showToast(UpdateUserAdr.this, getString(R.string.hint_realname));
		} else if (StringUtils.isEmpty(address)) {
			AppUtil.showToast(UpdateUserAdr.this, getString(R.string.hint_adr));
		} else {
			DialogUtil.showLoadingWithMessage(UpdateUserAdr.this, getString(R.string.wait));
			UserInfo store = MyApplication.getInstance().getStore();
			RequestParams params = new RequestParams();
			params.put("uid", store.getUid());
			params.put("nickname", nickname);
			params.put("address", address);
			// 11 must match the request code checked in onSuccess, or the reply is ignored.
			ApiClient.sendRequest(ApiClient.getUrl("updateinfo"), 11, params, this);
		}
	}

	@Override
	public void onFailure(Exception e, int requestCode) {
		DialogUtil.dismissLoading();
		if (e instanceof ApiException) {
			AppUtil.showToast(UpdateUserAdr.this, getString(R.string.not_network));
		} else {
			AppUtil.showToast(UpdateUserAdr.this, getString(R.string.link_fall));
		}

	}

	@Override
	public void onSuccess(String response, int requestCode) {
		if (requestCode == 11) {
			DialogUtil.dismissLoading();
			boolean isSuccess = ResponseParser.parseResult(response).isSuccess();
			if (isSuccess) {
				AppUtil.showToast(UpdateUserAdr.this, getString(R.string.update_s));
				UserInfo store = MyApplication.getInstance().getStore();
				// Uses the values captured at submit time rather than the current edit text, so
				// anything typed while waiting is not stored.
				store.setAddress(address);
				store.setRealName(nickname);
				closeActivity();
			} else {
				AppUtil.showToast(UpdateUserAdr.this, getString(R.string.update_e));
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_useradr);
		initViews();
	}
}
