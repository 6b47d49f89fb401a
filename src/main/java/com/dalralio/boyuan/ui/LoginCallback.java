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

    LoginCallback(LoginBaseActivity loginbaseactivity) {
        super();
        loginActivity = loginbaseactivity;
    }

    @Override
    public void onFailure(Exception exception, int i) {
        DialogUtil.dismissLoading();
        String s;
        // An ApiException shows the no-network message; anything else shows the link-failure
        // message.
        if (exception instanceof ApiException)
            s = loginActivity.getString(R.string.not_network);
        else
            s = loginActivity.getString(R.string.link_fall);
        loginActivity.onLoginFailed(s);
    }

    @Override
    public void onSuccess(String s, int i) {
        DialogUtil.dismissLoading();
        // Only request code 7 is handled; the loading dialog is dismissed for every code.
        if (i == 7) {
            ResponseResult responseresult = ResponseParser.parseUserProfile(s, ((LoginBaseActivity) (loginActivity)).loginInfo.getAccount());
            if (responseresult.isSuccess()) {
                AppUtil.logDebug(((LoginBaseActivity) (loginActivity)).tag, "AAA:手机登录成功");
                UserInfo userinfo = ((LoginBaseActivity) (loginActivity)).loginInfo.getAccount();
                // A success reply without a uid counts as a failure, so the store is never set to
                // a user without an id.
                if (userinfo != null && !StringUtils.isEmpty(userinfo.getUid()))
                {
                    MyApplication.getInstance().setStore(userinfo);
                    // The cart login result comes back through the activity's handler, which is
                    // LoginHandler.
                    CartManager.getInstance().login(loginActivity, ((LoginBaseActivity) (loginActivity)).loginInfo.getAccount().getName(), ((LoginBaseActivity) (loginActivity)).handler);
                }
                else
                {
                    loginActivity.onLoginFailed("登陆失败，获取不到用户数据");
                }
            } else {
                String s1 = responseresult.getMessage();
                // Falls back to the generic login-failure text when the server gives no message.
                if (StringUtils.isEmpty(s1))
                    loginActivity.onLoginFailed(loginActivity.getString(R.string.login_fall));
                else
                    loginActivity.onLoginFailed(s1);
            }
        }
    }
}
