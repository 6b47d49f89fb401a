/*
 * Caches one merchant row's views; MerchantAdapter stores it as the row's tag and reuses it.
 */
package com.dalralio.boyuan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class MerchantViewHolder {
	ImageView sellerImage;
	TextView sellerName;
	TextView chooseView;
	TextView chooseEndView;
	TextView detailView;
	TextView price;
	TextView remark;
}
