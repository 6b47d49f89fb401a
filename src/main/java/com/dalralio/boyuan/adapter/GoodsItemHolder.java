/*
 * Holds package-private references to a goods row's views: image, name and detail, new and old
 * prices with units, sample price and label, and up/down buttons around a number field.
 */
package com.dalralio.boyuan.adapter;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class GoodsItemHolder {
	TextView oldUnit;
	TextView sampleText;
	LinearLayout sampleLayout;
	TextView sampleUnit;
	TextView samplePrice;
	ImageButton btnUp;
	ImageButton btnDown;
	EditText numberEdit;
	ImageView image;
	TextView goodName;
	TextView goodDetail;
	TextView newPrice;
	TextView unit;
	TextView oldPrice;
	LinearLayout infoLayout;
}
