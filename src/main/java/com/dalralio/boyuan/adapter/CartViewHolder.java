/*
 * Holds the views of one cart row, kept in the row's tag by CartAdapter.
 */
package com.dalralio.boyuan.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

final class CartViewHolder {
	ImageView goodsImage;
	TextView goodsName;
	TextView price;
	TextView unit;
	TextView sampleText;
	TextView number;
	ImageButton btnDown;
	ImageButton btnUp;
}
