/*
 * Plain field holder with package access and no methods, so only classes in this package can set
 * and read it; every field stays null until assigned.
 */
package com.dalralio.boyuan.adapter;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches the views of one search result row.
 */
final class SearchGoodsViewHolder {
	ImageView imageView;
	TextView nameView;
	TextView detailView;
	TextView newPriceView;
	TextView samplePriceView;
	TextView unitView;
	TextView sampleUnitView;
	EditText numberEdit;
	LinearLayout sampleLayout;
	ImageButton downButton;
	ImageButton upButton;
	TextView promoView;
	TextView oldPriceView;
	TextView oldUnitView;
	TextView sampleText;
	LinearLayout infoLayout;
}
