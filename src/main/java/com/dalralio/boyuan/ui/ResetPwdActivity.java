/*
 * Collects a new password twice for the phone number and verification code passed in the intent,
 * checks it locally, and posts mobile, code and password to the "resetPaw" endpoint as request
 * type 16. onCreate inflates the layout, binds the views, then reads the intent, closing the
 * screen when no phone was passed. validateInput stores the trimmed password in a field that
 * submitResetPwd sends, so it must have passed before submitResetPwd is called. Both response
 * callbacks dismiss the loading dialog, and the screen closes only when the reply contains
 * "SUCCESS".
 */
package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalralio.boyuan.R;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

/**
 * 重置密码界面
 */

public class ResetPwdActivity extends BaseActivity2 implements ResponseCallback {
    TopBarView topBar;
    private TextView verificationTips;
    private EditText pwdInput;
    private EditText pwdAgainInput;
    private TextView nextButton;
    private String password;
    private String phone;
    /**
     * Sent as read from the intent; loadIntentData checks only phone, so code is not validated
     * here.
     */
    private String code;

    /**
     * A single listener, built with this activity, is attached to both the top bar's left icon and
     * the next button in initViews.
     */
    private View.OnClickListener clickListener = new ResetPwdClickListener(this);

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.top_bar);
        verificationTips = (TextView) findViewById(R.id.verification_tips);
        pwdInput = (EditText) findViewById(R.id.ed_pwd);
        pwdAgainInput = (EditText) findViewById(R.id.ed_pwd_agin);
        nextButton = (TextView) findViewById(R.id.next);

        topBar.setTitle(getString(R.string.reset_pwd));
        topBar.getIv_left().setOnClickListener(clickListener);

        nextButton.setOnClickListener(clickListener);
    }

    /**
     * 设置验证码tips
     *
     * @param phone
     *            填入的手机号
     **/
    private void setVerificationTips(String phone) {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(getString(R.string.verification_tips)).append(phone);
        verificationTips.setText(strBuilder.toString());
    }

    /**
     * 加载传过来的数据
     */
    private void loadIntentData() {
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        // With no phone the activity finishes at once and the tips text is never set.
        if (StringUtils.isEmpty(phone)) {
            finish();
        } else {
            setVerificationTips(phone);
        }
    }

    /**
     * 校验输入
     */
    final boolean validateInput() {
        boolean canSubmit = false;
        // Both entries are trimmed, so "abc123 " and "abc123" count as a match.
        password = pwdInput.getText().toString().trim();
        String passwordAgin = pwdAgainInput.getText().toString().trim();
        if (StringUtils.isEmpty(password)) {
            AppUtil.showToast(this, getString(R.string.et_input_paw));
        } else if (password.length() < 6) {
            AppUtil.showToast(this, "新密码请确保6个字符");
        } else if (!password.equals(passwordAgin)) {
            AppUtil.showToast(this, getString(R.string.et_paw_nomatch));
        } else {
            canSubmit = true;
        }
        return canSubmit;
    }

    /**
     * 提交重置密码
     */
    final void submitResetPwd() {
        // The dialog shown here is dismissed by onSuccess or onFailure when type 16 comes back.
        DialogUtil.showLoadingWithMessage(this, getResources().getString(R.string.wait));
        RequestParams params = new RequestParams();
        params.put("mobile", phone);
        params.put("code", code);
        params.put("password", password);
        String url = ApiClient.getUrl("resetPaw");
        // 16 is the request type handed back to onSuccess and onFailure, which route on it.
        ApiClient.sendRequest(url, 16, params, this);

    }

    @Override
    public void onFailure(Exception e, int type) {
        DialogUtil.dismissLoading();
        // Type 16 (the reset request) shows a network error toast; for other types the dialog is
        // just dismissed.
        switch (type) {
            case 16:
                AppUtil.showToast(this, getString(R.string.link_fall));
                break;

            default:
                break;
        }

    }

    @Override
    public void onSuccess(String result, int type) {
        switch (type) {
            case 16:
                DialogUtil.dismissLoading();
                AppUtil.logInfo("", "重设密码---" + result);
                // Success is a plain substring test on the raw reply, so any response text
                // containing "SUCCESS" closes the screen; anything else keeps it open with a
                // failure toast.
                if (result.contains("SUCCESS")) {
                    AppUtil.showToast(this, getString(R.string.resetpaw_success));
                    finish();
                } else {
                    AppUtil.showToast(this, getString(R.string.resetpaw_fail));
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.reset_pwd);
        // initViews has to run first because loadIntentData writes the phone into
        // verificationTips.
        initViews();
        loadIntentData();
    }
}
