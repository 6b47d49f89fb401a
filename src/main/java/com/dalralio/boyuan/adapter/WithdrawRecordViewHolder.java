/*
 * Caches one withdrawal record row's child views for WithdrawRecordAdapter, keeping that adapter
 * as its owner.
 */
package com.dalralio.boyuan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class WithdrawRecordViewHolder {
    final WithdrawRecordAdapter owner;
    ImageView image;
    TextView title;
    TextView time;
    TextView money;
    TextView status;

    WithdrawRecordViewHolder(WithdrawRecordAdapter adapter) {
        owner = adapter;
    }
}
