/*
 * Turns messages into login outcomes on the thread whose Looper the no-argument Handler
 * constructor picks up. A what of 1 reports success, 2 reports a generic failure, and any other
 * value is ignored.
 */
package com.dalralio.boyuan.ui;

import android.os.Handler;
import android.os.Message;

class LoginHandler extends Handler {
    final LoginBaseActivity loginActivity;

    LoginHandler(LoginBaseActivity loginActivity) {
        super();
        this.loginActivity = loginActivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                loginActivity.onLoginSuccess();
                break;
            case 2:
                loginActivity.onLoginFailed("登陆失败");
                break;
            default:
                break;
        }
    }
}
