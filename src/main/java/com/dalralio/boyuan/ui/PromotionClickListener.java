/*
 * Click handler for PromotionActivity's top bar and sort bar. Back finishes the screen, the cart
 * icon opens the cart and search opens goods search with an empty keyword. The price and comment
 * layouts open their sort popups.
 */
package com.dalralio.boyuan.ui;

import android.view.View;

import com.dalralio.boyuan.ActivityNavigator;

class PromotionClickListener implements View.OnClickListener {
    final PromotionActivity activity;

    PromotionClickListener(PromotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == this.activity.topBar.getIv_back().getId()) {
            this.activity.finish();
            return;
        }
        if (view.getId() == this.activity.topBar.getIv_car().getId()) {
            this.activity.openCart();
            return;
        }
        if (view.getId() == this.activity.topBar.getIv_search().getId()) {
            ActivityNavigator.openSearchGoods(this.activity, "");
            return;
        }
        // The two sort-bar checks do not return, so both are tested, and a view that matches
        // neither does nothing.
        if (view.getId() == this.activity.sortBar.getPrice_layout().getId())
            this.activity.showPriceSortMenu();
        if (view.getId() == this.activity.sortBar.getComment_layout().getId())
            this.activity.showCommentSortMenu();
    }
}
