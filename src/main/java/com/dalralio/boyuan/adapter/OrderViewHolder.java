/*
 * Holds the child views of one myorder_lv_item row. OrderPayAdapter fills it once when the row is
 * inflated, reads it back from the view tag on reuse, and sets the package-visible fields
 * directly.
 */
package com.dalralio.boyuan.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class OrderViewHolder {
	TextView orderNum;
	TextView payState;
	ImageView goodsImage;
	TextView goodsName;
	TextView goodsInfo;
	TextView discountName;
	TextView remarks;
	TextView deliveryTime;
	
	RelativeLayout preferentialLayout;
	RelativeLayout remarksLayout;
	
	RelativeLayout deliveryTimeLayout;
	LinearLayout operationLayout;
	
	TextView newPriceUnit;
	TextView nowPriceUnit;
	TextView totalNum;
	TextView totalPrice;
	TextView favorablePrice;
	Button salesReturnButton;
	Button evaluateButton;
	Button payButton;
}
