/*
 * Caches the child views of one return_goods_item row for ReturnGoodsAdapter, including the two
 * deposit buttons and the refund and discount layouts that the adapter shows or hides for each
 * item.
 */
package com.dalralio.boyuan.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ReturnGoodsViewHolder {
    TextView orderNumView;
    TextView payStateView;
    ImageView imageView;
    TextView nameView;//商品名称
    TextView infoView;//商品简介
    TextView newPriceUnitView;//价格单位
    TextView nowPriceUnitView;//支付金额单位
    TextView totalNumView;
    TextView totalPriceView;
    RelativeLayout preferentialLayout;
    RelativeLayout refundLayout;
    TextView favorablePriceView;//优惠价格
    TextView refundTotalView;//退款金额
    Button payDepositButton;//支付押金是否退货按钮
    Button noPayDepositButton;//没支付押金是否退货按钮
    TextView orderTimeView;//下单时间
    TextView discountNameView;//优惠名称


}
