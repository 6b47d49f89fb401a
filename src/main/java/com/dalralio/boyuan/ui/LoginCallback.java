/*
 * Handles replies to the login request for a login activity. Any failure dismisses the loading
 * dialog and reports a network or connection message. A success with request code 7 parses the
 * user profile into the activity's account object, then either stores the user and starts the cart
 * login or reports why login failed.
 */
package com.dalralio.boyuan.ui;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.CartManager;
import com.dalralio.boyuan.model.ResponseResult;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;

class LoginCallback implements ResponseCallback {
    final LoginBaseActivity loginActivity;

    LoginCallback(LoginBaseActivity loginActivity) {
        super();
        this.loginActivity = loginActivity;
    }

    @Override
    public void onFailure(Exception exception, int requestCode) {
        DialogUtil.dismissLoading();
        String message;
        if (exception instanceof ApiException)
            message = loginActivity.getString(R.string.not_network);
        else
            message = loginActivity.getString(R.string.link_fall);
        loginActivity.onLoginFailed(message);
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        DialogUtil.dismissLoading();
        if (requestCode == 7) {
            // The parser is handed the account object, and the uid is then read back from that
            // same object.
            ResponseResult result = ResponseParser.parseUserProfile(response, loginActivity.loginInfo.getAccount());
            if (result.isSuccess()) {
                AppUtil.logDebug(loginActivity.tag, "AAA:手机登录成功");
                UserInfo user = loginActivity.loginInfo.getAccount();
                // A successful reply without a non-empty uid still counts as a failed login.
                if (user != null && !StringUtils.isEmpty(user.getUid()))
                {
                    MyApplication.getInstance().setStore(user);
                    // The successful path ends here: this class never calls onLoginSuccess, and
                    // the cart login is given the activity's handler.
                    CartManager.getInstance().login(loginActivity, loginActivity.loginInfo.getAccount().getName(), loginActivity.handler);
                }
                else
                {
                    loginActivity.onLoginFailed("登陆失败，获取不到用户数据");
                }
            } else {
                String message = result.getMessage();
                // An empty server message falls back to the generic login-failure text.
                if (StringUtils.isEmpty(message))
                    loginActivity.onLoginFailed(loginActivity.getString(R.string.login_fall));
                else
                    loginActivity.onLoginFailed(message);
            }
        }
    }
}
