/*
 * Holds the image and three text views of one shop visit row.
 */
package com.dalralio.boyuan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ShopVisitViewHolder {
    ImageView image;
    TextView phone;
    TextView address;
    TextView shopName;
}
