/*
 * Shows one order's return request and lets the merchant answer it. The order arrives as the
 * serializable "order" extra; loadOrder renders it at once and requests the return explanation
 * from "reimbursegetinfo" as type 67. That reply fills the text and photo strip, and shows the
 * agree and refuse buttons only when the order's pay type is 1. submitStatus posts a status to
 * "updateReturnGoods" as type 66; on success the activity sets result 100 and closes. Each request
 * shows a loading dialog, which onFailure and the matching onSuccess branch dismiss.
 */
package com.dalralio.boyuan.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralio.boyuan.AppConfig;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.ReturnInfo;
import com.dalralio.boyuan.model.Transaction;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ImageUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 *退货详情
 * */
public class ReturnGoodsDetails extends BaseActivity implements ResponseCallback {
    /**订单对象*/
    Transaction order;
    /**退货说明信息*/
    ReturnInfo returnInfo;
    /**
     * Built in onCreate before loadOrder, because showOrder and showReturnInfo both pass it to the
     * image loader.
     */
    private DisplayImageOptions imageOptions;
    Dialog dialog;
    TopBarView topBar;
    private ImageView goodsImage;
    private TextView orderNum;
    private TextView goodsName;
    private TextView goodsInfo;
    private TextView goodsUnit;
    private TextView goodsNumber;
    private TextView goodsTotal;
    private TextView dealsView;
    private TextView returnText;
    private TextView refuseButton;
    private TextView agreeButton;
    private TextView samplePrice;
    private TextView samplePriceUnit;
    private TextView goodsPrice;
    private LinearLayout photoLayout;
    private TextView refundTotal;
    /**
     * Shared by the back icon and both answer buttons.
     */
    private View.OnClickListener clickListener = new DetailClickListener(this);
    /**
     * One listener serves every thumbnail; each thumbnail carries its index as its view tag.
     */
    private View.OnClickListener photoClickListener = new PhotoClickListener(this);

    /**
     * 显示订单信息
     */
    private void showOrder(Transaction order) {
        // The order-number label shows getCustomerName, the same value loadOrder sends as
        // "orderid".
        orderNum.setText("订单号："+order.getCustomerName());
        goodsName.setText(order.getGoods().getName());
        goodsInfo.setText(order.getGoods().getInfo());
        goodsUnit.setText("/" + order.getGoods().getUnit());
        goodsNumber.setText("X" + order.getGoods().getNumber());
        // The total label shows getFreight (paytotal) and the refund total getRefund (refund_amount).
        goodsTotal.setText("￥" + order.getFreight());
        samplePrice.setText("￥" + order.getGoods().getSamplePrice());
        samplePriceUnit.setText("/" + order.getGoods().getSamplePriceUnit());
        goodsPrice.setText("￥"+order.getGoods().getPrice());
        refundTotal.setText("￥"+order.getRefund());
        // Both branches make the label visible; only the text differs: "样品" for sample goods,
        // "总金额" otherwise.
        if (order.getGoods().isSample()) {
            dealsView.setVisibility(View.VISIBLE);
            dealsView.setText("样品");
        } else {
            dealsView.setVisibility(View.VISIBLE);
            dealsView.setText("总金额");
        }
        // Only the first goods image is loaded; a null or empty list leaves goodsImage unchanged.
        if (order.getGoods().getImages() != null && order.getGoods().getImages().size() > 0) {
            // The full URL is the media base followed by the stored relative image path.
            ImageLoader.getInstance().displayImage(AppConfig.mediaBase("https://shop-api.example/api/shop") + order.getGoods().getImages().get(0), goodsImage, imageOptions);
        }
    }

