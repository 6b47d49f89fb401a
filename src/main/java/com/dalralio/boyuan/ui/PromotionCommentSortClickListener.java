package com.dalralio.boyuan.ui;

import android.view.View;

class PromotionCommentSortClickListener implements View.OnClickListener {
    final PromotionActivity activity;

    PromotionCommentSortClickListener(PromotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Restarts from page one with sortType 3. This sort closes commentSortPopup, while the two
        // price sorts close priceSortPopup.
        this.activity.items.clear();
        this.activity.adapter.notifyDataSetChanged();
        this.activity.offset = 0;
        this.activity.sortType = 3;
        this.activity.loadGoods(this.activity.filter.getClassId(), this.activity.offset, this.activity.pageSize, this.activity.sortType);
        this.activity.commentSortPopup.dismiss();
    }
}
