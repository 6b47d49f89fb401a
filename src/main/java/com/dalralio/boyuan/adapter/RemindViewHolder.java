/*
 * Caches the child views of one remind_lv_item row, including the two content layouts whose
 * background RemindAdapter alternates by row parity.
 */
package com.dalralio.boyuan.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

final class RemindViewHolder {
    TextView timeView;

    TextView dateView;

    TextView weekView;

    TextView remindView;

    TextView goodsNameView;

    TextView goodsNumView;

    TextView deleteButton;

    View lineView;

    LinearLayout contentLayout;
    LinearLayout contentLayout2;

}
