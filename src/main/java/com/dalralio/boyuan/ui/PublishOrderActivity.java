/*
 * Form for publishing a purchase order in one of two modes held in orderType: mode 0 shows a price
 * row and sends item_cost, while mode 1 hides it and shows a tip instead. The mode comes from the
 * launching Intent's type extra, and the order-type button can flip it. A TextWatcher on every
 * input reruns checkFormFilled, which copies the trimmed texts into fields and enables the confirm
 * button only when every required one is non-empty. On confirm, validateNumbers parses those
 * cached strings and submitOrder posts them. Any successful reply opens MyPublish on the tab for
 * that mode and finishes this page.
 */
package com.dalralio.boyuan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Store;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.TopBarView;

public class PublishOrderActivity extends BaseActivity {
    TopBarView topBar;
    LinearLayout typeContentLayout;
    private LinearLayout classifyLayout;
    Button confirmButton;
    Button orderTypeButton;
    private Button yikoujiaButton;     //抢单类型
    private Button jinjiaButton;
    TextView tipView;
    LinearLayout orderPriceLayout;
    private TextView goodsTypeView;        //货源分类
    private EditText goodsNameInput;
    private EditText goodsNumInput;
    private EditText goodsDetailInput;
    private EditText goodsPriceInput;
    private EditText goodsUnitInput;
    private EditText validDayInput;
    private TextView qiangdanTypeView;
    Context activityContext;
    private Store goodsClass;
    private String goodsType;
    private String goodsName;
    private String goodsNum;
    private String goodsDescription;
    private String goodsPrice;
    private String goodsUnit;
    private String validDay;  //有效时间 ，单位分钟
    /**
     * Parsed values filled in by validateNumbers and read by submitOrder.
     */
    private int goodsCount = 0;
    private int validMinute = 0;
    private double price = 0d;
    /**
     * Dispatches by view id; the back icon and tv_link_sale both just finish the page.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_left:
                case R.id.tv_link_sale:
                    PublishOrderActivity.this.finish();
                    break;
                case R.id.btn_order_type:
                    // Flips the mode between 0 and 1 and redoes the layout; while orderType is -1
                    // the button does nothing. The confirm state is recomputed because mode 0 also
                    // requires the price field.
                    if(orderType == 0){
                        orderType = 1;
                        confirmButton.setEnabled(checkFormFilled());
                        confirmButton.setVisibility(View.VISIBLE);
                        orderTypeButton.setText(R.string.type_jinjia);
                        orderPriceLayout.setVisibility(View.GONE);
                        tipView.setVisibility(View.VISIBLE);
                        typeContentLayout.setVisibility(View.GONE);
                        qiangdanTypeView.setText("竞价抢单");
                    }else if(orderType == 1){
                        orderType = 0;
                        confirmButton.setEnabled(checkFormFilled());
                        confirmButton.setVisibility(View.VISIBLE);
                        orderTypeButton.setText(R.string.type_yikoujia);
                        orderPriceLayout.setVisibility(View.VISIBLE);
                        tipView.setVisibility(View.GONE);
                        typeContentLayout.setVisibility(View.GONE);
                        qiangdanTypeView.setText("一口价抢单");
                    }
                    break;

                // Request code 99; the picked category comes back in onActivityResult.
                case R.id.view_toselectClassify:
                    Intent intentGoodsClassify = new Intent(PublishOrderActivity.this, GoodsClassifyActivity.class);
                    startActivityForResult(intentGoodsClassify, 99);
                    break;
                case R.id.btn_type_jinjia:
                case R.id.btn_type_yikoujia:
                    typeContentLayout.setVisibility(View.GONE);
                    break;
                case R.id.btn_ok:
                    // validateNumbers works on the strings that checkFormFilled last cached, and
                    // the watcher refreshes those after each edit.
                    if(validateNumbers()){
                        submitOrder();
                    }
                    break;
            }

        }
    };

    /**
     * Callback for request 46. Success does not look at the reply body: it sets
     * MyPublish.pendingTab to orderType + 1 (1 for mode 0, 2 for mode 1), opens MyPublish, then
     * finishes.
     */
    private ResponseCallback responseListener = new ResponseCallback() {
        public void onFailure(Exception ex, int requestCode) {
            DialogUtil.dismissLoading();
            if(ex instanceof ApiException){
                AppUtil.showToast(activityContext, getResources().getString(R.string.not_network));
            }else {
                AppUtil.showToast(activityContext, getResources().getString(R.string.link_fall));
            }
        }
        public void onSuccess(String response, int requestCode) {
            DialogUtil.dismissLoading();
            MyPublish.pendingTab = orderType + 1;
            startActivity(new Intent(PublishOrderActivity.this, MyPublish.class));
            PublishOrderActivity.this.finish();
        }
    };

