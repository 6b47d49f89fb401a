/*
 * Holds the views of one batch receive row; BatchTakeGoodsAdapter looks them up once per inflated
 * row and reuses them on recycle.
 */
package com.dalralio.boyuan.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class BatchTakeHolder {
	TextView orderNum;
	TextView payState;
	ImageView goodsImage;
	TextView goodsName;
	TextView goodsInfo;
	RelativeLayout preferentialLayout;
	TextView newPriceUnit;
	TextView nowPriceUnit;
	TextView totalNum;
	TextView totalPrice;
	TextView favorablePrice;
	TextView orderTime;
	TextView discountName;
	Button receiveButton;
	RelativeLayout clickView;
	ImageView selectImage;
}
