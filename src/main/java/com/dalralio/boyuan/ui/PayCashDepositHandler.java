/*
 * Shows payment outcomes as toasts on PayCashDepositActivity's main thread. For what 1, PayResult
 * parses the String in obj: status 9000 gives the success toast, 8000 the pending-confirmation
 * toast, and anything else the failure toast. For what 2, the toast shows obj after a check-result
 * label.
 */
package com.dalralio.boyuan.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dalralio.boyuan.util.alipay.PayResult;

class PayCashDepositHandler extends Handler {
    final PayCashDepositActivity activity;

    PayCashDepositHandler(PayCashDepositActivity paramPayCashDepositActivity) {
        this.activity = paramPayCashDepositActivity;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            case 1:
                // obj must be a String when what is 1, otherwise the cast fails.
                String str = new PayResult((String) paramMessage.obj).resultStatus;
                Log.d("resultStatus", "alipay:resultStatus=" + str);
                // A null resultStatus is accepted by TextUtils.equals and ends in the failure
                // branch. The duration arguments 1 and 0 mean long and short toasts.
                if (TextUtils.equals(str, "9000")) {
                    Toast.makeText(this.activity.context, "支付成功", 1).show();
                    return;
                }
                if (TextUtils.equals(str, "8000")) {
                    Toast.makeText(this.activity.context, "支付结果确认中", 1).show();
                    return;
                }
                Toast.makeText(this.activity.context, "支付失败", 1).show();
                return;
            case 2:
                Toast.makeText(this.activity.context, "检查结果为：" + paramMessage.obj, 0).show();
                return;
            default:
                return;
        }
    }
}