    /**
     * 显示退货说明信息
     */
    private void showReturnInfo(ReturnInfo returnInfo) {
        AppUtil.setTextOrDefault(returnText, returnInfo.getDescription(), "暂无文字说明");
        //现在的图片说明
        if (returnInfo.getImages() != null && returnInfo.getImages().size() > 0) {
            List<String> urls = returnInfo.getImages();
            // Each thumbnail is a wh-by-wh square from the dimension resource, with a 7 dp right
            // margin.
            int wh = getResources().getDimensionPixelOffset(R.dimen.topublish_img_wh);
            // Earlier thumbnails are cleared so a repeated reply does not append a second set.
            photoLayout.removeAllViews();
            for (int i = 0; i < urls.size(); i++) {
                ImageView imgv = new ImageView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wh, wh);
                lp.setMargins(0, 0, AppUtil.dpToPx(this, 7.0F), 0);
                imgv.setLayoutParams(lp);
                imgv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(
                        AppConfig.mediaBase("https://shop-api.example/api/shop") + urls.get(i), imgv, imageOptions);
                // The tag is the position in urls, e.g. 2 for the third photo, which the shared
                // photo listener receives with the clicked view.
                imgv.setTag(i);
                imgv.setOnClickListener(photoClickListener);
                photoLayout.addView(imgv);

            }

        } else {
            // With no images, a plain text placeholder takes the place of the thumbnails.
            TextView tv = new TextView(this);
            tv.setText("无图片说明");
            photoLayout.addView(tv);
        }
    }

    /**
     * 获取说明信息
     *
     * @param orderId 订单号码
     */
    private void requestDetail(String orderId) {
        RequestParams map = new RequestParams();
        map.put("orderid", orderId);
        String url = ApiClient.getUrl("reimbursegetinfo");
        DialogUtil.showLoadingWithMessage(ReturnGoodsDetails.this, getString(R.string.wait));
        // Type 67 routes the reply to the detail branch of onSuccess.
        ApiClient.sendRequest(url, 67, map, this);

    }

    /**
     * 初始化视图
     */
    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.topbar);
        topBar.setTitle("详情");
        topBar.getIv_left().setOnClickListener(clickListener);
        goodsImage = (ImageView) findViewById(R.id.goodsimg);
        orderNum = (TextView) findViewById(R.id.ordernum);
        goodsName = (TextView) findViewById(R.id.goodsname);
        goodsInfo = (TextView) findViewById(R.id.goodsinfo);
        goodsUnit = (TextView) findViewById(R.id.goodsUnit);
        goodsNumber = (TextView) findViewById(R.id.goodsnumber);
        goodsTotal = (TextView) findViewById(R.id.goodstotal);
        dealsView = (TextView) findViewById(R.id.deals);
        returnText = (TextView) findViewById(R.id.returntext);
        agreeButton = (TextView) findViewById(R.id.agree);
        refuseButton = (TextView) findViewById(R.id.refuse);
        samplePrice = (TextView) findViewById(R.id.sampleprice);
        samplePriceUnit = (TextView) findViewById(R.id.sampleprice_u);
        goodsPrice = (TextView) findViewById(R.id.goodsprice);
        photoLayout = (LinearLayout) findViewById(R.id.photolayout);
        refuseButton.setOnClickListener(clickListener);
        agreeButton.setOnClickListener(clickListener);
        refundTotal = (TextView) findViewById(R.id.refundtotal);

    }

    /**
     * 提交请求
     *
     * @param id 订单ID
     * @param result 哪种结果
     */
    final void submitStatus(String id, int result) {
        // result is sent unchanged as "status"; ReturnGoodsListActivity sends "2" for the agree
        // case to the same endpoint.
        RequestParams map = new RequestParams();
        map.put("orderid", id);
        map.put("status", result);
        String url = ApiClient.getUrl("updateReturnGoods");
        DialogUtil.showLoadingWithMessage(ReturnGoodsDetails.this, getString(R.string.wait));
        // Type 66 routes the reply to the submit branch of onSuccess.
        ApiClient.sendRequest(url, 66, map, this);
    }

    /**
     * 加载订单
     */
    private void loadOrder() {
        order = (Transaction) getIntent().getSerializableExtra("order");
        // showOrder runs right after the detail request is sent, so the order fields are on screen
        // before the asynchronous reply. With no order no request is made; the page shows a toast
        // and closes.
        if (order != null) {
            requestDetail(order.getCustomerName());
            showOrder(order);
        } else {
            AppUtil.showToast(this, "信息错误");
            closePage();
        }
    }

    /**
     * 显示同意提示框
     */
    final void showAgreeDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_tv, null);
        TextView notice = (TextView) view.findViewById(R.id.tv_tishi);
        LinearLayout goneLayout = (LinearLayout) view.findViewById(R.id.gone_layout);
        TextView gonelayout_tips = (TextView) view.findViewById(R.id.gonelayout_tips);
        EditText gonelayout_ed=(EditText)view.findViewById(R.id.gonelayout_ed);
        // The amount field accepts only digits and a dot, but its row is hidden below, so the
        // dialog shows only the question.
        gonelayout_ed.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        goneLayout.setVisibility(View.GONE);
        gonelayout_tips.setText(getString(R.string.return_amount));
        gonelayout_ed.setHint(getString(R.string.input_return_amount));
        notice.setText("商家同意退货？");
        // The dialog is kept in a field so it stays reachable after this method returns;
        // AgreeDialogListener receives this activity.
        dialog = DialogUtil.buildOkCancelDialog(view, this, true, "提示",
                true , new AgreeDialogListener(this));
        dialog.show();
    }


    @Override
    public void onFailure(Exception e, int type) {
        // Both request types get the same dialog dismissal and network-error toast.
        DialogUtil.dismissLoading();
        AppUtil.showToast(this, getString(R.string.link_fall));
    }

    @Override
    public void onSuccess(String result, int type) {
        if (type == 67) {
            DialogUtil.dismissLoading();
            returnInfo = ResponseParser.parseReimburseComment(result);
            // When parsing yields null, a toast is shown and the answer buttons are left as they
            // were.
            if (returnInfo == null) {
                AppUtil.showToast(this, "获取详细信息失败");
            } else {
                showReturnInfo(returnInfo);
                // Buttons change only after a successful detail reply: pay type 1 shows both, any
                // other value hides both.
                if(order.getPayType()==1){
                    refuseButton.setVisibility(View.VISIBLE);
                    agreeButton.setVisibility(View.VISIBLE);
                }else{
                    refuseButton.setVisibility(View.GONE);
                    agreeButton.setVisibility(View.GONE);
                }
            }
        } else if (type == 66) {
            DialogUtil.dismissLoading();
            if (ResponseParser.parseResult(result).isSuccess()) {
                AppUtil.showToast(this, "提交成功");
                // Result 100 is what ReturnGoodsListActivity checks, together with request code
                // 18, before refreshing its list.
                setResult(100);
                closePage();
            } else {
                AppUtil.showToast(this, "提交失败");
            }
        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.returngoods_details);
        imageOptions = ImageUtil.displayOptions(R.drawable.icon_mr_pic);
        initViews();
        loadOrder();
    }

}
