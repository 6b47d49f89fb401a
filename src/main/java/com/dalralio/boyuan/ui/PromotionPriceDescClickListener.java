/*
 * Handles the price-descending choice in the price sort popup. Like the ascending handler it
 * restarts from page one, but with sortType 2, and then closes priceSortPopup.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

class PromotionPriceDescClickListener implements View.OnClickListener {
    final PromotionActivity activity;

    PromotionPriceDescClickListener(PromotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.items.clear();
        this.activity.adapter.notifyDataSetChanged();
        // An offset of 0 also tells PromotionResponseCallback to show the empty view if this first
        // page comes back empty.
        this.activity.offset = 0;
        this.activity.sortType = 2;
        this.activity.loadGoods(this.activity.filter.getClassId(), this.activity.offset, this.activity.pageSize, this.activity.sortType);
        this.activity.priceSortPopup.dismiss();
    }
}
