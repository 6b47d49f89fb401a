/*
 * Plain holder of the view references for one order row, filled once when OrderListAdapter
 * inflates the layout and read back from the row tag on reuse. Its fields are package-private and
 * set directly by the adapter.
 */
package com.dalralio.boyuan.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class OrderListViewHolder {
    ImageView goodsImage;
    TextView orderNum;
    TextView payState;
    TextView goodsName;
    TextView goodsInfo;
    TextView totalNum;
    TextView totalPrice;
    TextView orderTime;
    TextView newPriceUnit;
    TextView nowPriceUnit;

    TextView insurance;
    Button payCashDepositButton;
    RelativeLayout totalLayout;
    RelativeLayout insurLayout;
    RelativeLayout preferentialLayout;// 优惠

    TextView discountName;
    TextView favorablePrice;//优惠信息

    Button fhButton;

    RelativeLayout buyersInfoLayout;

    RelativeLayout remarksLayout;
    TextView remarks;

    RelativeLayout shipTimeLayout;
    TextView shipTime;
}
