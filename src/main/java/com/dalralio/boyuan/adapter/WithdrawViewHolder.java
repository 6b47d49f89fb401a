/*
 * Caches one withdrawal row's child views for WithdrawListAdapter, keeping that adapter as its
 * owner.
 */
package com.dalralio.boyuan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class WithdrawViewHolder {
    final WithdrawListAdapter owner;
    ImageView image;
    TextView reason;
    TextView time;
    TextView money;
    TextView status;

    WithdrawViewHolder(WithdrawListAdapter adapter) {
        owner = adapter;
    }
}
