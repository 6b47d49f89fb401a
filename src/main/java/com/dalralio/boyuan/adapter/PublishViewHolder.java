/*
 * Keeps the seven TextViews of a mypublish_lv_item row so PublishAdapter looks them up once per
 * inflated row.
 */
package com.dalralio.boyuan.adapter;

import android.widget.TextView;

final class PublishViewHolder {
	TextView goodsType;
	TextView goodsName;
	TextView goodsNum;
	TextView goodsPrice;
	TextView goodsDetail;
	TextView sellerNum;
	TextView state;
	
}
