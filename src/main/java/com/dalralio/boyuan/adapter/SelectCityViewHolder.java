/*
 * Keeps a city row's title view so that recycled rows can reuse it.
 */
package com.dalralio.boyuan.adapter;

import android.widget.TextView;

class SelectCityViewHolder {

    final SelectCityAdapter adapter;

    TextView titleView;

    SelectCityViewHolder(SelectCityAdapter adapter) {
        this.adapter = adapter;
    }

}
