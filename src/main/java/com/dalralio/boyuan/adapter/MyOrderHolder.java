/*
 * Caches the child views of one myorder_lv_item row. MyOrderAdapter finds each view once at
 * inflation and reuses the holder through the row's tag; fields are package-private and set
 * directly by the adapter.
 */
package com.dalralio.boyuan.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class MyOrderHolder {
	TextView payState;
	TextView orderNum;
	TextView discountName;
	TextView newPriceUnit;
	TextView insurance;
	TextView nowPriceUnit;
	TextView goodsName;
	TextView goodsInfo;
	TextView favorablePrice;
	TextView totalPrice;
	RelativeLayout insuranceLayout;
	ImageView goodsImage;
	Button payButton;
	TextView totalNum;
	Button evaluateButton;
	TextView orderTime;
	Button salesReturnButton;
	RelativeLayout preferentialLayout;
	RelativeLayout remarksLayout;
	TextView remarksText;
	View remarksLine;
	ImageView deleteImage;
	Button confirmButton;
}
