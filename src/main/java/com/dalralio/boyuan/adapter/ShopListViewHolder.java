/*
 * Caches one shop row's child views so ShopListAdapter can rebind a recycled row without new
 * lookups; it also keeps that adapter.
 */
package com.dalralio.boyuan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ShopListViewHolder {
    final ShopListAdapter owner;
    TextView shopName;
    TextView shopPhone;
    TextView shopDescription;
    TextView shopAddress;
    ImageView shopImage;
    ImageView deleteImage;
	ImageView arrowImage;

    ShopListViewHolder(ShopListAdapter adapter) {
        owner = adapter;
    }
}
