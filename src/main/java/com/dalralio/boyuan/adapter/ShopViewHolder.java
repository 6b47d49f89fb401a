/*
 * Caches the five views of one shop row and keeps a reference to the ShopAdapter that created it.
 */
package com.dalralio.boyuan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ShopViewHolder {
	TextView shopName;
	TextView shopPhone;
	TextView shopDesc;
	TextView shopAddress;
	ImageView shopImage;
	final ShopAdapter owner;

	ShopViewHolder(ShopAdapter adapter) {
		this.owner = adapter;
	}
}