    /**
     * Only afterTextChanged does work, so the button state follows every edit of the six inputs.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            confirmButton.setEnabled(checkFormFilled());
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * -1 means no mode yet; onCreate replaces it with the Intent value (default 0) before
     * initViews runs.
     */
    int orderType = -1;

    /**
     * Binds views and listeners, then applies the layout for the mode set in onCreate; a value
     * other than 0 or 1 leaves the layout as inflated.
     */
    private void initViews(){
        topBar = (TopBarView) findViewById(R.id.topbar);
        topBar.setTitle(getString(R.string.publish_order_title));
        topBar.setLeftImgVListener(clickListener);
        typeContentLayout = (LinearLayout) findViewById(R.id.view_selectType_content);
        classifyLayout = (LinearLayout) findViewById(R.id.view_toselectClassify);
        goodsTypeView = (TextView) findViewById(R.id.tv_goodsType);
        goodsNameInput = (EditText) findViewById(R.id.ed_goodsName);
        goodsNumInput = (EditText) findViewById(R.id.ed_goodsNum);
        goodsDetailInput = (EditText) findViewById(R.id.ed_goodsDetail);
        goodsPriceInput = (EditText) findViewById(R.id.ed_goodsprice);
        goodsUnitInput = (EditText) findViewById(R.id.ed_goodsUnit);
        validDayInput = (EditText) findViewById(R.id.ed_valid_day);
        confirmButton = (Button) findViewById(R.id.btn_ok);
        orderTypeButton = (Button) findViewById(R.id.btn_order_type);
        yikoujiaButton = (Button) findViewById(R.id.btn_type_yikoujia);
        jinjiaButton = (Button) findViewById(R.id.btn_type_jinjia);
        tipView = (TextView) findViewById(R.id.tv_tip);
        orderPriceLayout = (LinearLayout) findViewById(R.id.view_order_price_set);
        qiangdanTypeView = (TextView) findViewById(R.id.tv_qiangdan_type);
        confirmButton.setOnClickListener(clickListener);
        orderTypeButton.setOnClickListener(clickListener);
        yikoujiaButton.setOnClickListener(clickListener);
        jinjiaButton.setOnClickListener(clickListener);
        typeContentLayout.setOnClickListener(clickListener);
        classifyLayout.setOnClickListener(clickListener);
        goodsNameInput.addTextChangedListener(textWatcher);
        goodsNumInput.addTextChangedListener(textWatcher);
        goodsDetailInput.addTextChangedListener(textWatcher);
        goodsPriceInput.addTextChangedListener(textWatcher);
        goodsUnitInput.addTextChangedListener(textWatcher);
        validDayInput.addTextChangedListener(textWatcher);
        if(orderType == 0){      //根据从选择抢单方式界面传过来的值进行布局
            this.orderType = 0;
            this.confirmButton.setEnabled(this.checkFormFilled());
            this.confirmButton.setVisibility(View.VISIBLE);
            this.orderTypeButton.setText(R.string.type_yikoujia);
            this.orderPriceLayout.setVisibility(View.VISIBLE);
            this.tipView.setVisibility(View.GONE);
            this.typeContentLayout.setVisibility(View.GONE);
            qiangdanTypeView.setText("一口价抢单");
        }else if(orderType == 1){
            this.orderType = 1;
            confirmButton.setEnabled(this.checkFormFilled());
            confirmButton.setVisibility(View.VISIBLE);
            orderTypeButton.setText(R.string.type_jinjia);
            orderPriceLayout.setVisibility(View.GONE);
            tipView.setVisibility(View.VISIBLE);
            typeContentLayout.setVisibility(View.GONE);
            qiangdanTypeView.setText("竞价抢单");
        }
    }

