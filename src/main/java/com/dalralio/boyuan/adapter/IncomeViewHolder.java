/*
 * Caches one income row's child views so IncomeListAdapter can rebind a recycled row without new
 * lookups; it also keeps that adapter.
 */
package com.dalralio.boyuan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class IncomeViewHolder {
    final IncomeListAdapter owner;
    ImageView image;
    TextView status;
    TextView amount;//商品总额amount
    TextView orderId;
    TextView time;
    TextView insurance;
    TextView refundAmount;

    IncomeViewHolder(IncomeListAdapter adapter) {
        owner = adapter;
    }
}
