/*
 * Caches a goods row's icon and name views so that recycled rows skip findViewById.
 */
package com.dalralio.boyuan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GoodsClassViewHolder {

    final GoodsClassAdapter adapter;

    ImageView iconView;
    TextView nameView;

    GoodsClassViewHolder(GoodsClassAdapter adapter) {
        this.adapter = adapter;
    }

}