    /**
     * Each check stops at the first failure with a toast. For example, quantity "20" gives
     * goodsCount 20 while "0" or "2.5" is refused, and validity "30" gives 30 minutes. In mode 0 a
     * price of "12.5" gives 12.5, while "0" or "abc" is refused. An empty price is skipped here,
     * but in mode 0 checkFormFilled already demands one.
     */
    final boolean validateNumbers(){
        boolean flag = true;
        try {
            goodsCount = Integer.parseInt(goodsNum);
            if(goodsCount <= 0){
               AppUtil.showToast(activityContext, "商品数量不能小于或等于0");
                return false;
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
            AppUtil.showToast(activityContext, "请输入正确的数量格式");
            return false;
        }
        try {
            validMinute = Integer.parseInt(validDay);
            if(validMinute <= 0){
               AppUtil.showToast(activityContext, "请输入正确的有效时间");
                return false;
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
           AppUtil.showToast(activityContext, "请输入正确的有效时间");
            return false;
        }
        if(!StringUtils.isEmpty(goodsPrice) && (orderType == 0)){
            try {
                price = Double.parseDouble(goodsPrice);
                if(price <= 0){
                   AppUtil.showToast(activityContext, "出价不能小于或等于0");
                    return false;
                }
            }catch (NumberFormatException e){
                e.printStackTrace();
               AppUtil.showToast(activityContext, "请输入正确的价钱格式");
                return false;
            }
        }
        return flag;
    }

    /**
     * uid is read from the application's stored UserInfo at send time. Counts and minutes are sent
     * as decimal strings, and the price uses Double's text form, so input "12" is sent as 12.0.
     */
    final void submitOrder(){
        DialogUtil.showLoadingWithMessage(activityContext, getResources().getString(R.string.wait));
        RequestParams params = new RequestParams();
        params.put("uid", MyApplication.getInstance().getStore().getUid());
        params.put("type", goodsType);
        params.put("item_name", goodsName);
        params.put("item_description", goodsDescription);
        params.put("item_unit", goodsUnit);
        params.put("num_valid_minute", validMinute+"");
        params.put("is_bid", orderType+"");
        // Only mode 0 adds item_cost to the request; is_bid above carries the mode as "0" or "1".
        if(orderType == 0){
            params.put("item_cost", price+"");
        }
        params.put("item_total_purchase", goodsCount+"");
        String url = ApiClient.getUrl("toPublishOrder");
        ApiClient.sendRequest(url, 46, params, responseListener);
    }

    /**
     * Reads the inputs in a fixed order (type, name, unit, quantity, description, validity, then
     * price in mode 0) and returns false at the first empty one. Fields after that one keep values
     * from an earlier call. goodsType is read from the category TextView's text.
     */
    final boolean checkFormFilled() {
        boolean flag = true;
        goodsType = goodsTypeView.getText().toString().trim();
        if((!StringUtils.isEmpty(goodsType))) {
            goodsName = goodsNameInput.getText().toString().trim();
            if((!StringUtils.isEmpty(goodsName))) {
                goodsUnit = goodsUnitInput.getText().toString().trim();
                if((!StringUtils.isEmpty(goodsUnit))) {
                    goodsNum = goodsNumInput.getText().toString().trim();
                    if((!StringUtils.isEmpty(goodsNum))) {
                        goodsDescription = goodsDetailInput.getText().toString().trim();
                        if((!StringUtils.isEmpty(goodsDescription))) {
                            validDay = validDayInput.getText().toString().trim();
                            if((!StringUtils.isEmpty(validDay))) {
                                if(orderType == 0){
                                    goodsPrice = goodsPriceInput.getText().toString().trim();
                                    if(StringUtils.isEmpty(goodsPrice)){
                                        return false;
                                    }
                                }
                                return flag;
                            }
                        }
                    }
                }
            }
        }
        flag = false;
        return flag;
    }



    /**
     * Result 99 comes from the category picker; the Store's getStoreLogo text fills both the label
     * and goodsType. The button state is refreshed only once a mode is set.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 99) {
            if(data != null) {
                this.goodsClass = (Store) data.getSerializableExtra("GoodsClass");
                if(goodsClass != null) {
                    this.goodsTypeView.setText(this.goodsClass.getStoreLogo());
                    this.goodsType = this.goodsClass.getStoreLogo();
                    if(orderType != -1){
                        this.confirmButton.setEnabled(this.checkFormFilled());
                    }
                }
            }
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_order);
        // The mode comes from the caller's type extra, and mode 0 is used when the extra is
        // absent.
        orderType = getIntent().getIntExtra("type", 0);
        // Kept for the toasts and the loading dialog shown from the callbacks.
        activityContext = this;
        initViews();
    }
}
