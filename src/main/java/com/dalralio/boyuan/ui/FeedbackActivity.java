/*
 * Collects feedback text and posts it with the stored user's uid; the activity is its own response
 * callback. checkContent trims the input into the content field and rejects empty text with a
 * toast. submitFeedback then sends that field with flag 6. onSuccess acts only on replies with
 * flag 6: on success it closes the screen, otherwise it shows the server message.
 */
package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.view.View;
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
 * 意见反馈
 * 
 */
public class FeedbackActivity extends BaseActivity implements ResponseCallback {
	TopBarView		topBar;
	EditText		contentEdit;
	private TextView post;
	/**
	 * Holds the text last accepted by checkContent. submitFeedback sends this field, so
	 * checkContent has to run first, or an empty string is sent.
	 */
	private String	content	= "";
	private View.OnClickListener	clickListener	= new FeedbackClickListener(this);

	private void initViews() {
		topBar = (TopBarView) this.findViewById(R.id.topbar);
		topBar.setLeftImgVListener(clickListener);
		topBar.setTitle(getString(R.string.setting_feedback));
		contentEdit = (EditText) this.findViewById(R.id.edit);
		post = (TextView) this.findViewById(R.id.post);

		topBar.getIv_left().setOnClickListener(clickListener);
		post.setOnClickListener(clickListener);
	}

	/**
	 * 检查数据合法性
	 */
	final boolean checkContent() {
		// Trimming first means input made only of spaces counts as empty.
		content = contentEdit.getText().toString().trim();
		if (StringUtils.isEmpty(content)) {
			AppUtil.showToast(this, "反馈内容不能为空");
			return false;
		}
		return true;
	}

	final void submitFeedback() {
		DialogUtil.showLoadingWithMessage(FeedbackActivity.this, getResources().getString(R.string.wait));
		RequestParams params = new RequestParams();
		params.put("uid", MyApplication.getInstance().getStore().getUid());
		params.put("content", content);
		String url = ApiClient.getUrl("feedback");
		ApiClient.sendRequest(url, 6, params, this);
	}

	@Override
	public void onFailure(Exception e, int flag) {
		DialogUtil.dismissLoading();
		// An ApiException is reported as no network; any other exception gets the generic link
		// failure message.
		if (e instanceof ApiException) {
			// 无网络连接
			AppUtil.showToast(this, getString(R.string.not_network));
		} else {
			AppUtil.showToast(this, getString(R.string.link_fall));
		}
	}

	@Override
	public void onSuccess(String datas, int flag) {
		// The loading dialog is dismissed before the flag check, so it closes even for replies
		// with another flag.
		DialogUtil.dismissLoading();
		if (flag == 6) {
			ResponseResult rsp = ResponseParser.parseResult(datas);

			if (rsp.isSuccess()) {
				AppUtil.showToast(FeedbackActivity.this, "反馈成功");
				finish();
			} else {
				String msg = rsp.getMessage();
				// An empty server message falls back to a fixed failure text.
				if (StringUtils.isEmpty(msg)) {
					AppUtil.showToast(FeedbackActivity.this, "反馈失败");
				} else {
					AppUtil.showToast(FeedbackActivity.this, msg);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initViews();
	}

}
