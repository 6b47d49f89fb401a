/*
 * Holds one ShopGoodsAdapter row's views; it is stored as the row's tag so that recycled rows skip
 * the findViewById lookups.
 */
package com.dalralio.boyuan.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class GoodsViewHolder {
	ImageView goodsImage;
	ImageView commendButton;
	ImageView deleteButton;
	TextView promoTag;
	TextView goodsName;
	TextView goodsInfo;
	LinearLayout sampleInfo;
	TextView samplePrice;
	TextView sampleUnit;
	TextView newPrice;
	TextView oldPrice;
}
