/*
 * Caches the child views of one remind_select_goods_item row, so GoodsSelectAdapter.getView can
 * refill a recycled row without looking them up again.
 */
package com.dalralio.boyuan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class GoodsSelectViewHolder {
    ImageView imageView;
    TextView nameView;
    TextView detailView;
    TextView priceView;
    TextView unitView;
    TextView samplePriceView;
    TextView sampleUnitView;
    TextView promoView;
    TextView oldPriceView;
    TextView oldUnitView;
}
