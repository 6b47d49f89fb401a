/*
 * Handles the price-ascending choice in the price sort popup. It clears the goods, sets offset to
 * 0 and sortType to 1, and loads the first page for the filter's class. Then it closes
 * priceSortPopup.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

class PromotionPriceAscClickListener implements View.OnClickListener {
    final PromotionActivity activity;

    PromotionPriceAscClickListener(PromotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The list must be cleared before loading, because PromotionResponseCallback appends each
        // page it receives to items.
        this.activity.items.clear();
        this.activity.adapter.notifyDataSetChanged();
        this.activity.offset = 0;
        this.activity.sortType = 1;
        this.activity.loadGoods(this.activity.filter.getClassId(), this.activity.offset, this.activity.pageSize, this.activity.sortType);
        this.activity.priceSortPopup.dismiss();
    }
}
