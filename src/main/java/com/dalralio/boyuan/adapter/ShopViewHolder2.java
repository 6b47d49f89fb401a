package com.dalralio.boyuan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ShopViewHolder2 {
    final ShopListAdapter owner;
    TextView shopName;
    TextView shopPhone;
    TextView shopDescription;
    TextView shopAddress;
    ImageView shopImage;
    ImageView deleteImage;
	ImageView arrowImage;

    ShopViewHolder2(ShopListAdapter adapter) {
        owner = adapter;
    }
}
