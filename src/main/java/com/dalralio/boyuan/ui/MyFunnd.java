package com.dalralio.boyuan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分提现的Activity
 */
public class MyFunnd extends BaseActivity implements ResponseCallback {

    TopBarView topBar;

    /**
     * Raw fund_total from the server. checkAmount allows at most fundTotal / 100, so 250 permits a
     * withdrawal of at most 2.
     */
    private int fundTotal = 0;
    int withdrawAmount = 0;

    private EditText amountEdit;
    private TextView fundText;
    Button submitButton;
    private View.OnClickListener clickListener = new FunndClickListener(this);

    private UserInfo user;

    //提交提现申请
    final void requestWithdraw(String amount) {
        // Request code 50 is how onSuccess tells this reply apart. The loading dialog shown below
        // is dismissed in onSuccess for code 50 or in onFailure.
        RequestParams params = new RequestParams();
        params.put("uid", user.getUid());
        params.put("type", "2");
        params.put("amount", amount);
        DialogUtil.showLoadingWithMessage(this, getString(R.string.wait));
        ApiClient.sendRequest(ApiClient.getUrl("withdrawfund"), 50, params, this);
    }

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.topbar);
        topBar.setTitle(getString(R.string.my_jifeng));
        topBar.setLeftImgVListener(clickListener);
        topBar.getTv_right().setText("记录");
        topBar.getTv_right().setVisibility(View.VISIBLE);
        topBar.setRightTxtVListener(clickListener);

        fundText = (TextView) findViewById(R.id.tv_myfunnd);
        amountEdit = (EditText) findViewById(R.id.tixian_number);
        submitButton = (Button) findViewById(R.id.post_tixian);
        submitButton.setOnClickListener(clickListener);

        // Uses user.getUid(), so user must already be set; onCreate assigns it before calling
        // initViews.
        loadFundInfo();
    }

    // description 检查提现金额是否输入合法
    final boolean checkAmount() {
        boolean valid = false;
        String amount = amountEdit.getText().toString();
        if (StringUtils.isEmpty(amount)) {
            AppUtil.showToast(this, "请输入提现金额");
        } else {
            try {
                // withdrawAmount is stored even when the checks below reject it.
                withdrawAmount = Integer.parseInt(amount);
                if (withdrawAmount <= 0) {
                    AppUtil.showToast(this, "提现金额不能小于0");
                } else if (withdrawAmount > fundTotal / 100) {
                    AppUtil.showToast(this, "积分不足");
                } else {
                    valid = true;
                }
            } catch (NumberFormatException e) {
                // Thrown for non-digit input and for values outside the int range.
                e.printStackTrace();
                AppUtil.showToast(this, "请输入正确的提现金额格式");
            }
        }

        return valid;
    }

    private void loadFundInfo() {
        RequestParams params = new RequestParams();
        params.put("uid", user.getUid());
        ApiClient.sendRequest(ApiClient.getUrl("user_fund_getinfo"), 57, params, this);
    }


    /**
     * Dismisses the loading dialog for every request code, including 57, which never showed it.
     */
    @Override public void onFailure(Exception exception, int requestCode) {
        DialogUtil.dismissLoading();
        if (exception instanceof ApiException) {
            AppUtil.showToast(this, getString(R.string.not_network));
        } else {
            AppUtil.showToast(this, getString(R.string.link_fall));
        }
    }

    @Override public void onSuccess(String response, int requestCode) {

        if (requestCode == 50) {  //提交提现申请
            DialogUtil.dismissLoading();
            if (ResponseParser.parseResult(response).isSuccess()) {
                AppUtil.showToast(this, "请求成功");
            } else {
                AppUtil.showToast(this, "请求失败");
            }
        }

        if (requestCode == 57) { // 获得用户积分信息
            AppUtil.logDebug("", "reponse==" + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // optInt gives 0 when fund_total is missing. A malformed body throws before this,
                // so the old total and text stay.
                fundTotal = jsonObject.optInt("fund_total");
                fundText.setText(fundTotal + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfunnd);
        // Must come before initViews, which starts loadFundInfo and reads the uid.
        user = MyApplication.getInstance().getStore();
        initViews();
    }
}
